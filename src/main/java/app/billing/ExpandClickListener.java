/*
 * Acts only while the finance fragment's billingFilter is 0. It then highlights the tab layouts
 * and sends every report list to the fragment's listener. Last, it resets the filter fields and
 * sets billingFilter to 1.
 */
package app.billing;

import android.view.View;

public class ExpandClickListener implements View.OnClickListener {
    final FinanceTabsFragment layoutState;

    public ExpandClickListener(FinanceTabsFragment layoutState) {
        this.layoutState = layoutState;
    }

    @Override
    public void onClick(View view) {
        boolean currentMode;
        // A nonzero billingFilter makes the click do nothing.
        if (layoutState.billingFilter == 0) {
            currentMode = true;
        }
        else {
            currentMode = false;
        }
        if (currentMode) {
            layoutState.highlightTabs(layoutState.distributionLayout,
                    layoutState.referralLayout, layoutState.serviceLayout,
                    layoutState.organizationLayout);

            // Pushes all current report data to the listener with tab 4 and the current
            // dateFilter.
            layoutState.listener.onFinanceDataReady(layoutState.billEntries, layoutState.billEntriesAlt,
                    layoutState.referralSummaries, layoutState.cashItems, layoutState.doctorRevenues,
                    layoutState.serviceSummaries, layoutState.organizationSummaries,
                    layoutState.cashEntries, layoutState.cashEntriesAlt,
                    layoutState.onlineBills, layoutState.onlineBillsAlt, 4, layoutState.dateFilter);

            layoutState.referralFilter = 0;
            // Set to 1 after the data is pushed, so repeated clicks send nothing while it stays 1.
            // selectedTab becomes 1 and the other filter fields reset to 0.
            layoutState.billingFilter = 1;
            layoutState.tabMode = 0;
            layoutState.cashFilter = 0;
            layoutState.selectedTab = 1;
            layoutState.onlineFilter = 0;
            layoutState.revenueFilter = 0;
            layoutState.pendingOps = 0;
        }
    }
}
