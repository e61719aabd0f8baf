/*
 * On a navigation click, records an analytics event, then opens the completed list screen and
 * finishes the current activity.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.HomeCollection.CompletedHCList;
import app.common.DialogUtil;

public class CompletedHcNavListener implements View.OnClickListener {
    public final NavigationMenu screen;
    public CompletedHcNavListener(NavigationMenu mNavigationMenu) {
        this.screen = mNavigationMenu;
    }

    @Override
    public void onClick(View v) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(screen.context);
        // Analytics failures are caught and logged so they never block the navigation below.
        try {
            String button="nav_completed_assigned_hc";
            Bundle params = new Bundle();
            params.putString("item_category", "Button_Clicked");
            params.putString("value", button);
            params.putString("item_name", "Completed Assigned HC Navigation");
            if (false)
                params.putString("origin", "");
            mFirebaseAnalytics.logEvent("Button_Clicked", params);
            Log.i("Test_analytics", "  Button : " + button );
        } catch (Exception e) {
            DialogUtil.logException(e,
                    DialogUtil.exceptionMessage(e, ""),
                    "Error_Google Analytics");
        }


        // Both context and activity come from the shared NavigationMenu, so it must hold them
        // before clicks arrive.
        Intent intent = new Intent(screen.context, CompletedHCList.class);
        screen.activity.startActivity(intent);
        // finish() removes the current activity, so Back from the list does not lead to it.
        screen.activity.finish();
    }
}
