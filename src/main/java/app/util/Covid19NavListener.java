/*
 * Logs a Button_Clicked analytics event for the COVID-19 navigation item when the view is tapped,
 * then starts the Covid19 activity from the host's activity. Analytics errors are caught and
 * logged, so the activity still opens.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.covid19.Covid19;

public class Covid19NavListener implements View.OnClickListener {

    public final NavigationMenu host;

    public Covid19NavListener(NavigationMenu host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // getInstance is called outside the try block, so the catch covers only failures while the
        // event is built and logged.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_covid19");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "COVID19 Navigation");
            // never true, so no origin is sent
            if (1 == 0) {
                bundle.putString("origin", "");
            }
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + "nav_covid19");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error_Google Analytics", "" + e.getMessage());
        }
        Intent intent_three = new Intent(host.activity, Covid19.class);
        host.activity.startActivity(intent_three);
    }
}
