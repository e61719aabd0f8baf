/*
 * Opens the accession screen from the navigation drawer, but only when the device reports a
 * network connection. When offline, a short toast is the only effect and the drawer stays open.
 * When online, the drawer is closed first, a "Button_Clicked" analytics event tagged
 * "nav_accession" is logged, and then the accession activity is started on top of the current one,
 * which is not finished.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.AccessionActivity;
import app.common.DialogUtil;

/**
 * Both fields are supplied by the drawer owner; host provides the activity, context and navigation
 * panel that the click acts on.
 */
public class AccessionClickListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public AccessionClickListener(NavigationMenu host, DrawerLayout drawerLayout){
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v){

        if (!AppUtils.isNetworkConnected(host.activity.getApplicationContext())) {
            Toast.makeText(host.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            drawerLayout.closeDrawer(host.navLayout, true);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_accession");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accession Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_accession");
            } catch (Exception e) {
                // Any error while building or logging the event is logged through DialogUtil and
                // swallowed, so the screen still opens.
                DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");
            }

            Intent intent = new Intent(host.activity, AccessionActivity.class);
            host.activity.startActivity(intent);
        }
    }
}
