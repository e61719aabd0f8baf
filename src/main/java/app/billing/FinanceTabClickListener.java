/*
 * Switches the finance screen to the billing tab, but only while the owner's selectedTab is 0. It
 * gives the billing header the touched background and the other three a transparent one, and shows
 * only the distribution graph. It then zeroes five filters and pendingOps on the owning fragment
 * and passes the fragment's stored lists and date filter to its listener.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

import com.velvavel.R;

public class FinanceTabClickListener implements View.OnClickListener {
    public final FinanceTabsFragment owner;

    public FinanceTabClickListener(FinanceTabsFragment owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Runs only while selectedTab is 0; this click sets it to 1, so a repeat tap does nothing
        // until selectedTab is 0 again.
        if (this.owner.selectedTab == 0) {
            this.owner.billingLayout.setBackgroundResource(R.drawable.touched_heading_finance);
            this.owner.cashflowLayout.setBackgroundColor(Color.TRANSPARENT);
            this.owner.revenueLayout.setBackgroundColor(Color.TRANSPARENT);
            this.owner.onlinePaymentsLayout.setBackgroundColor(Color.TRANSPARENT);
            this.owner.revenueTitleText.setTextColor(Color.parseColor("#FFFFFF"));
            this.owner.cashFlowText.setTextColor(Color.parseColor("#FFFFFF"));
            this.owner.onlinePaymentText.setTextColor(Color.parseColor("#FFFFFF"));
            this.owner.billingText.setTextColor(Color.parseColor("#000000"));
            // Only the distribution graph stays on screen.
            this.owner.graphRevenueLayout.setVisibility(View.GONE);
            this.owner.chartCashLayout.setVisibility(View.GONE);
            this.owner.onlineLayout.setVisibility(View.GONE);
            this.owner.graphDistributionLayout.setVisibility(View.VISIBLE);
            // The new tab state is written before the listener call, so the receiver sees it if it
            // reads these fields.
            this.owner.selectedTab = 1;
            this.owner.onlineFilter = 0;
            this.owner.referralFilter = 0;
            this.owner.billingFilter = 0;
            this.owner.tabMode = 1;
            this.owner.cashFilter = 0;
            this.owner.revenueFilter = 0;
            this.owner.pendingOps = 0;
            this.owner.listener.onFinanceDataReady(this.owner.billEntries, this.owner.billEntriesAlt, this.owner.referralSummaries, this.owner.cashItems, this.owner.doctorRevenues, this.owner.serviceSummaries, this.owner.organizationSummaries, this.owner.cashEntries, this.owner.cashEntriesAlt, this.owner.onlineBills, this.owner.onlineBillsAlt, 0, this.owner.dateFilter);
        }
    }
}
