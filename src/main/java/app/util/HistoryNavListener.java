/*
 * Handles taps on the history entry of the navigation drawer. It logs an analytics event, opens a
 * history screen chosen by host.isTablet, closes the drawer and may finish the current activity.
 * host.defaultPref names one activity that stays open beneath the new screen, and most other
 * current activities are finished.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.HistoryActivity;
import com.velvavel.New_Tablet_Support.HistoryContainer;

public class HistoryNavListener implements View.OnClickListener {

    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public HistoryNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // Tablets get HistoryContainer and phones get HistoryActivity. Both branches log the same
        // nav_history_mob event, and an analytics failure is only logged, so the screen still
        // opens.
        if (host.isTablet) {


            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_history_mob");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "History Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_history_mob");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error_Google Analytics", "" + e.getMessage());
            }

            // startActivity runs before any finish call below, so the new screen is launched from
            // an activity that is still alive.
            host.activity.startActivity(new Intent(this.host.activity, HistoryContainer.class));
        } else {


            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_history_mob");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "History Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_history_mob");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error_Google Analytics", "" + e.getMessage());
            }

            host.activity.startActivity(new Intent(this.host.activity, HistoryActivity.class));
        }
        drawerLayout.closeDrawer(host.navLayout, true);
        // With defaultPref 1, the activity whose simple class name is dashboard stays open; with
        // 2, Daily_Insight_Activity stays open. Any other current activity is finished, so Back
        // does not return to it. Other defaultPref values finish nothing, and errors here are
        // printed and ignored.
        try {
            if (host.defaultPref == 1) {
                String currentActivity = host.activity.getClass().getSimpleName();
                if (host.activity.getClass().getSimpleName().equals("dashboard")) {
                    return;
                } else {
                    host.activity.finish();
                }
            } else if (host.defaultPref == 2) {
                String currentActivity = host.activity.getClass().getSimpleName();
                if (host.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                    return;
                } else {
                    host.activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
