/*
 * Dismisses the Dialog given at construction on click; only the dialog is stored, not the adapter
 * argument.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(OngoingHcFragment.OngoingAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
