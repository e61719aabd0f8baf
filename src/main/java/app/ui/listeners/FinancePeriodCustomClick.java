/*
 * Handles a period list with seven tick icons, in which the fifth icon marks the custom choice. A
 * click shows only that tick and dismisses preferenceDialog. It then stores filterType 9 on the
 * activity and opens the first date picker. Icon positions and filter codes don't line up one to
 * one: icon 5 goes with code 9.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * Selects the custom period (9): shows only its tick icon and opens the from and to date
 * pickers; picking the end date reloads billing data.
 */
public class FinancePeriodCustomClick implements View.OnClickListener {

    private final Finance_new_activity activity;
    private final ImageView periodIcon1;
    private final ImageView periodIcon2;
    private final ImageView periodIcon3;
    private final ImageView periodIcon4;
    private final ImageView periodIcon5;
    private final ImageView periodIcon6;
    private final ImageView periodIcon7;

    public FinancePeriodCustomClick(Finance_new_activity activity, ImageView periodIcon1, ImageView periodIcon2, ImageView periodIcon3, ImageView periodIcon4, ImageView periodIcon5, ImageView periodIcon6, ImageView periodIcon7) {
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
        periodIcon1.setVisibility(View.GONE);
        periodIcon2.setVisibility(View.GONE);
        periodIcon3.setVisibility(View.GONE);
        periodIcon4.setVisibility(View.GONE);
        // Every other icon is set to GONE in the same call, so periodIcon5 is the only tick left
        // visible.
        periodIcon5.setVisibility(View.VISIBLE);
        periodIcon6.setVisibility(View.GONE);
        periodIcon7.setVisibility(View.GONE);

        // The period dialog is closed before the date picker is shown, so the two never appear
        // together.
        activity.preferenceDialog.dismiss();
        // Stored before showDatePicker is called, so the activity already holds 9 when the date
        // pick later reloads the billing data.
        activity.filterType = 9;
        activity.showDatePicker(0);
    }
}
