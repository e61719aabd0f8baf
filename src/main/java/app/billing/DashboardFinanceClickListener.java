/*
 * Opens the finance screen from the dashboard drawer, but only when the device is online; offline
 * it just shows a toast. The dashboard's isTablet flag chooses between the tablet container and
 * the phone activity.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import com.velvavel.New_Tablet_Support.Finance_Container_New;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

/**
 * Click listener for dashboard Finance navigation button
 * Checks network connectivity and navigates to Finance activity
 * Supports tablet and phone variants
 */
public class DashboardFinanceClickListener implements View.OnClickListener {
    private final New_Dashboard_Tab dashboard;

    public DashboardFinanceClickListener(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        if(!AppUtils.isNetworkConnected(dashboard.getApplicationContext())){
            Toast.makeText(dashboard.getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = dashboard.isTablet ?
                    new Intent(dashboard, Finance_Container_New.class) :
                    new Intent(dashboard, Finance_new_activity.class);
            dashboard.startActivity(intent);
            // The drawer is closed after the new screen starts, so it is already shut if the user
            // comes back to this dashboard.
            dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
            // The dashboard stays open only when defaultPref is 1; any other value finishes it
            // once Finance has started.
            if(dashboard.defaultPref!=1)
                dashboard.finish();
        }
    }
}
