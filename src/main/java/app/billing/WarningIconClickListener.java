/*
 * On click, passes the form's four category layouts to highlightSelected, warningLayout last, and
 * sets category to 4.
 */
package app.billing;

import android.view.View;

public class WarningIconClickListener implements View.OnClickListener {
    final AddUpdateFragment panel;

    public WarningIconClickListener(AddUpdateFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.highlightSelected(panel.importantLayout, panel.infoLayout,
                panel.promoLayout, panel.warningLayout);
        panel.category = 4;
    }
}
