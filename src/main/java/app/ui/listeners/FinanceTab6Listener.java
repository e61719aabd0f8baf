/*
 * Applies finance filter type 6 when clicked. It shows only the seventh option icon, closes the
 * preference dialog, sets filterType to 6, stores the type-6 date range in fromDate and toDate,
 * and calls fetchBillingData. It neither clears billingDays nor scrolls the main view, so the
 * current scroll position is kept.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import app.util.DateRangeCalculator;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceTab6Listener implements View.OnClickListener {

    public final Finance_new_activity financeActivity;
    public final ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5, tabIcon6, tabIcon7;

    public FinanceTab6Listener(Finance_new_activity financeActivity,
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
        tabIcon6.setVisibility(View.GONE);
        tabIcon7.setVisibility(View.VISIBLE);

        financeActivity.preferenceDialog.dismiss();
        financeActivity.filterType = 6;

        // Element 0 feeds fromDate and element 1 feeds toDate.
        String[] dateRange = DateRangeCalculator.getDateRange(6);
        financeActivity.fromDate = dateRange[0];
        financeActivity.toDate = dateRange[1];

        financeActivity.fetchBillingData();
    }
}
