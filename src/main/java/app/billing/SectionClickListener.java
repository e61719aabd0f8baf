/*
 * Switches a FinanceTabsFragment to its referral section. It highlights the tabs, hands every
 * finance list to the fragment's listener with mode 3, then resets the fragment's filter and state
 * fields.
 */
package app.billing;

import android.view.View;

public class SectionClickListener implements View.OnClickListener {
    public final FinanceTabsFragment panel;

    public SectionClickListener(FinanceTabsFragment fragment) { panel = fragment; }

    @Override
    public void onClick(View view) {
        // The block runs only while referralFilter is 0. It sets the filter to 1, so later taps do
        // nothing until other code clears it.
        if (panel.referralFilter == 0) {
            panel.highlightTabs(panel.distributionLayout, panel.organizationLayout, panel.serviceLayout, panel.referralLayout);
            panel.listener.onFinanceDataReady(panel.billEntries, panel.billEntriesAlt, panel.referralSummaries, panel.cashItems, panel.doctorRevenues, panel.serviceSummaries, panel.organizationSummaries, panel.cashEntries, panel.cashEntriesAlt, panel.onlineBills, panel.onlineBillsAlt, 3, panel.dateFilter);
            panel.referralFilter = 1;
            // The billing, cash, online and revenue filters are zeroed, the same as tabMode and
            // pendingOps, while selectedTab becomes 1.
            panel.billingFilter = 0;
            panel.cashFilter = 0;
            panel.onlineFilter = 0;
            panel.selectedTab = 1;
            panel.revenueFilter = 0;
            panel.tabMode = 0;
            panel.pendingOps = 0;
        }
    }
}
