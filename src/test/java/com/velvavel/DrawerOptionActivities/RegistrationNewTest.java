package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvavel.Billing;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import labstub.LabServer;

/** J22: register a new patient on phones, then go on to billing with the new patient's id. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationNewTest {

    @Test
    public void registersNewPatientAndOpensBilling() throws Exception {
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        RegistrationNew registration = Robolectric.setupActivity(RegistrationNew.class);
        ((EditText) registration.findViewById(R.id.editTextPatientNumber)).setText("9000012345");
        registration.findViewById(R.id.registerNewPatientLayout).performClick();
        ((EditText) registration.findViewById(R.id.editTextPatientName)).setText("Meera Iyer");
        ((EditText) registration.findViewById(R.id.editTextPatientAge)).setText("29");
        registration.findViewById(R.id.billingLayout).performClick();
        DrawerScreens.waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);

        Intent billing = shadowOf(registration).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals("Meera Iyer", billing.getStringExtra("PatientFullName"));
        assertEquals("Meera Iyer", server.row("patients", "id", billing.getIntExtra("patientId", 0)).optString("fullName"));
    }
}
