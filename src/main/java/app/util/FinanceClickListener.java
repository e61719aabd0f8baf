/*
 * Opens Finance_new_activity from the navigation drawer when the device has a network connection,
 * and otherwise only shows an offline toast. When online it logs a Button_Clicked analytics event,
 * starts the finance screen and closes the drawer. It then uses the menu's defaultPref to decide
 * whether to finish the calling activity. NavigationMenu attaches it to the finance entry for
 * referral doctors who have the finance dashboard enabled.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.common.DialogUtil;

public class FinanceClickListener  implements View.OnClickListener {
    public final NavigationMenu     navigation;
    public final DrawerLayout drawerLayout;

    public FinanceClickListener(NavigationMenu navigation, DrawerLayout drawerLayout) {
        this.navigation = navigation;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View view) {
        // The connectivity check comes first, so an offline tap logs no event and leaves the
        // drawer open and the current screen in place.
        if (!AppUtils.isNetworkConnected(navigation.activity.getApplicationContext())) {
            Toast.makeText(navigation.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            // An exception while building or logging the event is reported through DialogUtil and
            // does not stop the navigation below.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(navigation.context);
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_finance_mob");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Finance Navigation");
                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "nav_finance_mob");
            } catch (Exception e) {
                String message = DialogUtil.errorMessage(e, "");
                DialogUtil.reportError(e, message, "Error_Google Analytics");
            }

            Intent i = new Intent(this.navigation.activity, Finance_new_activity.class);
            this.navigation.activity.startActivity(i);
            drawerLayout.closeDrawer(navigation.navLayout, true);
            // leave the current screen unless it is the configured home screen
            try {
                // defaultPref 1 keeps a caller whose simple class name is dashboard, and 2 keeps
                // Daily_Insight_Activity. Any other value finishes nothing. For example, with
                // defaultPref 2 a caller named dashboard is finished, but with defaultPref 1 it
                // stays open.
                if (this.navigation.defaultPref == 1) {
                    navigation.activity.getClass().getSimpleName();
                    // The comparison uses the exact simple class name, so an activity with any
                    // other name is finished.
                    if (this.navigation.activity.getClass().getSimpleName().equals("dashboard"))
                        return;
                    this.navigation.activity.finish();
                }
                else if (this.navigation.defaultPref == 2) {
                    navigation.activity.getClass().getSimpleName();
                    if (this.navigation.activity.getClass().getSimpleName().equals("Daily_Insight_Activity"))
                        return;
                    this.navigation.activity.finish();
                }
            } catch (Exception e) {
                // A failure here is only printed, because the finance screen has already been
                // started.
                e.printStackTrace();
            }
        }
    }
}
