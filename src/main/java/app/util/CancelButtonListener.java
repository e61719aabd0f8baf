/*
 * Click handler for a cancel button in a dialog: it records a Firebase Analytics Button_Clicked
 * event, tagged with the button name btnCancel and the item name Cancel invite, and then dismisses
 * the dialog it was given. The analytics instance comes from the host menu's context.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CancelButtonListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final Dialog dialog;

    public CancelButtonListener(NavigationMenu host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        Bundle params;
        boolean isNotNew = true;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.host.context);

        try {

            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            String btnName = "btnCancel";
            params.putString("value", btnName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cancel invite");
            if (!isNotNew) {
                params.putString("origin", "");
            }
            mFirebaseAnalytics.logEvent("Button_Clicked", params);
            Log.i("Test_analytics", "  Button : " + btnName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error_Google Analytics", "" + e.getMessage());
        }
        // Outside the try block, so the dialog closes even when building or logging the event
        // throws.
        this.dialog.dismiss();
    }
}
