/*
 * Switches the dashboard to "Today". Only icon1 of the seven markers stays visible, the title is
 * set, dashboard preference 1 is stored through dbHelper and the settings dialog is dismissed. The
 * data then reloads after loadingState is reset to 0 and a toast is shown.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class TodayFilterClickListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;

    public TodayFilterClickListener(New_Dashboard_Tab tab, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7) {
        this.tab = tab;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
    }

    @Override
    public void onClick(View view) {
        icon1.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Today");
        // Stored ahead of reloadData, so the preference already reads 1 when the reload begins.
        // The other range listeners store 2 for Yesterday, 8 for Last Two Days and 4 for Last
        // Week.
        tab.dbHelper.setDashboardPref(1);
        tab.settingsDialog.dismiss();
        tab.getClass();
        tab.loadingState = 0;
        Toast.makeText(tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        tab.reloadData();
    }
}
