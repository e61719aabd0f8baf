/*
 * Resets FinanceTabsFragment's revenue view to all bills. billTypeFilter and revenueTypeFilter go
 * to 1, the all-bills radio is selected among the three, and a new RevenueTask runs with a
 * progress indicator. totalRevenue is set to 0.
 */
package app.billing;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    public final FinanceTabsFragment fragment;

    public ReloadClickListener(FinanceTabsFragment financeFragment) {
        this.fragment = financeFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.billTypeFilter = 1;
        fragment.selectFilterRadio(fragment.allBillRadio, fragment.dueRadio, fragment.paidRadio);
        fragment.new RevenueTask().execute();
        fragment.showRevenueProgress();
        fragment.revenueTypeFilter = 1;
        fragment.totalRevenue = 0;
    }
}
