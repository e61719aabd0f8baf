/*
 * Resets the finance filters to the all-bills view and starts a revenue fetch with a progress
 * indicator. billTypeFilter becomes 2 before the task is created, while revenueTypeFilter and
 * totalRevenue are set only after it starts.
 */
package app.billing;

import android.view.View;

public class ResetAndFetchClickListener implements View.OnClickListener
{
    public final FinanceTabsFragment owner;

    @Override
    public void onClick(View view)
    {
        this.owner.billTypeFilter = 2;
        this.owner.selectFilterRadio(this.owner.allBillRadio, this.owner.paidRadio, this.owner.dueRadio);
        this.owner.new RevenueTask().execute(new Void[0]);
        this.owner.showRevenueProgress();
        this.owner.revenueTypeFilter = 1;
        this.owner.totalRevenue = 0;
    }

    public ResetAndFetchClickListener(FinanceTabsFragment owner)
    {
        this.owner = owner;
    }
}
