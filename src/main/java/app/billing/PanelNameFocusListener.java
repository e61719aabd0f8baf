/*
 * Sets the fragment's nameLabel text colour on each focus change of the view it is attached to:
 * one colour on gaining focus, another on losing it.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class PanelNameFocusListener implements View.OnFocusChangeListener {
    public final RegisterPatientFragment panel;

    public PanelNameFocusListener(RegisterPatientFragment window) {
        this.panel = window;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.panel.nameLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
