/*
 * Opens the phone dialer for the tapped appointment's contact number, after logging a
 * Button_Clicked analytics event. The adapter and row index are fixed at construction. The contact
 * is read from the adapter's list at click time.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.DialogUtil;

public class CallPatientListener implements View.OnClickListener {
    public final BillHistory.AppointmentAdapter owner;
    public final int position;

    public CallPatientListener(BillHistory.AppointmentAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.owner.context);

        // Any exception while building or logging the analytics event is caught and passed to
        // DialogUtil.logError, so the dial intent below still runs.
        try {
            Bundle bnd = new Bundle();
            bnd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bnd.putString(FirebaseAnalytics.Param.VALUE, "btn_call_patient");
            bnd.putString(FirebaseAnalytics.Param.ITEM_NAME, "Call paitent");

            if (false) {
                bnd.putString(FirebaseAnalytics.Param.ORIGIN, "");
            }
            firebaseAnalytics.logEvent("Button_Clicked", bnd);
            Log.i("Test_analytics", "  Button : " + "btn_call_patient");

        } catch (Exception e) {
            DialogUtil.logError(e, DialogUtil.describe(e, ""), "Error_" + "Google Analytics");

        }
        Fragment fragment = this.owner.fragment;
        String contactNumber = this.owner.appointments.get(this.position).contact;
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
        // placing the call. A null contact becomes "tel:null" through string concatenation.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + contactNumber));
        fragment.startActivity(intent);

    }
}
