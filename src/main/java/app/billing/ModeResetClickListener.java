/*
 * Acts only when tabMode is 0. It passes serviceLayout first to highlightTabs, hands every data
 * list of the owner to the listener with tab index 0 and the current date filter, then clears the
 * filter flags and sets tabMode to 1 so further taps do nothing.
 */
package app.billing;

import android.view.View;

public class ModeResetClickListener
  implements View.OnClickListener
{
  public final FinanceTabsFragment owner;

  public ModeResetClickListener(FinanceTabsFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.owner.tabMode == 0)
    {
      FinanceTabsFragment fragment = this.owner;
      fragment.highlightTabs(fragment.serviceLayout, this.owner.referralLayout, this.owner.organizationLayout, this.owner.distributionLayout);
      fragment = this.owner;
      fragment.listener.onFinanceDataReady(this.owner.billEntries, this.owner.billEntriesAlt, this.owner.referralSummaries, this.owner.cashItems, this.owner.doctorRevenues, this.owner.serviceSummaries, this.owner.organizationSummaries, this.owner.cashEntries, this.owner.cashEntriesAlt, this.owner.onlineBills, this.owner.onlineBillsAlt,  0, this.owner.dateFilter);
      this.owner.referralFilter = 0;
      this.owner.billingFilter = 0;
      // ToggleClickListener sets tabMode back to 0, which lets this handler run again.
      this.owner.tabMode = 1;
      this.owner.cashFilter = 0;
      this.owner.selectedTab = 1;
      this.owner.onlineFilter = 0;
      this.owner.revenueFilter = 0;
      this.owner.pendingOps = 0;
    }
  }
}
