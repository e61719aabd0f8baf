/*
 * Closes the billing history's preference dialog when the attached view is clicked. prefDialog is
 * read at click time, so whichever dialog the field then holds is the one dismissed.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.BillingHistory;

public class BillingDialogDismissListener implements View.OnClickListener {

    public final BillingHistory history;

    public BillingDialogDismissListener(BillingHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        history.prefDialog.dismiss();
    }
}
