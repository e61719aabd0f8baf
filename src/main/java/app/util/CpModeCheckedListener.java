/*
 * Switches the drawer between mainScroll and cpLoginScroll when a toggle changes, then reopens the
 * app on the matching start screen. Checked: mainScroll is hidden, cpLoginScroll is shown,
 * "setCpMode" is stored as 1, an analytics event tagged "nav_assigned_hc" is logged, and the
 * assigned home-collection list becomes the target. Unchecked reverses the visibility, stores 0,
 * logs "nav_dashboard" and targets the dashboard. Either way the target is started, the drawer is
 * closed and the current activity is finished.
 */
package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.dashboard;
import app.common.DialogUtil;

public class CpModeCheckedListener implements CompoundButton.OnCheckedChangeListener{
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public CpModeCheckedListener(NavigationMenu host, DrawerLayout drawerLayout){
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCheckedChanged( CompoundButton compoundButton, boolean isChecked ){
        Intent intent;
        if( isChecked ){

            host.mainScroll.setVisibility(View.GONE);
            host.cpLoginScroll.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editor = host.preferences.edit();
            editor.putInt("setCpMode", 1);
            // apply() makes the value visible to readers of the same SharedPreferences at once and
            // writes it to disk in the background.
            editor.apply();

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_assigned_hc");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Assigned HC Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_assigned_hc");
            } catch (Exception e) {
                DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");
            }

            // The intent is assigned on both paths, so the shared launch below always has a
            // target.
            intent = new Intent(host.activity, AssignedHC.class);
        }
        else{
            host.mainScroll.setVisibility(View.VISIBLE);
            host.cpLoginScroll.setVisibility(View.GONE);

            SharedPreferences.Editor editor = host.preferences.edit();
            editor.putInt("setCpMode", 0);
            editor.apply();

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_dashboard");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "dashboard navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_dashboard");
            } catch (Exception e) {
                // A failed analytics call only logs; the dashboard navigation still happens.
                DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");

            }

            intent = new Intent(host.activity, dashboard.class);

        }

        host.activity.startActivity(intent);
        drawerLayout.closeDrawer(host.navLayout, true);
        // Finishing means Back from the new start screen does not return to the screen whose
        // drawer held the toggle.
        host.activity.finish();
    }
}
