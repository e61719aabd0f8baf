/*
 * Closes a Dialog supplied by the caller when its close control is tapped, first logging a
 * Button_Clicked event with value btn_dialog_closed. From NavigationMenu only host.context is
 * read, to get the analytics instance.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import app.common.DialogUtil;

public class DialogCloseListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final Dialog dialog;
    public DialogCloseListener(NavigationMenu host, Dialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            String btn_name = "btn_dialog_closed";
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Button_Clicked");
            bundle.putString("value", btn_name);
            bundle.putString("item_name", "Dialog closed");
            boolean isRefreshed = true;
            if (!isRefreshed) {
                bundle.putString("origin", "");
            }
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + btn_name);

        } catch (Exception e) {
            DialogUtil.logError(e, DialogUtil.buildMessage(e, ""), "Error_Google Analytics");
        }
        // Dismissal happens after the try, so the dialog closes even when building or logging the
        // event throws.
        dialog.dismiss();

    }
}
