/*
 * Opens ScanVitalsDevices from the drawer after logging a Button_Clicked event with value
 * nav_device_vitals, then closes the drawer. It neither checks connectivity nor finishes the host,
 * so the host stays below the vitals screen in the back stack.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.Vital.ScanVitalsDevices;
import app.common.DialogUtil;

public class DeviceVitalsNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public DeviceVitalsNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        String btn_name = "nav_device_vitals";
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Button_Clicked");
            bundle.putString("value", btn_name);
            bundle.putString("item_name", "Device Vitals Navigation");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + btn_name);
        } catch (Exception e) {
            DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
        }
        Intent intent = new Intent(host.activity, ScanVitalsDevices.class);
        host.activity.startActivity(intent);
        // The drawer is closed after startActivity. Because the host is kept, this means the
        // drawer is already shut when the user returns with Back.
        drawerLayout.closeDrawer(host.navLayout, true);
    }
}
