/*
 * Switches the finance fragment to the service panel. It highlights the tab, swaps in the service
 * chart, shows only the service scroll area, scrolls to the top and resets the tab flags. The
 * guard and the flag it sets are orgTab, not a service flag.
 */
package app.report.ui;

import android.view.View;
import android.widget.ScrollView;

public class ShowFourthPanelClickListener implements View.OnClickListener {
  final FinanceFragment owner;

  public ShowFourthPanelClickListener(FinanceFragment f){
    owner = f;
  }
  
  
  public void onClick(View arg0) {
      // orgTab is 1 only after this listener has run, so repeat clicks do nothing.
      if (owner.orgTab != 1) {
          // serviceLayout is passed last, as each sibling listener passes its own panel's layout
          // last.
          owner.highlightTab(owner.dayLayout, owner.orgLayout,
                  owner.referralLayout, owner.companyLayout,
                  owner.serviceLayout);
          // chartLayoutForTab() is called before the flags below change, so it is read while the
          // previous panel's flags are still set.
          owner.switchLayout(owner.serviceChartLayout,
                  owner.chartLayoutForTab());

          owner.referralScroll.setVisibility(View.GONE);
          owner.daywiseScroll.setVisibility(View.GONE);
          owner.companyScroll.setVisibility(View.GONE);
          owner.selectCustomLayout
                  .setVisibility(View.GONE);
          owner.serviceScroll
                  .setVisibility(View.VISIBLE);
          owner.mainScroll.fullScroll(ScrollView.FOCUS_UP);
          owner.revenueScroll.setVisibility(View.GONE);
          // Only orgTab is set to 1 of the four panel flags; billingTab is 1, and cashflowTab and
          // revenueTab are 0.
          owner.referralTab = 0;
          owner.companyTab = 0;
          owner.distributionTab = 0;
          owner.orgTab = 1;
          owner.billingTab = 1;
          owner.cashflowTab = 0;
          owner.revenueTab = 0;
      }
  }}
