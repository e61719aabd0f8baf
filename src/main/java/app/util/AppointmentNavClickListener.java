/*
 * Navigates from the drawer to the appointments screen with no connectivity check. It logs a
 * "Button_Clicked" analytics event tagged "nav_appointment", starts the appointments activity,
 * closes the drawer and finishes the current activity.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.Appointments;
import app.common.DialogUtil;

public class AppointmentNavClickListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public AppointmentNavClickListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_appointment");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Appointment Navigation");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + "nav_appointment");
        } catch (Exception e) {
            // An analytics failure is logged through DialogUtil and does not stop the navigation
            // below.
            DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");
        }
        // The intent is built from the application context but launched through the activity.
        Intent intent = new Intent(host.activity.getApplicationContext(), Appointments.class);
        host.activity.startActivity(intent);
        drawerLayout.closeDrawer(host.navLayout, true);
        // Finishing after startActivity closes this screen, so Back from appointments does not
        // return to it.
        host.activity.finish();
    }
}
