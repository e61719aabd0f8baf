/*
 * Applies finance filter type 5 when clicked. It shows only the sixth option icon, closes the
 * preference dialog, sets filterType to 5 and scrolls the main view to the top. It then stores the
 * type-5 date range in fromDate and toDate and calls fetchBillingData. Unlike the type-4 handler,
 * it does not clear billingDays.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import app.util.DateRangeCalculator;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceTab5Listener implements View.OnClickListener {

    public final Finance_new_activity financeActivity;
    public final ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5, tabIcon6, tabIcon7;

    public FinanceTab5Listener(Finance_new_activity financeActivity,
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
        tabIcon1.setVisibility(View.GONE);
        tabIcon2.setVisibility(View.GONE);
        tabIcon3.setVisibility(View.GONE);
        tabIcon4.setVisibility(View.GONE);
        tabIcon5.setVisibility(View.GONE);
        // Filter type 5 is marked by tabIcon6, not tabIcon5.
        tabIcon6.setVisibility(View.VISIBLE);
        tabIcon7.setVisibility(View.GONE);

        financeActivity.preferenceDialog.dismiss();
        financeActivity.filterType = 5;
        financeActivity.mainScroll.fullScroll(View.FOCUS_UP);

        // The range pair is read as start then end.
        String[] dateRange = DateRangeCalculator.getDateRange(5);
        financeActivity.fromDate = dateRange[0];
        financeActivity.toDate = dateRange[1];

        financeActivity.fetchBillingData();
    }
}
