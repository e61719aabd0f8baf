/*
 * Applies the third finance period choice. It shows only the third of seven period icons, closes
 * the preference dialog and stores filterType 3. It scrolls the main view up, stores the range
 * from DateRangeCalculator.getDateRange(3) in fromDate and toDate, and reloads billing data.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.util.DateRangeCalculator;

public class FinancePeriodThirdClick implements View.OnClickListener {

    private final Finance_new_activity activity;
    private final ImageView periodIcon1;
    private final ImageView periodIcon2;
    private final ImageView periodIcon3;
    private final ImageView periodIcon4;
    private final ImageView periodIcon5;
    private final ImageView periodIcon6;
    private final ImageView periodIcon7;

    public FinancePeriodThirdClick(Finance_new_activity activity, ImageView periodIcon1, ImageView periodIcon2, ImageView periodIcon3, ImageView periodIcon4, ImageView periodIcon5, ImageView periodIcon6, ImageView periodIcon7) {
        this.activity = activity;
        this.periodIcon1 = periodIcon1;
        this.periodIcon2 = periodIcon2;
        this.periodIcon3 = periodIcon3;
        this.periodIcon4 = periodIcon4;
        this.periodIcon5 = periodIcon5;
        this.periodIcon6 = periodIcon6;
        this.periodIcon7 = periodIcon7;
    }

    public void onClick(View view) {
        // Exactly one of the seven icons, the third, ends up VISIBLE.
        periodIcon1.setVisibility(View.GONE);
        periodIcon2.setVisibility(View.GONE);
        periodIcon3.setVisibility(View.VISIBLE);
        periodIcon4.setVisibility(View.GONE);
        periodIcon5.setVisibility(View.GONE);
        periodIcon6.setVisibility(View.GONE);
        periodIcon7.setVisibility(View.GONE);

        activity.preferenceDialog.dismiss();
        activity.filterType = 3;
        // The main scroll jumps to the top.
        activity.mainScroll.fullScroll(View.FOCUS_UP);
        // Index 0 holds the start and index 1 the end of the range for period 3, the same number
        // stored in filterType.
        String[] dateRange = DateRangeCalculator.getDateRange(3);
        activity.fromDate = dateRange[0];
        activity.toDate = dateRange[1];
        // Called last, after the new range is stored on the activity.
        activity.fetchBillingData();
    }
}
