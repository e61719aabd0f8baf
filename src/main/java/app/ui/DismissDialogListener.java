/*
 * Click listener that closes the pending accession fragment's preference dialog.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final PendingAccessionFragment pendingAccessionFragment;

    @Override
    public void onClick(View v) {
        // The field is read at click time, so this closes whichever dialog the fragment holds at
        // that moment.
        pendingAccessionFragment.prefDialog.dismiss();
    }

    public DismissDialogListener(PendingAccessionFragment pendingAccessionFragment) {
        this.pendingAccessionFragment = pendingAccessionFragment;
    }
}
