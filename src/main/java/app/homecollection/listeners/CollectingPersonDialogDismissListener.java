package app.homecollection.listeners;

import android.view.View;

/**
 * Dismisses the collecting-person list dialog.
 */
public class CollectingPersonDialogDismissListener implements View.OnClickListener {
    public final OngoingHcFragment fragment;

    public CollectingPersonDialogDismissListener(OngoingHcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // fragment.infoDialog is read at click time, so the dialog the fragment holds then is the one
        // closed.
        fragment.infoDialog.dismiss();
    }
}
