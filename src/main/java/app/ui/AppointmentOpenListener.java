/*
 * Opens one appointment row from the bill-history adapter when tapped, choosing the next screen
 * from that row's referenceId. A usable referenceId leads to ConfirmAppointmentActivity with the
 * reference, patient and appointment ids. Any other value packs patient, session and organisation
 * details into extras for the Billing screen. The listener keeps the adapter and a fixed row
 * index, and reads the appointment list at click time.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.Billing;
import com.velvavel.ConfirmAppointmentActivity;

import app.common.DialogUtil;
import app.model.Appointment;

public class AppointmentOpenListener implements View.OnClickListener {
    public final BillHistory.AppointmentAdapter owner;
    public final int position;

    public AppointmentOpenListener(BillHistory.AppointmentAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A referenceId counts as present only when it is non-null and is not "", "null" or "0".
        // For example "0" falls through to the billing branch.
        if (this.owner.appointments.get(this.position).referenceId != null && !this.owner.appointments.get(this.position).referenceId.equals("") && !this.owner.appointments.get(this.position).referenceId.equals("null") && !this.owner.appointments.get(this.position).referenceId.equals("0")) {
            Appointment a = this.owner.appointments.get(this.position);
            Intent myIntent = new Intent(this.owner.context, ConfirmAppointmentActivity.class);
            myIntent.putExtra("referenceId", a.referenceId);
            myIntent.putExtra("patientId", a.userId);
            myIntent.putExtra("appointmentId", a.id);
            this.owner.fragment.startActivity(myIntent);

        } else {
            Appointment a = this.owner.appointments.get(this.position);
            Intent myIntent = new Intent(this.owner.context, Billing.class);
            myIntent.putExtra("patientId", a.userId);
            myIntent.putExtra("PatientFullName", a.fullName);
            // The session caption travels under the extra key "token".
            myIntent.putExtra("token", this.owner.fragment.userSession.caption);
            myIntent.putExtra("docId", this.owner.fragment.referralId);
            myIntent.putExtra("orgId", this.owner.fragment.orgId);
            myIntent.putExtra("PatientAge", a.age);
            myIntent.putExtra("PatientGender", a.sex);
            myIntent.putExtra("appointmentId", a.id);
            myIntent.putExtra("docName", "");
            myIntent.putExtra("orgName", "");
            // Passes the fragment's prefs, key appointmentBillingFlag and value 1 to
            // DialogUtil.putInt before the Billing screen is started.
            DialogUtil.putInt(this.owner.fragment.prefs, "appointmentBillingFlag", 1);
            this.owner.fragment.startActivity(myIntent);
        }
    }
}
