/*
 * Opens Daily_Insight_Activity from the drawer with no connectivity check, after logging a
 * Button_Clicked event with value nav_daily_insights. After starting it and closing the drawer, it
 * decides from host.defaultPref whether the host activity stays in the back stack.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.daily_insight.Daily_Insight_Activity;
import app.common.DialogUtil;

public class DailyInsightNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public DailyInsightNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        String btn_name = "nav_daily_insights";
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Button_Clicked");
            bundle.putString("value", btn_name);
            bundle.putString("item_name", "Insights Navigation");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + btn_name);
        } catch (Exception e) {
            DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
        }

        Intent intent = new Intent(host.activity, Daily_Insight_Activity.class);
        host.activity.startActivity(intent);
        drawerLayout.closeDrawer(host.navLayout, true);
        try {
            // With defaultPref 1 the host is kept only if its class simple name is dashboard. With
            // 2 it is kept only if it is Daily_Insight_Activity, and with any other value every
            // host is kept. Example: defaultPref 1 with the host Settings finishes Settings, so
            // Back from insights skips it.
            if (host.defaultPref == 1) {
                if (!host.activity.getClass().getSimpleName().equals("dashboard")) {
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
