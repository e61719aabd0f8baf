/*
 * Handles the registration drawer item. Offline it shows a toast and stops. Online it closes the
 * drawer, logs a Button_Clicked event, starts Registation_new_flow on tablets or RegistrationNew
 * on phones, and finishes the host activity without any defaultPref check. The drawerLayout and
 * the host's isTablet, context, activity and navLayout drive the flow.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.RegistrationNew;
import com.velvavel.New_Tablet_Support.Registation_new_flow;
import app.common.DialogUtil;

public class RegistrationNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public RegistrationNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // Offline taps show only the toast; the drawer stays open and no event is logged.
        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // Closing the drawer first means its close animation starts on the host that is about
            // to be finished.
            drawerLayout.closeDrawer(host.navLayout, true);
            Intent intent;
            if (host.isTablet) {
                // btn_name is declared outside the try in each branch. Tablet taps log
                // nav_registration_tab with item_name Registration Navigation; phone taps log
                // nav_registration_mob with Registration_Navigation.
                String btn_name = "nav_registration_tab";
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Registration Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                intent = new Intent(host.activity, Registation_new_flow.class);
            } else {
                String btn_name = "nav_registration_mob";
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", btn_name);
                    bundle.putString("item_name", "Registration_Navigation");
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + btn_name);
                } catch (Exception e) {
                    DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
                }
                intent = new Intent(host.activity, RegistrationNew.class);
            }
            host.activity.startActivity(intent);
            // Finishing right after startActivity removes the host from the back stack, so Back
            // from registration does not return to it.
            host.activity.finish();
        }
    }
}
