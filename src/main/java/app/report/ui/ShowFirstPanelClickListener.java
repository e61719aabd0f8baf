/*
 * Switches the finance fragment to its company panel. It highlights that tab, swaps the chart
 * layout, shows only the company scroll area, scrolls to the top and resets the tab flags.
 * Clicking while the panel is already active does nothing.
 */
package app.report.ui;

import android.view.View;
import android.widget.ScrollView;

public class ShowFirstPanelClickListener implements View.OnClickListener {
  final FinanceFragment owner;
  public ShowFirstPanelClickListener(FinanceFragment a){
    owner = a;
  }

  
  
  public void onClick(View arg0) {
      // companyTab is 1 only while this panel is showing, so repeat clicks are ignored.
      if (owner.companyTab != 1) {
          // companyLayout is passed last here; each sibling listener passes its own panel's layout
          // last.
          owner.highlightTab(owner.dayLayout, owner.orgLayout,
                  owner.referralLayout, owner.serviceLayout,
                  owner.companyLayout);
          // chartLayoutForTab() is called before the flags below are updated, so it is read while
          // the old panel's flags are still set.
          owner.switchLayout(owner.companyChartLayout,
                  owner.chartLayoutForTab());
          owner.serviceScroll.setVisibility(View.GONE);
          owner.referralScroll.setVisibility(View.GONE);
          owner.daywiseScroll.setVisibility(View.GONE);
          owner.selectCustomLayout
                  .setVisibility(View.GONE);
          owner.companyScroll.setVisibility(View.VISIBLE);
          // The outer scroll jumps to the top, so the new panel is seen from its start.
          owner.mainScroll.fullScroll(ScrollView.FOCUS_UP);
          owner.revenueScroll.setVisibility(View.GONE);
          // Only one of the four panel flags is set to 1; billingTab is set to 1, and cashflowTab
          // and revenueTab are set to 0.
          owner.referralTab = 0;
          owner.companyTab = 1;
          owner.distributionTab = 0;
          owner.orgTab = 0;
          owner.billingTab = 1;
          owner.cashflowTab = 0;
          owner.revenueTab = 0;
      }
  }}
