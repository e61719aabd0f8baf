/*
 * Drawer click handler that restarts the dashboard screen. When offline it only shows a toast.
 * Otherwise it closes the drawer and starts New_Dashboard_Tab on tablets or the dashboard class on
 * phones.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.dashboard;

public class DashboardHomeListener implements View.OnClickListener {

    public DashboardHomeListener(New_Dashboard_Tab activity) {
        this.dashboard = activity;
    }

    public final New_Dashboard_Tab dashboard;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(dashboard.getApplicationContext())) {
            Toast.makeText(dashboard.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {

            dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
            Intent dashboardIntent = null;
            if (dashboard.isTablet) {
                dashboardIntent = new Intent(dashboard, New_Dashboard_Tab.class);
            } else {
                dashboardIntent = new Intent(dashboard, dashboard.class);
            }
            dashboard.startActivity(dashboardIntent);

            // The current activity finishes only when defaultPref is 1; any other value leaves it
            // under the new one.
            if (dashboard.defaultPref == 1) {
                dashboard.finish();
            }

        }

    }
}
