/*
 * Handles the dashboard drawer item. Offline it shows a toast and stops. Online it closes the
 * drawer, logs a Button_Clicked event, starts New_Dashboard_Tab on tablets or dashboard on phones,
 * and may finish the host according to host.defaultPref. The drawer is closed before the activity
 * starts, whereas the finance and bill-history listeners close it after.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.dashboard;
import app.common.DialogUtil;

public class MainDashboardNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public MainDashboardNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            drawerLayout.closeDrawer(host.navLayout, true);
            Intent intent;
            if (host.isTablet) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    String btn_name = "nav_dashboard_tab";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Dashboard Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                // Tablet taps log nav_dashboard_tab and phone taps log nav_dashboard_mob;
                // item_name is Dashboard Navigation in both.
                intent = new Intent(host.activity, New_Dashboard_Tab.class);
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    String btn_name = "nav_dashboard_mob";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Dashboard Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                intent = new Intent(host.activity, dashboard.class);
            }
            host.activity.startActivity(intent);
            try {
                // With defaultPref 1 the test is the reverse of the other listeners: the host is
                // finished only when its simple name is dashboard. A dashboard host is therefore
                // replaced by the new one, while any other host stays under it. Example:
                // defaultPref 1 from Settings leaves Settings in the back stack.
                if (host.defaultPref == 1) {
                    if (host.activity.getClass().getSimpleName().equals("dashboard")) {
                        host.activity.finish();
                    }
                } else if (host.defaultPref == 2) {
                    if (!host.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                        host.activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
