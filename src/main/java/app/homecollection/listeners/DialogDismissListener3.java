package app.homecollection.listeners;

import android.view.View;

/**
 * Closes the owning fragment's dialog on any click; this listener holds no other state.
 */
public class DialogDismissListener3 implements View.OnClickListener {
    public final CancelReasonFragment owner;

    public DialogDismissListener3(CancelReasonFragment cancelReasonFragment) {
        owner = cancelReasonFragment;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
