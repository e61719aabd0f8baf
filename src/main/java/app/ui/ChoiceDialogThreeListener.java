/*
 * Click handler that calls HostActivity.applyChoice with the fixed option 3 and the value given at
 * construction, then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class ChoiceDialogThreeListener implements View.OnClickListener {

    private final HostActivity controller;
    /**
     * Fills the same last slot of applyChoice that ChoiceDialogOneListener fills with its
     * position.
     */
    private final int choice;
    private final Dialog dialog;

    public ChoiceDialogThreeListener(HostActivity controller, int choice, Dialog dialog) {
        this.controller = controller;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HostActivity.applyChoice(controller, 3, choice);
        dialog.dismiss();
    }
}
