/*
 * Opens the home-collection screen from the drawer without a connectivity check. It logs a
 * "Button_Clicked" analytics event tagged "nav_home_collection", starts the screen from the
 * application context, closes the drawer and finishes the current activity.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.HomeCollection.HomeCollections;
import app.common.DialogUtil;

public class HomeCollectionNavClickListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public HomeCollectionNavClickListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_home_collection");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home Collection Navigation");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + "nav_home_collection");
        } catch (Exception e) {
            // An analytics failure is logged through DialogUtil and does not stop the navigation
            // below.
            DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");
        }


        Intent intent = new Intent(host.activity.getApplicationContext(), HomeCollections.class);
        host.activity.startActivity(intent);
        drawerLayout.closeDrawer(host.navLayout, true);
        // Finishing after startActivity leaves the home-collection screen in place of the current
        // one, so Back does not return here.
        host.activity.finish();
    }
}
