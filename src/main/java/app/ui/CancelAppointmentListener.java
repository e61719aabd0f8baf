/*
 * Confirms an appointment cancellation from a dialog that requires a comment. An empty or
 * whitespace-only comment only sets an error on the field and leaves the dialog open. Otherwise
 * the listener logs an analytics event, starts the owning DateFragment's CancelAppointmentTask
 * with the appointment id and comment, and dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.DialogUtil;

public class CancelAppointmentListener implements View.OnClickListener{
    public final DateFragment owner;
    public final EditText commentField;
    public final int appointmentId;
    public final Dialog dialog;

    public CancelAppointmentListener(DateFragment owner, EditText commentField, int appointmentId, Dialog cancelDialog) {
        this.owner = owner;
        this.commentField = commentField;
        this.appointmentId = appointmentId;
        this.dialog = cancelDialog;
    }


    @Override
    public void onClick(View view) {
        // Because of the trim, a comment of only spaces such as "   " counts as empty.
        if (commentField.getText().toString().trim().length() == 0) {
            commentField.setError("Please enter comment");
        } else {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(owner.context);

            // A failure while logging analytics is caught and recorded, so the cancellation below
            // still goes ahead.
            try {
                Bundle bnd = new Bundle();
                bnd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                bnd.putString(FirebaseAnalytics.Param.VALUE, "btn_cancel_appointment");
                bnd.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cancel Appointment");

                firebaseAnalytics.logEvent("Button_Clicked", bnd);
                Log.i("Test_analytics", "  Button : " + "btn_cancel_appointment");
            } catch (Exception e) {
                DialogUtil.logError(e, DialogUtil.describe(e, ""), "Error_" + "Google Analytics");
            }
            // The untrimmed text is sent, so leading and trailing spaces reach the task as typed.
            String comment = commentField.getText().toString();
            // CancelAppointmentTask is an inner class, so it is created through the owner instance
            // with owner.new.
            owner.new CancelAppointmentTask(appointmentId, comment).execute();
            dialog.dismiss();
        }


    }

}
