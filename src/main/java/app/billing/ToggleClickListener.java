/*
 * Acts only when cashFilter is 0. It passes distributionLayout first to highlightTabs, sends all
 * of the owner's data lists to the listener with tab index 5 and the current date filter, then
 * sets cashFilter to 1, tabMode to 0 and clears the other flags.
 */
package app.billing;

import android.view.View;

public class ToggleClickListener
  implements View.OnClickListener
{
  public final FinanceTabsFragment owner;

  public ToggleClickListener(FinanceTabsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.owner.cashFilter == 0)
    {
      FinanceTabsFragment fragment = this.owner;
      fragment.highlightTabs(fragment.distributionLayout, this.owner.referralLayout, this.owner.organizationLayout, this.owner.serviceLayout);
      fragment = this.owner;
      fragment.listener.onFinanceDataReady(this.owner.billEntries, this.owner.billEntriesAlt, this.owner.referralSummaries, this.owner.cashItems, this.owner.doctorRevenues, this.owner.serviceSummaries, this.owner.organizationSummaries, this.owner.cashEntries, this.owner.cashEntriesAlt, this.owner.onlineBills, this.owner.onlineBillsAlt,  5, this.owner.dateFilter);
      this.owner.referralFilter = 0;
      this.owner.billingFilter = 0;
      // tabMode 0 re-enables ModeResetClickListener, while cashFilter 1 blocks this handler until
      // that listener sets it back to 0.
      this.owner.tabMode = 0;
      this.owner.cashFilter = 1;
      this.owner.selectedTab = 1;
      this.owner.onlineFilter = 0;
      this.owner.revenueFilter = 0;
      this.owner.pendingOps = 0;
    }
  }
}
