/*
 * Reads the box when clicked and saves 1 if it is ticked or 0 if not, through the dashboard's
 * sessionHelper. Nothing is reloaded here.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.velvavel.dashboard;

/**
 * Stores the pending-reports checkbox state as the waiting preference.
 */
public class DashboardToggleClickListener implements View.OnClickListener {
    public final dashboard dashboard;
    public final CheckBox checkBox;

    public DashboardToggleClickListener(dashboard dashboard, CheckBox checkBox) {
        this.dashboard = dashboard;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        dashboard.sessionHelper.setWaitingPref(checkBox.isChecked() ? 1 : 0);
    }
}
