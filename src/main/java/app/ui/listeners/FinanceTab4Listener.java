/*
 * Applies finance filter type 4 when clicked. It marks the choice by showing only the fourth of
 * seven option icons and closes the preference dialog. It then sets filterType to 4, clears the
 * stored billing days and scrolls the main view to the top. Last, it copies the type-4 range from
 * DateRangeCalculator into fromDate and toDate and calls fetchBillingData.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import app.util.DateRangeCalculator;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceTab4Listener implements View.OnClickListener {

    public final Finance_new_activity financeActivity; // Reference to outer class
    /**
     * The seven option icons shared with the other filter handlers; each click leaves exactly one
     * visible.
     */
    public final ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5, tabIcon6, tabIcon7;

    public FinanceTab4Listener(Finance_new_activity financeActivity,
                               ImageView tabIcon1, ImageView tabIcon2, ImageView tabIcon3,
                               ImageView tabIcon4, ImageView tabIcon5, ImageView tabIcon6,
                               ImageView tabIcon7) {
        this.financeActivity = financeActivity;
        this.tabIcon1 = tabIcon1;
        this.tabIcon2 = tabIcon2;
        this.tabIcon3 = tabIcon3;
        this.tabIcon4 = tabIcon4;
        this.tabIcon5 = tabIcon5;
        this.tabIcon6 = tabIcon6;
        this.tabIcon7 = tabIcon7;
    }

    @Override
    public void onClick(View view) {
        // Step 1: Show only the fourth tab icon
        tabIcon1.setVisibility(View.GONE);
        tabIcon2.setVisibility(View.GONE);
        tabIcon3.setVisibility(View.GONE);
        tabIcon4.setVisibility(View.VISIBLE);
        tabIcon5.setVisibility(View.GONE);
        tabIcon6.setVisibility(View.GONE);
        tabIcon7.setVisibility(View.GONE);

        // Step 2: Dismiss preference dialog
        financeActivity.preferenceDialog.dismiss();

        // Step 3: Set filter type
        financeActivity.filterType = 4;

        // Clear existing data
        financeActivity.billingDays.clear();
        // Scrolls back to the top so the refreshed results are shown from their start.
        financeActivity.mainScroll.fullScroll(View.FOCUS_UP);

        // Step 4: Get date range and update UI
        String[] dateRange = DateRangeCalculator.getDateRange(4);
        // Index 0 of the returned pair is the range start and index 1 the end. Both are stored
        // before the fetch call that ends this method.
        financeActivity.fromDate = dateRange[0];
        financeActivity.toDate = dateRange[1];

        financeActivity.fetchBillingData();
    }
}
