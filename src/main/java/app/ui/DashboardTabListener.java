/*
 * Click handler that makes the fourth of seven icons the only visible one and stores dashboard
 * preference 4 through the session helper. It then dismisses the settings dialog and zeroes three
 * dashboard fields, and calls loadReports last, so that call sees all three fields at 0.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.dashboard;

/**
 * Handles selecting option 4 in the dashboard dialog.
 * Updates icon visibility, selects tab 4 through the
 * session helper, dismisses the dialog and reloads the reports.
 */

public class DashboardTabListener implements View.OnClickListener {

    /**
     * The field has the same name as its type, and Java resolves an expression name to the
     * variable, so every "dashboard." below reaches this instance.
     */
    public final dashboard dashboard;
    public final ImageView firstIcon, secondIcon, thirdIcon, fourthIcon;
    public final ImageView fifthIcon, sixthIcon, seventhIcon;

    public DashboardTabListener(dashboard dashboard, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon, ImageView seventhIcon) {
        this.dashboard = dashboard;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
    }

    @Override
    public void onClick(View view) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        // This is the one icon left visible; the other six are set to GONE, two of them after the
        // preference call.
        fourthIcon.setVisibility(View.VISIBLE);
        fifthIcon.setVisibility(View.GONE);

        // Select tab 4
        dashboard.sessionHelper.setDashboardPref(4);

        sixthIcon.setVisibility(View.GONE);
        seventhIcon.setVisibility(View.GONE);
        dashboard.settingsDialog.dismiss();

        // reset dashboard state
        dashboard.networkCall = 0;
        dashboard.tabsInitialized = 0;
        dashboard.dataLoaded = 0;
        // This runs only after the dialog is dismissed and the three fields are zeroed.
        dashboard.loadReports();
    }
}
