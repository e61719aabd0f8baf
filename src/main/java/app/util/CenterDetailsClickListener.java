/*
 * Handles a tap on the drawer's centre-details entry by logging a Button_Clicked analytics event,
 * opening CentreDetailActivity, closing the drawer and finishing the current activity. All state
 * comes from the NavigationMenu and DrawerLayout given to the constructor, so the menu's activity,
 * context and navLayout must already be set.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

import app.common.DialogUtil;

public class CenterDetailsClickListener implements View.OnClickListener {


    public final NavigationMenu navigation;
    public final DrawerLayout drawerLayout;

    public CenterDetailsClickListener(NavigationMenu navigation, DrawerLayout drawerLayout) {
        this.navigation = navigation;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
		// If building or logging the event throws, the error is reported through DialogUtil and
		// the navigation below still runs.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(navigation.context);
		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_center_details");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Center Details Navigation");
			mFirebaseAnalytics.logEvent("Button_Clicked",bundle);
			Log.i("Test_analytics", "  Button : " + "nav_center_details");
		} catch (Exception e) {
			String message = DialogUtil.errorMessage(e, "");
			DialogUtil.reportError(e, message, "Error_Google Analytics");
		}
		// The intent is built with the application context but started from the menu's activity.
		Intent intent = new Intent(navigation.activity.getApplicationContext(), CentreDetailActivity.class);
        navigation.activity.startActivity(intent);
		drawerLayout.closeDrawer(navigation.navLayout, true);
        // Finishing the caller after the start means Back from the centre details screen does not
        // return to this screen.
        navigation.activity.finish();
    }
}
