/*
 * Opens the assigned home-collection list from the drawer. It logs a "Button_Clicked" analytics
 * event tagged "nav_assigned_hc", starts that list with the drawer owner's context and finishes
 * the current activity. It neither checks connectivity nor closes the drawer itself.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.HomeCollection.AssignedHC;
import app.common.DialogUtil;

public class AssignedHcClickListener implements View.OnClickListener {
    public final NavigationMenu host;

    public AssignedHcClickListener(NavigationMenu host){
        this.host = host;
    }

    @Override
    public void onClick( View v ){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context );

        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "nav_assigned_hc");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Assigned HC Navigation");
            if(false)
                bundle.putString(FirebaseAnalytics.Param.ORIGIN, "");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics","  Button : " +"nav_assigned_hc");
        }
        catch(Exception e)
        {
            // Exceptions from building or logging the event are caught here so that the navigation
            // below still runs.
            DialogUtil.logException(e, DialogUtil.describeException(e,""), "Error_Google Analytics");
        }

        Intent intent = new Intent( host.context, AssignedHC.class );
        host.activity.startActivity( intent );
        // The current activity is finished, so Back from the assigned list leaves it rather than
        // returning here.
        host.activity.finish();
    }
}
