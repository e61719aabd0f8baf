/*
 * Switches the finance fragment to its referral panel. It highlights the tab, swaps in the
 * referral chart, shows only the referral scroll area, scrolls to the top and resets the tab
 * flags. A click while the referral panel is active changes nothing.
 */
package app.report.ui;

import android.view.View;
import android.widget.ScrollView;

public class ShowThirdPanelClickListener implements View.OnClickListener {
  final FinanceFragment owner;
  public ShowThirdPanelClickListener(FinanceFragment a){
    owner = a;
  }

  
  
  public void onClick(View arg0) {
      // referralTab is 1 only while this panel is showing, so repeat clicks are ignored.
      if (owner.referralTab != 1) {
          // referralLayout is passed last, matching how each sibling listener passes its own
          // panel's layout last.
          owner.highlightTab(owner.dayLayout, owner.orgLayout,
                  owner.companyLayout, owner.serviceLayout,
                  owner.referralLayout);
          // chartLayoutForTab() is called before the flags below change, so it is read while the
          // previous panel's flags are still set.
          owner.switchLayout(owner.referralChartLayout,
                  owner.chartLayoutForTab());
          owner.serviceScroll.setVisibility(View.GONE);
          owner.daywiseScroll.setVisibility(View.GONE);
          owner.companyScroll.setVisibility(View.GONE);
          owner.selectCustomLayout
                  .setVisibility(View.GONE);
          owner.referralScroll
                  .setVisibility(View.VISIBLE);
          owner.mainScroll.fullScroll(ScrollView.FOCUS_UP);
          owner.revenueScroll.setVisibility(View.GONE);
          // Only referralTab is set to 1 of the four panel flags; billingTab is 1, and cashflowTab
          // and revenueTab are 0.
          owner.referralTab = 1;
          owner.companyTab = 0;
          owner.distributionTab = 0;
          owner.orgTab = 0;
          owner.billingTab = 1;
          owner.cashflowTab = 0;
          owner.revenueTab = 0;
      }
  }}
