/*
 * Handles the dashboard's billing-history click. When a network is present it opens the tablet or
 * phone history screen, chosen by the dashboard's isTablet flag, and closes the navigation drawer.
 * It then finishes the dashboard unless defaultPref is 1. Offline, it only shows a toast and
 * nothing else changes.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.BillingHistory;
import com.velvavel.New_Tablet_Support.Billing_history_container;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import app.util.AppUtils;

public class BillingHistoryClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab dashboard;

    public BillingHistoryClickListener(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(dashboard.getApplicationContext())) {
            Intent intent;
            if (dashboard.isTablet) {
                intent = new Intent(dashboard, Billing_history_container.class);
            } else {
                intent = new Intent(dashboard, BillingHistory.class);
            }
            dashboard.startActivity(intent);
            dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
            // When defaultPref is anything other than 1, the dashboard activity is finished.
            // Pressing back from the history screen then cannot return to it.
            if (dashboard.defaultPref != 1) dashboard.finish();
        } else {
            Toast.makeText(dashboard.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }
    }
}
