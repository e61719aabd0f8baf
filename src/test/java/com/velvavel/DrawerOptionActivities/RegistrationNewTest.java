/*
 * Drives the patient registration screen under Robolectric against a LabServer stub, after signing
 * in through DrawerScreens. The first test fills the form and checks that the focused field lights
 * its label. It then adds and cancels an ID-proof row, checks the ten-digit contact rule through a
 * toast, and follows the started Billing intent back to the stub's patients table. The second test
 * checks that leaving the name field keeps a two-word name unchanged. The third feeds the
 * alternate-number autocomplete, picks its first suggestion and reads the activity's
 * existingPatient and labUserId fields.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavel.Billing;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import labstub.LabServer;

/** Register a new patient on phones, then go on to billing with the new patient's id; an alternate-number suggestion picks an existing patient. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationNewTest {

    @Test
    public void registersNewPatientAndOpensBilling() throws Exception {
        // The stub is kept so the patient row written during the billing step can be read back at
        // the end.
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        RegistrationNew registration = Robolectric.setupActivity(RegistrationNew.class);
        ((EditText) registration.findViewById(R.id.editTextPatientNumber)).setText("9000012345");
        registration.findViewById(R.id.registerNewPatientLayout).performClick();
        Screens.tap(registration.findViewById(R.id.editTextPatientName)); // the field in focus lights its own label
        // The colour is read after the tap, so it reflects the focused state, and the ARGB value
        // is compared exactly.
        assertEquals(0xFF42A5F5, ((TextView) registration.findViewById(R.id.txtName)).getCurrentTextColor());
        ((EditText) registration.findViewById(R.id.editTextPatientName)).setText("Meera Iyer");
        ((EditText) registration.findViewById(R.id.editTextPatientAge)).setText("29");
        registration.findViewById(R.id.btnAdddetail).performClick();
        // Adding an ID proof inflates one row into layoutInflateIdproof, and that row is reached
        // as child 0.
        registration.findViewById(R.id.layoutAddID).performClick();
        LinearLayout idProofs = registration.findViewById(R.id.layoutInflateIdproof);
        idProofs.getChildAt(0).findViewById(R.id.editTextIDName).requestFocus(); // the form scrolls to the new row
        Screens.tap(idProofs.getChildAt(0).findViewById(R.id.layoutCancel));
        // Cancelling from the row's own cancel layout must remove the row, leaving the container
        // at zero children.
        assertEquals(0, idProofs.getChildCount());
        EditText number = registration.findViewById(R.id.editTextPatientNumber);
        // Five digits fall short of the ten required, so billing must not start and a toast is
        // shown instead.
        number.setText("90000"); // a mobile number short of ten digits is refused
        registration.findViewById(R.id.billingLayout).performClick();
        assertEquals("Please enter valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        number.setText("9000012345");
        registration.findViewById(R.id.billingLayout).performClick();
        // Billing starts only after a delay, so the test polls with peek, which leaves the intent
        // queued for getNextStartedActivity below.
        DrawerScreens.waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);

        Intent billing = shadowOf(registration).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals("Meera Iyer", billing.getStringExtra("PatientFullName"));
        // getIntExtra falls back to 0 when patientId is missing, so a missing extra looks up row 0
        // and fails here.
        assertEquals("Meera Iyer", server.row("patients", "id", billing.getIntExtra("patientId", 0)).optString("fullName"));
        // The stored contact is the corrected ten-digit number, not the refused "90000".
        assertEquals("9000012345", server.row("patients", "id", billing.getIntExtra("patientId", 0)).optString("contact"));
    }

    @Test
    public void aNameHoldingTitleLettersKeepsItsFirstWord() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        RegistrationNew registration = Robolectric.setupActivity(RegistrationNew.class);
        EditText name = registration.findViewById(R.id.editTextPatientName);
        name.setText("Andrew Fernandes");
        registration.findViewById(R.id.editTextPatientEmail).requestFocus(); // moving on formats the name
        // The whole string is expected back unchanged, with no word removed or reordered.
        assertEquals("Andrew Fernandes", name.getText().toString());
    }

    @Test
    public void alternateNumberSuggestionMarksTheExistingPatient() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        RegistrationNew registration = Robolectric.setupActivity(RegistrationNew.class);
        AutoCompleteTextView alternate = registration.findViewById(R.id.alternateMobileNumberATV);
        alternate.setText("91234");
        // Advancing the main looper by 200 ms lets any delayed work posted by the text change run
        // before the adapter is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DrawerScreens.waitFor(() -> alternate.getAdapter() != null);
        // The click listener needs an AdapterView parent, so a throwaway ListView carries the
        // autocomplete's adapter.
        ListView suggestions = new ListView(registration);
        suggestions.setAdapter(alternate.getAdapter());
        // Position 0 picks the first suggestion, and the view argument is passed as null.
        alternate.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals(1, registration.existingPatient);
        // Both expected values come from the stub's existing patient for that number.
        assertEquals(51, registration.labUserId);
    }
}
