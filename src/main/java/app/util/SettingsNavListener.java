/*
 * Handles the settings drawer item. Offline it shows a toast and stops. Online it closes the
 * drawer, logs a Button_Clicked event with value nav_setting and starts Settings. No tablet
 * variant is chosen and the host is not finished, so Back from Settings returns to it.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.Settings;
import app.common.DialogUtil;

public class SettingsNavListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;
    public SettingsNavListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            drawerLayout.closeDrawer(host.navLayout, true);
            // A failure while building or logging the event is reported through
            // DialogUtil.logError and does not stop the Settings screen from opening.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                String btn_name = "nav_setting";
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "Button_Clicked");
                bundle.putString("value", btn_name);
                bundle.putString("item_name", "Settings Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + btn_name);
            } catch (Exception e) {
                DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
            }
            // Keeping the host alive differs from registration and bill history, which finish
            // theirs.
            Intent intent = new Intent(host.activity, Settings.class);
            host.activity.startActivity(intent);
        }
    }
}
