/*
 * Dismisses the fragment's prefDialog, reading the field at click time, so it closes whichever
 * dialog the field holds then.
 */
package app.billing;

import android.view.View;

public class DismissPopupClickListener implements View.OnClickListener {

    public DismissPopupClickListener(BillingHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final BillingHistoryFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.prefDialog.dismiss();
    }
}
