package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Highlights mobileLabel while its field has focus and greys it out otherwise.
 */
public class MobileLabelFocusListener implements View.OnFocusChangeListener {
    public final RegisterPatientFragment panel;

    public MobileLabelFocusListener(RegisterPatientFragment window) {
        this.panel = window;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.panel.mobileLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
