/*
 * Does the same as the drawer's insights item: logs a Button_Clicked event with value
 * nav_daily_insights and item_name Insights Navigation, starts Daily_Insight_Activity, closes the
 * drawer and then may finish the host. No connectivity check is made, so the screen opens offline
 * too.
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

public class DailyInsightTabListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public DailyInsightTabListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        String btn_name = "nav_daily_insights";
        // getInstance runs outside the try. Only building and logging the event is guarded, and a
        // failure there is reported through DialogUtil.logError before navigation continues.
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
        // The comparison uses getSimpleName, so any host class whose simple name differs from the
        // literal is finished. Exceptions here are printed and dropped, after the new activity has
        // already been started.
        try {
            if (host.defaultPref == 1) {
                if (!host.activity.getClass().getSimpleName().equals("dashboard")) {
                    host.activity.finish();
                }
            } else if (host.defaultPref == 2) {
                // With defaultPref 2, the host finishes unless it is itself
                // Daily_Insight_Activity. This mirrors the dashboard test above.
                if (!host.activity.getClass().getSimpleName().equals("Daily_Insight_Activity")) {
                    host.activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
