/*
 * Switches the dashboard to the last-seven-days range. A click shows only icon5, saves preference
 * value 7 through the tab's dbHelper, closes the settings dialog, retitles the action bar, shows a
 * long toast and then calls reloadData. The preference is written before reloadData runs.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardLastSevenDaysClickListener implements View.OnClickListener
{
    public final New_Dashboard_Tab tab;
    public final ImageView icon0;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;

    public DashboardLastSevenDaysClickListener(New_Dashboard_Tab tab,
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
        // Only icon5 stays shown as the active choice.
        this.icon0.setVisibility(View.GONE);
        this.icon1.setVisibility(View.GONE);
        this.icon2.setVisibility(View.GONE);
        this.icon3.setVisibility(View.GONE);
        this.icon4.setVisibility(View.GONE);
        this.icon5.setVisibility(View.VISIBLE);
        this.icon6.setVisibility(View.GONE);
        // 7 is the value stored for this option; the this-week listener stores 3 through the same
        // call.
        this.tab.dbHelper.setDashboardPref(7);
        this.tab.settingsDialog.dismiss();
        this.tab.loadingState = 0;
        this.tab.getSupportActionBar().setTitle("Last Seven Days");
        Toast.makeText(this.tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        // Reload is the final step, after the dialog is dismissed and loadingState is cleared to
        // 0.
        tab.reloadData();
    }
}
