/*
 * Handles the dashboard's custom time filter: it shows only the fifth of seven check icons, titles
 * the action bar "Custom", and opens the date picker.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.dashboard;

// Custom Click Listener for Dashboard Time Filter
public class DashboardFilterClickListener implements View.OnClickListener {
    public final dashboard dashboard;
    /**
     * Icons are kept in constructor order, so the fifth argument must be the one that marks the
     * custom filter.
     */
    public final ImageView iconOne, iconTwo, iconThree, iconFour, iconFive, iconSix, iconSeven;

    public DashboardFilterClickListener(dashboard dashboard, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
                                        ImageView icon5, ImageView icon6, ImageView icon7) {
        this.dashboard = dashboard;
        this.iconOne = icon1;
        this.iconTwo = icon2;
        this.iconThree = icon3;
        this.iconFour = icon4;
        this.iconFive = icon5;
        this.iconSix = icon6;
        this.iconSeven = icon7;
    }

    @Override
    public void onClick(View v) {
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.VISIBLE);
        iconSix.setVisibility(View.GONE);
        iconSeven.setVisibility(View.GONE);
        dashboard.getSupportActionBar().setTitle("Custom");
        // Zeroing tabsInitialized before showDatePicker(0) lets the dashboard treat the tabs as
        // not yet built for the new range.
        dashboard.tabsInitialized = 0;
        dashboard.showDatePicker(0);

    }
}
