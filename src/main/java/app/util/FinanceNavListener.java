/*
 * Handles the finance drawer item. Offline it shows a toast and stops. Online it logs a
 * Button_Clicked event, starts Finance_Container_New on tablets or Finance_new_activity on phones,
 * closes the drawer, and then applies the defaultPref rule to decide whether the host activity is
 * finished. It reads isTablet, context, activity, navLayout and defaultPref from the shared
 * NavigationMenu.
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
import com.velvavel.New_Tablet_Support.Finance_Container_New;
import app.common.DialogUtil;

public class FinanceNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public FinanceNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // Offline taps log nothing, start nothing and leave the drawer open.
        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            if (host.isTablet) {
                // On tablets the intent is built before the event is logged, which has no effect
                // because the try never touches the intent. Tablet taps log nav_finance_tab; phone
                // taps log nav_finance_mob.
                intent = new Intent(host.activity, Finance_Container_New.class);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    String btn_name = "nav_finance_tab";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Finance Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    String btn_name = "nav_finance_mob";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Finance Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                intent = new Intent(host.activity, Finance_new_activity.class);
            }
            host.activity.startActivity(intent);
            drawerLayout.closeDrawer(host.navLayout, true);
            try {
                // With defaultPref 1 the host is finished unless its simple name is dashboard.
                // With 2 it is finished unless it is Daily_Insight_Activity, and with any other
                // value it is kept. Example: defaultPref 2 from dashboard finishes dashboard.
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
}
