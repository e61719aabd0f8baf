/*
 * Handles a drawer click that opens the multi-centre dashboard. When a network is connected, it
 * logs an analytics event, starts Dashboard_MultiCentre, finishes the host screen, stores isNew 0
 * and insightFlag 11 in the host's preferences, hides the host's new label and closes the drawer.
 * It reads activity, context, preferences, newLabel and navLayout from the NavigationMenu host, so
 * these must be set before the first click.
 */
package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.MultiCentre.Dashboard_MultiCentre;

public class MulticentreDashboardNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public MulticentreDashboardNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // When offline, the listener only shows a toast, with no navigation and no preference
        // change.
        if (AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            // An analytics failure is caught so that navigation still happens.
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_dashboard_multicenter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Multicenter Dashboard Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_dashboard_multicenter");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error_Google Analytics", "" + e.getMessage());
            }
            // The intent carries no flags, so the host screen is removed from the back stack only
            // by the finish() call below.
            Intent intent_two = new Intent(host.activity, Dashboard_MultiCentre.class);
            host.activity.startActivity(intent_two);
            // finish() does not stop this method, so the preference writes below still run.
            // commit() writes synchronously.
            host.activity.finish();
            // The label is hidden in the same step as isNew is cleared, so the view matches the
            // stored value.
            SharedPreferences.Editor editor = host.preferences.edit();
            editor.putInt("isNew", 0);
            editor.putInt("insightFlag", 11);
            host.newLabel.setVisibility(View.GONE);
            editor.commit();

            // The drawer closes last here, after navigation and the preference writes, while
            // MainDashboardNavListener closes it first.
            drawerLayout.closeDrawer(host.navLayout, true);
        } else {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }

    }
}
