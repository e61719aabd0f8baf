/*
 * Drawer click handler that opens registration. When offline it only shows a toast. Otherwise it
 * closes the drawer and starts Registation_new_flow on tablets or RegistrationNew on phones.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.velvavel.DrawerOptionActivities.RegistrationNew;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.New_Tablet_Support.Registation_new_flow;

public class RegisterNavigationListener implements View.OnClickListener {

    public RegisterNavigationListener(New_Dashboard_Tab activity) {
        this.dashboard = activity;
    }

    public final New_Dashboard_Tab dashboard;

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(dashboard.getApplicationContext())) {
            Toast.makeText(dashboard.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {

            dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
            Intent registration = null;
            if (dashboard.isTablet) {
                registration = new Intent(dashboard, Registation_new_flow.class);
            } else {
                registration = new Intent(dashboard, RegistrationNew.class);
            }
            dashboard.startActivity(registration);
            // Finishes the dashboard only when defaultPref is not 1, the reverse of the check in
            // DashboardHomeListener.
            if (dashboard.defaultPref != 1)
                dashboard.finish();
        }
    }
}
