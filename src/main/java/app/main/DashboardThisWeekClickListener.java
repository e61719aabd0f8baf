/*
 * Handles the this-week option in the dashboard's period settings dialog. A click leaves only the
 * seventh of seven icons visible, saves preference 3 through sessionHelper, closes settingsDialog
 * and calls loadReports on the dashboard. networkCall, tabsInitialized and dataLoaded are set to 0
 * before that call. The dashboard and the seven icons are stored once at construction.
 */
package app.main;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.dashboard;

/**
 * Selects the seventh icon, saves dashboard preference 3 (this week), closes the dialog and
 * reloads the dashboard.
 */
public class DashboardThisWeekClickListener implements View.OnClickListener {
    /**
     * Dashboard whose dialog, preference helper and load fields are changed on each click.
     */
    public final dashboard dashboard;
    /**
     * Icons in the dialog's option order; icon7 stands for this option.
     */
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;

    public DashboardThisWeekClickListener(dashboard dashboard, ImageView icon1, ImageView icon2,
                                  ImageView icon3, ImageView icon4, ImageView icon5,
                                  ImageView icon6, ImageView icon7) {
        this.dashboard = dashboard;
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
        // Every icon is set on each click, so only the marker for this week remains visible
        // whatever was chosen before.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.VISIBLE);
        // Stored before loadReports runs, so the reload can read preference 3.
        dashboard.sessionHelper.setDashboardPref(3);
        dashboard.settingsDialog.dismiss();
        // These three fields are cleared before loadReports is called, so the reload does not
        // start from the values of the previous load.
        dashboard.networkCall = 0;
        dashboard.tabsInitialized = 0;
        dashboard.dataLoaded = 0;
        dashboard.loadReports();
    }
}
