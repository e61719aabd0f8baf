/*
 * Switches the finance fragment to its day-wise panel. It highlights the tab, swaps in the
 * distribution chart, shows only the day-wise scroll area, scrolls to the top and resets the tab
 * flags. A click on the active panel is ignored.
 */
package app.report.ui;

import android.view.View;
import android.widget.ScrollView;

public class ShowSecondPanelClickListener implements View.OnClickListener {
  final FinanceFragment owner;
  public ShowSecondPanelClickListener(FinanceFragment a){
    owner = a;
  }

  
  
  public void onClick(View arg0) {
      // distributionTab is 1 only while this panel is active, so a second click returns at once.
      if (owner.distributionTab != 1) {
          // dayLayout is passed last here, matching how each sibling listener passes its own
          // layout last.
          owner.highlightTab(owner.companyLayout, owner.orgLayout,
                  owner.referralLayout, owner.serviceLayout,
                  owner.dayLayout);
          // chartLayoutForTab() is called before the flags below are updated, so it is read while
          // the old panel's flags are still set.
          owner.switchLayout(owner.distributionLayout,
                  owner.chartLayoutForTab());
          owner.serviceScroll.setVisibility(View.GONE);
          owner.referralScroll.setVisibility(View.GONE);
          owner.companyScroll.setVisibility(View.GONE);
          owner.selectCustomLayout
                  .setVisibility(View.GONE);
          owner.daywiseScroll.setVisibility(View.VISIBLE);
          owner.mainScroll.fullScroll(ScrollView.FOCUS_UP);
          owner.revenueScroll.setVisibility(View.GONE);
          // Only distributionTab is set to 1 of the four panel flags; billingTab is 1, and
          // cashflowTab and revenueTab are 0.
          owner.referralTab = 0;
          owner.companyTab = 0;
          owner.distributionTab = 1;
          owner.orgTab = 0;
          owner.billingTab = 1;
          owner.cashflowTab = 0;
          owner.revenueTab = 0;
      }
  }}
