/*
 * Closes the dialog given at construction when the view is clicked; it reads no other state.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClick implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClick(OngoingHcFragment.OngoingAdapter adapter,
                              Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dismiss, not cancel, so a cancel listener on this dialog is not called.
        dialog.dismiss();
    }
}
