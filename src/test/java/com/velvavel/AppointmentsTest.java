/*
 * Checks two appointment flows against the stub lab server, reading its rows directly to confirm
 * what the app sent. In the first test, the confirm screen loads appointment 92 for patient 51 and
 * marks it billed on confirm. The Appointments screen it returns to then lists that appointment on
 * the confirmed tab, and tapping it opens a receipt whose bill id must match the server's row. In
 * the second test, the phone-sized booking screen is walked through its validation in order. It
 * ends with the popup for a missing mobile number and checks that exactly one appointment row
 * exists for the new patient.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.Appointments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import labstub.LabServer;

/** Confirm a booked appointment and bill it (its bill opens from the confirmed tab); book a new appointment with its field checks. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Test
    public void confirmedAppointmentIsBilled() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmAppointmentActivity.class)
                .putExtra("referenceId", "5001").putExtra("patientId", 51).putExtra("appointmentId", 92);
        // Patient details arrive asynchronously, so the text is polled with waitFor before it is
        // compared.
        ConfirmAppointmentActivity confirm = Robolectric.buildActivity(ConfirmAppointmentActivity.class, open).setup().get();
        TextView patient = confirm.findViewById(R.id.txtPatientInfo);
        SignedIn.waitFor(() -> patient.getText().toString().contains("Rahul"));
        // The title and the "(M-34)" suffix come from patient 51's server row, combining sex and
        // age into one line.
        assertEquals("Mr. Rahul Sharma (M-34)", patient.getText().toString());
        assertEquals("Lipid Profile", ((TextView) confirm.findViewById(R.id.txtTestName)).getText().toString());
        confirm.findViewById(R.id.layoutConfirmAppointment).performClick();
        Intent back = SignedIn.next(confirm);
        assertEquals(Appointments.class.getName(), back.getComponent().getClassName());
        // The server row, not the screen, is what proves the confirm call reached the backend and
        // set isBilled to 1.
        assertEquals(1, server.row("appointments", "id", 92).getInt("isBilled"));

        // The billed appointment on the confirmed tab opens its bill
        Appointments appointments = Robolectric.buildActivity(Appointments.class, back).setup().get();
        RecyclerView confirmed = appointments.findViewById(R.id.recyclerConfirmedAppointments);
        SignedIn.waitFor(() -> confirmed.getChildCount() > 0);
        // The first row on the confirmed tab is the appointment just billed, since it is the only
        // confirmed one this test creates.
        confirmed.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        BillReceipt receipt = Robolectric.buildActivity(BillReceipt.class, SignedIn.next(appointments)).setup().get();
        TextView billNo = receipt.findViewById(R.id.txtbillId);
        SignedIn.waitFor(() -> billNo.getText().toString().startsWith("Bill Id :"));
        // The receipt's bill number has to equal the billId the server stored on appointment 92,
        // tying the appointment to its bill.
        assertEquals("Bill Id : " + server.row("appointments", "id", 92).getInt("billId"), billNo.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void newAppointmentIsBookedOnceTheFieldsAreValid() throws Exception {
        LabServer server = Screens.server();
        // Clearing the lab's indirect registration number makes the app ask for a mobile number in
        // a popup when none is typed, which the last part of this test relies on.
        server.row("labs", "labId", 1).put("indirectRegNo", "");
        Screens.signedIn("labadmin", "lab123");
        TakeNewAppointmentActivity booking = Robolectric.setupActivity(TakeNewAppointmentActivity.class);
        EditText mobile = booking.findViewById(R.id.editTextPatientNumber);
        EditText email = booking.findViewById(R.id.editTextPatientEmail);
        assertFalse(booking.findViewById(R.id.progressRegistration).isShown()); // no spinner until the booking is sent
        ((EditText) booking.findViewById(R.id.editTextPatientName)).setText("Meera Iyer");
        // Five digits fail the number check, so tapping billing sets the "Enter valid number"
        // error on the mobile field.
        mobile.setText("98765");
        Screens.tap(booking.findViewById(R.id.billingLayout));
        assertEquals("Enter valid number", mobile.getError().toString());

        mobile.setText("9876500077");
        email.setText("meera@mail");
        Screens.tap(booking.findViewById(R.id.billingLayout));
        // With a valid mobile but a malformed email and no date, the missing date is reported
        // first; the email error only appears once a date is picked.
        assertEquals(android.view.View.VISIBLE, booking.findViewById(R.id.txtDateError).getVisibility());
        booking.findViewById(R.id.btnAppointmentDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pressing OK on the custom picker accepts its default date, which clears the date error
        // for the next tap.
        Screens.tap(picker.findViewById(R.id.btnOKCustomDatePicker));
        mobile.setText("9876500077");
        Screens.tap(booking.findViewById(R.id.billingLayout));
        assertEquals("Enter a valid Email", email.getError().toString());

        email.setText("meera@mail.example");
        mobile.setText(""); // no mobile, and the lab has no indirect number: one tap shows one popup asking for one
        int shown = ShadowDialog.getShownDialogs().size();
        Screens.tap(booking.findViewById(R.id.billingLayout));
        // Exactly one new dialog must appear, so a second popup stacked on the same tap fails this
        // count.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.txtViewPhoneNumberIndirectRegistration)).setText("9876500077");
        Screens.tap(popup.findViewById(R.id.tvRegister));
        // Registering from the popup has to dismiss it before the screen moves on to Appointments.
        assertFalse(popup.isShowing());
        assertEquals(Appointments.class.getName(), SignedIn.next(booking).getComponent().getClassName());
        assertNotNull(server.row("patients", "fullName", "Meera Iyer"));
        int patientId = server.row("patients", "fullName", "Meera Iyer").getInt("id");
        // The new patient has exactly one appointment, which guards against the popup path booking
        // twice.
        assertEquals(1, server.rows("appointments", a -> a.optInt("patientId") == patientId).size());
    }
}
