/*
 * Switches New_Dashboard_Tab to the "Last Two Days" view. icon3 becomes the only visible marker of
 * the seven, dashboard preference 8 is stored through dbHelper, the action-bar title changes and
 * the settings dialog closes. Data then reloads with loadingState reset to 0.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class LastTwoDaysFilterClickListener implements View.OnClickListener {

    public final New_Dashboard_Tab tab;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;

    public LastTwoDaysFilterClickListener(New_Dashboard_Tab tab, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7) {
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
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        // Written before reloadData at the end of onClick, so the stored preference already holds
        // 8 when the reload starts.
        tab.dbHelper.setDashboardPref(8);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.GONE);
        tab.getSupportActionBar().setTitle("Last Two Days");
        tab.settingsDialog.dismiss();
        tab.getClass();
        // Cleared to 0 just ahead of reloadData, as each dashboard range listener does.
        tab.loadingState = 0;
        Toast.makeText(tab.getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        tab.reloadData();
    }
}
