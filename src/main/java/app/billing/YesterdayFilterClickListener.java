/*
 * Switches the dashboard to "Yesterday". icon2 becomes the only visible marker, the action-bar
 * title changes, preference 2 is saved through dbHelper and the settings dialog closes.
 * loadingState returns to 0, and reloadData runs after a refresh toast.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class YesterdayFilterClickListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;

    public YesterdayFilterClickListener(New_Dashboard_Tab tab, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7) {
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
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Yesterday");
        // Saved before reloadData, so the stored preference is already 2 when the reload starts.
        tab.dbHelper.setDashboardPref(2);
        tab.settingsDialog.dismiss();
        tab.getClass();
        // Each of the four dashboard range listeners resets loadingState to 0 just before its
        // toast and its reloadData call.
        tab.loadingState = 0;
        Toast.makeText(tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        tab.reloadData();
    }
}
