/*
 * Opens the finance screen from the drawer once a network connection is confirmed; otherwise it
 * shows an "offline" toast and does nothing else. On the online path it logs a "Button_Clicked"
 * event tagged "nav_finance_mob", launches the finance activity and closes the drawer. It then
 * finishes the current activity unless that activity is the start screen selected by
 * host.defaultPref: 1 keeps "dashboard", 2 keeps "Daily_Insight_Activity", and any other value
 * keeps whatever screen is open.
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

public class FinanceNavOfflineCheckListener implements View.OnClickListener{
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public FinanceNavOfflineCheckListener(NavigationMenu host, DrawerLayout drawerLayout){
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v){

        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }else {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_finance_mob");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Finance Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_finance_mob");
            } catch (Exception e) {
                // Failures while logging the event are reported through DialogUtil and do not
                // block the navigation.
                DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");

            }

            Intent intent = new Intent(host.activity, Finance_new_activity.class);
            host.activity.startActivity(intent);
            drawerLayout.closeDrawer(host.navLayout, true);
            // The start screen of the chosen default stays open; any other screen is closed
            try {
                // Example: with defaultPref 2 and the current activity named "dashboard", the
                // names differ, so the dashboard is finished. The same activity with defaultPref 1
                // would stay.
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
                // Any exception here is only printed, because the new screen is already running
                // and the drawer is closed.
                e.printStackTrace();
            }

        }
    }
}
