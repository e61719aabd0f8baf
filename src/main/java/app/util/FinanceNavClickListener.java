/*
 * Opens the finance screen from the drawer when the device reports a connection; offline, a short
 * toast is the only effect. Online, it logs a "Button_Clicked" analytics event tagged
 * "nav_finance_mob", starts the finance activity, closes the drawer, and uses host.defaultPref to
 * decide whether to finish the current activity. With defaultPref 1, only a screen whose class
 * simple name is "dashboard" is kept, and with 2 only "Daily_Insight_Activity" is kept. Any other
 * value leaves the current screen open.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import app.common.DialogUtil;

public class FinanceNavClickListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public FinanceNavClickListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {


        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {

            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();

        } else {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_finance_mob");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Finance Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_finance_mob");
            } catch (Exception e) {
                // Analytics errors are logged and swallowed so that the launch below always runs
                // when online.
                DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");

            }

            Intent I_finance = new Intent(host.activity, Finance_new_activity.class);
            host.activity.startActivity(I_finance);
            drawerLayout.closeDrawer(host.navLayout, true);
            // The start screen of the chosen default stays open; any other screen is closed
            try {
                // Example: with defaultPref 1, opening the drawer from Daily_Insight_Activity
                // finishes that screen, while opening it from dashboard keeps it. The check
                // compares simple class names as strings, so renaming either class changes which
                // screen survives.
                if (host.defaultPref == 1) {

                    host.activity.getClass().getSimpleName();
                    if (!host.activity.getClass().getSimpleName().equals("dashboard")) {
                        host.activity.finish();
                    }
                } else if (host.defaultPref == 2) {
                    host.activity.getClass().getSimpleName();
                    if (!host.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                        host.activity.finish();
                    }
                }
            } catch (Exception e) {
                // Errors while deciding are printed and ignored; by this point the finance screen
                // has already been started.
                e.printStackTrace();
            }

        }

    }
}
