/*
 * Handles the Custom choice in the dashboard range settings by making icon4 the only visible
 * indicator, retitling the action bar and opening the date picker. Unlike the last-seven-days and
 * this-week listeners, it stores no dashboard preference, leaves the settings dialog open and does
 * not call reloadData.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardCustomClickListener implements View.OnClickListener
{
    public final New_Dashboard_Tab tab;
    /**
     * Indicator icons supplied by the tab; each click shows exactly one of them and hides the
     * other six.
     */
    public final ImageView icon0;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;

    public DashboardCustomClickListener(New_Dashboard_Tab tab,
            ImageView icon0, ImageView icon1, ImageView icon2,
            ImageView icon3, ImageView icon4, ImageView icon5,
            ImageView icon6) {
        this.tab = tab;
        this.icon0 = icon0;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
    }

    @Override
    public void onClick(View view)
    {
        // Only icon4 stays shown as the active choice.
        this.icon0.setVisibility(View.GONE);
        this.icon1.setVisibility(View.GONE);
        this.icon2.setVisibility(View.GONE);
        this.icon3.setVisibility(View.GONE);
        this.icon4.setVisibility(View.VISIBLE);
        this.icon5.setVisibility(View.GONE);
        this.icon6.setVisibility(View.GONE);
        this.tab.getSupportActionBar().setTitle("Custom");
        tab.loadingState = 0;
        // The picker is opened with argument 0 and nothing is reloaded from this click.
        tab.showDatePicker(0);
    }
}
