/*
 * Closes the dialog given at construction whenever the view it is bound to is clicked.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the given dialog.
 */
public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(AssignedHCFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
