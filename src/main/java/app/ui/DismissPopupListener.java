/*
 * Click listener that closes the date fragment's preference dialog.
 */
package app.ui;

import android.view.View;

public class DismissPopupListener implements View.OnClickListener {
    public final DateFragment dateFragment;

    @Override
    public void onClick(View v) {
        // Reads prefDialog at click time rather than at construction.
        dateFragment.prefDialog.dismiss();
    }

    public DismissPopupListener(DateFragment dateFragment) {
        this.dateFragment = dateFragment;
    }
}
