/*
 * Switches the finance panel to the online payments tab. It highlights that heading with black
 * text, makes the other three headings transparent with white text, shows only the online layout,
 * and resets the tab and every filter to 0. Then it marks an operation pending and asks the
 * listener to deliver data.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

import com.velvavel.R;

// Switches to the online payment tab and resets the other tabs' filters
public class TabSwitchClickListener implements View.OnClickListener {

    public final FinanceTabsFragment panel;

    public TabSwitchClickListener(FinanceTabsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while an operation is pending, so repeated taps cannot start
        // overlapping requests until pendingOps returns to 0.
        if (panel.pendingOps != 0) return;
        panel.highlightTabs(panel.serviceLayout,
                panel.referralLayout,
                panel.organizationLayout,
                panel.distributionLayout);
        panel.onlinePaymentsLayout.setBackgroundResource(R.drawable.touched_heading_finance);
        panel.cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
        panel.billingLayout.setBackgroundColor(Color.TRANSPARENT);
        panel.revenueLayout.setBackgroundColor(Color.TRANSPARENT);
        panel.onlinePaymentText.setTextColor(Color.parseColor("#000000"));
        panel.revenueTitleText.setTextColor(Color.parseColor("#FFFFFF"));
        panel.cashFlowText.setTextColor(Color.parseColor("#FFFFFF"));
        panel.billingText.setTextColor(Color.parseColor("#FFFFFF"));
        panel.graphRevenueLayout.setVisibility(View.GONE);
        panel.chartCashLayout.setVisibility(View.GONE);
        panel.graphDistributionLayout.setVisibility(View.GONE);
        panel.onlineLayout.setVisibility(View.VISIBLE);
        panel.selectedTab = 0;
        panel.onlineFilter = 0;
        panel.referralFilter = 0;
        panel.billingFilter = 0;
        panel.tabMode = 0;
        panel.cashFilter = 0;
        panel.revenueFilter = 0;
        // Set before calling the listener, so a tap that arrives during the call is already
        // ignored.
        panel.pendingOps = 1;
        // Every data list is passed along with the fixed value 8 and the current dateFilter.
        panel.listener.onFinanceDataReady(
                panel.billEntries,
                panel.billEntriesAlt,
                panel.referralSummaries,
                panel.cashItems,
                panel.doctorRevenues,
                panel.serviceSummaries,
                panel.organizationSummaries,
                panel.cashEntries,
                panel.cashEntriesAlt,
                panel.onlineBills,
                panel.onlineBillsAlt,
                8,
                panel.dateFilter);
    }
}
