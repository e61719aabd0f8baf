/*
 * Handles a tap on the bill-history drawer item. When offline it shows a toast and does nothing
 * else. Online, it logs a Button_Clicked analytics event, opens the tablet or phone bill-history
 * screen, closes the drawer and finishes the host activity. All state comes from the shared
 * NavigationMenu host: its activity and context, the isTablet flag that picks the screen and event
 * value, and navLayout, the drawer child to close.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.BillingHistory;
import com.velvavel.New_Tablet_Support.Billing_history_container;
import app.common.DialogUtil;

public class BillHistoryNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public BillHistoryNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // Offline taps stop here with a toast, so no event is logged, nothing is started and the
        // drawer stays open.
        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            if (host.isTablet) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                // Analytics is best effort: a failure while building or logging the event goes to
                // DialogUtil.logError, and the click still navigates.
                try {
                    String btn_name = "nav_bill_hostory_tab";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Bill History Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                // isTablet true picks Billing_history_container with event value
                // nav_bill_hostory_tab; false picks BillingHistory with nav_bill_history_mob.
                intent = new Intent(host.activity, Billing_history_container.class);
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    String btn_name = "nav_bill_history_mob";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Bill History Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                intent = new Intent(host.activity, BillingHistory.class);
            }
            host.activity.startActivity(intent);
            drawerLayout.closeDrawer(host.navLayout, true);
            // The host is finished with no defaultPref check, so it is removed from the back stack
            // and Back from bill history does not return to it.
            host.activity.finish();
        }
    }
}
