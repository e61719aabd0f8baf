/*
 * Click handler that calls HostActivity.applyChoice with the fixed option 1 and the position given
 * at construction, then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class ChoiceDialogOneListener implements View.OnClickListener {

    private final HostActivity controller;
    /**
     * Passed unchanged as the last argument of applyChoice.
     */
    private final int position;
    private final Dialog dialog;

    public ChoiceDialogOneListener(HostActivity controller, int position, Dialog dialog) {
        this.controller = controller;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HostActivity.applyChoice(controller, 1, position);
        dialog.dismiss();
    }
}
