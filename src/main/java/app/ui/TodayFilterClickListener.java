/*
 * Handles the Today row. It shows only the today tick, sets selectedFilter to 1, applies the
 * filter, persists the choice through dbHelper, clears refreshFlag and dismisses prefDialog.
 * Unlike ThisWeekFilterClickListener, it applies the filter before persisting it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Today row of the filter dialog in DateFragment: marks option 1, applies and stores it, and
 * closes the dialog.
 */
public class TodayFilterClickListener implements View.OnClickListener {
    public final DateFragment fragment;
    public final ImageView today, yesterday, lastTwoDays, lastWeek, custom;

    public TodayFilterClickListener(DateFragment fragment, ImageView today, ImageView yesterday,
                                    ImageView lastTwoDays, ImageView lastWeek, ImageView custom) {
        this.fragment = fragment;
        this.today = today;
        this.yesterday = yesterday;
        this.lastTwoDays = lastTwoDays;
        this.lastWeek = lastWeek;
        this.custom = custom;
    }

    @Override
    public void onClick(View v) {
        today.setVisibility(View.VISIBLE);
        yesterday.setVisibility(View.GONE);
        lastTwoDays.setVisibility(View.GONE);
        lastWeek.setVisibility(View.GONE);
        custom.setVisibility(View.GONE);
        // Set before applyFilter is called, so the fragment field already holds 1 during that
        // call.
        fragment.selectedFilter = 1;
        fragment.applyFilter();
        fragment.dbHelper.setPendingAppointmentPref(1);
        fragment.refreshFlag = 0;
        fragment.prefDialog.dismiss();
    }
}
