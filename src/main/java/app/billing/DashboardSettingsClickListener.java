/*
 * Opens Settings from the dashboard drawer when the device is online; offline it only shows a
 * toast and leaves the drawer as it is.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.Settings;

/**
 * Click listener for dashboard Settings navigation button
 * Checks network connectivity and navigates to Settings activity
 * Closes dashboard after navigation
 */
public class DashboardSettingsClickListener implements View.OnClickListener {
    private final New_Dashboard_Tab dashboard;

    public DashboardSettingsClickListener(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        if(!AppUtils.isNetworkConnected(dashboard.getApplicationContext())){
            Toast.makeText(dashboard.getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();
        }else{
            dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
            Intent intent = new Intent(dashboard, Settings.class);
            dashboard.startActivity(intent);
            // Unlike the finance listener, this one finishes the dashboard on every successful
            // navigation, whatever defaultPref holds.
            dashboard.finish();
        }
    }
}
