/*
 * Confirms an appointment from its row. On click, when offline it shows a toast and stops.
 * Otherwise it logs a button analytics event, then runs the host fragment's ConfirmAppointmentTask
 * for the position fixed when the listener was made.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.DialogUtil;
import app.util.AppUtils;

public class ConfirmAppointmentListener implements View.OnClickListener {
    public final int position;
    public final DateFragment.AppointmentAdapter host;

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkConnected(host.context)) {
            Toast.makeText(host.context, "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
        try {
            Bundle params = new Bundle();
            params.putString("item_category", "Button_Clicked");
            params.putString(FirebaseAnalytics.Param.VALUE, "btn_confirm_appointment");
            params.putString("item_name", "Confirm Appointment");

            if (1 == 0) {
                params.putString("origin", "");
            }

            mFirebaseAnalytics.logEvent("Button_Clicked", params);
            Log.i("Test_analytics", "  Button : " + "btn_confirm_appointment");
        } catch (Exception e) {
            // Analytics failures are caught and logged here, so the confirm task below still
            // starts.
            Exception exception = e;
            DialogUtil.logError(exception, DialogUtil.buildErrorMessage(e, ""), "Error_Google Analytics");
        }

        (host.fragment.new ConfirmAppointmentTask(position)).execute(new Void[0]);
    }

    public ConfirmAppointmentListener(DateFragment.AppointmentAdapter host, int position) {
        this.host = host;
        this.position = position;
    }
}
