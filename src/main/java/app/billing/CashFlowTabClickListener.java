/*
 * Switches the finance fragment to its cash-flow tab. It restyles the four top tab layouts and
 * texts and shows only the cash chart. It then rewrites the fragment's filter fields and hands the
 * fragment's finance lists to its listener with mode 1.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

import com.velvavel.R;

public class CashFlowTabClickListener implements View.OnClickListener {
    public final FinanceTabsFragment f;

    public CashFlowTabClickListener(FinanceTabsFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // onlineFilter acts as this tab's selected flag. A second click does nothing until another
        // handler, such as the revenue tab's, sets it back to 0.
        if (f.onlineFilter == 0) {
            f.highlightTabs(f.serviceLayout, f.referralLayout, f.organizationLayout, f.distributionLayout);
            f.cashflowLayout.setBackgroundResource(R.drawable.touched_heading_finance);
            f.billingLayout.setBackgroundColor(Color.TRANSPARENT);
            f.revenueLayout.setBackgroundColor(Color.TRANSPARENT);
            f.onlinePaymentsLayout.setBackgroundColor(Color.TRANSPARENT);
            f.revenueTitleText.setTextColor(Color.parseColor("#FFFFFF"));
            f.cashFlowText.setTextColor(Color.parseColor("#000000"));
            f.billingText.setTextColor(Color.parseColor("#FFFFFF"));
            f.onlinePaymentText.setTextColor(Color.parseColor("#FFFFFF"));
            f.graphRevenueLayout.setVisibility(View.GONE);
            f.graphDistributionLayout.setVisibility(View.GONE);
            f.onlineLayout.setVisibility(View.GONE);
            f.chartCashLayout.setVisibility(View.VISIBLE);
            // Setting onlineFilter to 1 marks this tab as active. Clearing revenueFilter lets the
            // revenue tab respond to its next click, and the other filters and pendingOps return
            // to 0.
            f.selectedTab = 0; f.onlineFilter = 1; f.referralFilter = 0; f.billingFilter = 0; f.tabMode = 0; f.cashFilter = 0; f.revenueFilter = 0; f.pendingOps = 0;
            // This is the same call the revenue tab makes, except for the mode argument, which is
            // 1 here and 2 there; the same lists and dateFilter are passed.
            f.listener.onFinanceDataReady(f.billEntries, f.billEntriesAlt, f.referralSummaries, f.cashItems, f.doctorRevenues, f.serviceSummaries, f.organizationSummaries, f.cashEntries, f.cashEntriesAlt, f.onlineBills, f.onlineBillsAlt, 1, f.dateFilter);
        }
    }
}
