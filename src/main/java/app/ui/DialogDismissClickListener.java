/*
 * Dismisses the dialog passed to the constructor whenever the view it listens on is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener(PendingAccessionFragment pendingAccessionFragment, Dialog reportTypeDialog) {
        this.dialog = reportTypeDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
