/*
 * Closes the owning fragment's preference dialog when the bound view is clicked. The fragment's
 * prefDialog must already be set before any click, since it is used directly.
 */
package app.homecollection.listeners;

import android.view.View;

public class FilterDialogDismissListener implements View.OnClickListener {
    public final OngoingHcFragment owner;

    public FilterDialogDismissListener(OngoingHcFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.prefDialog.dismiss();
    }
}
