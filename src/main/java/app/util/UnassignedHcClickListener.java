/*
 * Opens the unassigned home-collection list from the drawer. It logs a "Button_Clicked" analytics
 * event tagged "nav_unassigned_hc", starts the list with the drawer owner's context and finishes
 * the current activity. It neither checks connectivity nor closes the drawer itself.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.HomeCollection.UnassignedHCList;
import app.common.DialogUtil;

public class UnassignedHcClickListener implements View.OnClickListener {
    public final NavigationMenu host;

    public UnassignedHcClickListener(NavigationMenu host){
        this.host = host;
    }

    @Override
    public void onClick( View v ){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context );

        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_unassigned_hc");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "UnAssigned Navigation");
            if(false)
                bundle.putString(FirebaseAnalytics.Param.ORIGIN, "");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics","  Button : " +"nav_unassigned_hc");
        } catch (Exception e) {
            // Exceptions from building or logging the event are caught here so that the navigation
            // below still runs.
            DialogUtil.logException(e, DialogUtil.describeException(e,""), "Error_Google Analytics");
        }

        Intent intent = new Intent( host.context, UnassignedHCList.class );
        host.activity.startActivity( intent );
        // The current activity is finished, so Back from the unassigned list leaves it rather than
        // returning here.
        host.activity.finish();
    }
}
