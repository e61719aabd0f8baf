/*
 * Handles the sixth option of the BillingHistory filter list. It hides the five other tick icons,
 * shows the sixth and passes control to showDatePicker(0). The listener holds view references only
 * and keeps no state of its own.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.DrawerOptionActivities.BillingHistory;

/**
 * Applies the custom date filter: opens the from and to date pickers; picking the end date
 * fetches the bills.
 */
public class BillingCustomFilterListener implements View.OnClickListener {

    public final BillingHistory history;
    public final ImageView optionIcon1;
    public final ImageView optionIcon2;
    public final ImageView optionIcon3;
    public final ImageView optionIcon4;
    public final ImageView optionIcon5;
    public final ImageView optionIcon6;

    public BillingCustomFilterListener(
            BillingHistory history,
            ImageView optionIcon1,
            ImageView optionIcon2,
            ImageView optionIcon3,
            ImageView optionIcon4,
            ImageView optionIcon5,
            ImageView optionIcon6
    ) {
        this.history = history;
        this.optionIcon1 = optionIcon1;
        this.optionIcon2 = optionIcon2;
        this.optionIcon3 = optionIcon3;
        this.optionIcon4 = optionIcon4;
        this.optionIcon5 = optionIcon5;
        this.optionIcon6 = optionIcon6;
    }

    @Override
    public void onClick(View v) {
        // All five other ticks are hidden first, so optionIcon6 ends up as the only visible tick
        // and marks the custom choice.
        optionIcon1.setVisibility(View.GONE);
        optionIcon2.setVisibility(View.GONE);
        optionIcon3.setVisibility(View.GONE);
        optionIcon4.setVisibility(View.GONE);
        optionIcon5.setVisibility(View.GONE);
        optionIcon6.setVisibility(View.VISIBLE);

        // Unlike FinancePeriodCustomClick, this click stores no filter type and closes no dialog;
        // it only opens the picker with 0.
        history.showDatePicker(0);
    }
}
