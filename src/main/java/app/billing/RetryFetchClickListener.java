/*
 * Retry handler for the parent finance fragment. It resets the bill filter to 0, reselects the
 * filter radios, starts a new RevenueTask and shows revenue progress, then resets the revenue
 * filter to 1 and the total to 0.
 */
package app.billing;

import android.view.View;

public class RetryFetchClickListener implements View.OnClickListener {
    public final FinanceTabsFragment parent;

    public RetryFetchClickListener(FinanceTabsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.billTypeFilter = 0;
        this.parent.selectFilterRadio(this.parent.dueRadio, this.parent.paidRadio, this.parent.allBillRadio);
        this.parent.new RevenueTask().execute(new Void[0]);
        this.parent.showRevenueProgress();
        this.parent.revenueTypeFilter = 1;
        this.parent.totalRevenue = 0;
    }
}
