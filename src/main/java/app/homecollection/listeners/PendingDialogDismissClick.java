/*
 * Closes the pending fragment's preference dialog without changing any filter.
 */
package app.homecollection.listeners;

import android.view.View;

public class PendingDialogDismissClick implements View.OnClickListener {
    public final HomeCollectionFragment pending;

    public PendingDialogDismissClick(HomeCollectionFragment pending) {
        this.pending = pending;
    }

    @Override
    public void onClick(View v) {
        // Only prefDialog is closed; filterType and forceRefresh keep their values.
        pending.prefDialog.dismiss();
    }
}
