package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseHelper;
import app.util.AppUtils2;
import labstub.LabServer;

/** J37: field registration opens the survey with the patient's details, the filled survey is submitted; a stored failed submission is replayed when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class CovidRegistrationTest {

    @Test
    public void registersThenReplaysStoredSurvey() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        CovidRegistration registration = Robolectric.setupActivity(CovidRegistration.class);
        ((EditText) registration.findViewById(R.id.patient_name)).setText("Sunil Verma");
        ((EditText) registration.findViewById(R.id.age)).setText("40");
        ((RadioGroup) registration.findViewById(R.id.gender_group)).check(R.id.male);
        RadioGroup consent = registration.findViewById(R.id.consent_group);
        ((RadioButton) consent.getChildAt(0)).setChecked(true);
        ((EditText) registration.findViewById(R.id.mobile_number)).setText("9876512345");
        registration.findViewById(R.id.covid_next).performClick();
        Intent survey = SignedIn.next(registration);
        assertEquals("Sunil Verma", survey.getStringExtra("patientName"));
        assertEquals("9876512345", survey.getStringExtra("mobile"));

        CovidQuestionnaire questionnaire = Robolectric.buildActivity(CovidQuestionnaire.class, survey).setup().get();
        SignedIn.waitFor(() -> questionnaire.sectionsAdapter != null && questionnaire.findViewById(R.id.retry).getVisibility() == View.GONE);
        assertNotNull(questionnaire.sectionsAdapter);

        // the survey: the COVID test with its sample id, the camp, ward and area; then submitted
        RecyclerView tests = questionnaire.findViewById(R.id.tests_list);
        SignedIn.waitFor(() -> tests.getChildCount() > 0);
        ((CheckBox) tests.getChildAt(0).findViewById(R.id.test_name)).setChecked(true);
        ((EditText) tests.getChildAt(0).findViewById(R.id.manual_sample_text)).setText("S-901");
        ((EditText) questionnaire.findViewById(R.id.camp_name)).setText("Ward 4 camp");
        ((RadioButton) ((RadioGroup) questionnaire.findViewById(R.id.ward)).getChildAt(0)).setChecked(true);
        ((RadioButton) ((RadioGroup) questionnaire.findViewById(R.id.slum_group)).getChildAt(0)).setChecked(true);
        questionnaire.findViewById(R.id.q_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.waitFor(() -> server.row("patients", "fullName", "Sunil Verma") != null && server.rows("bills",
                b -> b.optInt("patientId") == server.row("patients", "fullName", "Sunil Verma").optInt("id")).size() == 1);
        int surveyed = server.row("patients", "fullName", "Sunil Verma").getInt("id");
        assertEquals("S-901", new JSONObject(server.rows("surveys", s -> s.optInt("user_details_id") == surveyed).get(0)
                .getString("survey_json")).getString("household_id"));
        assertEquals(1, server.rows("bills", b -> b.optInt("patientId") == surveyed).size());

        // a submission that failed at registration, stored as the survey screen stores it
        JSONObject dump = new JSONObject()
                .put("registration", new JSONObject().put("fullName", "Meena Rao").put("mobile", "9876512345").put("gender", "Male")
                        .put("age", "40").put("designation", "Mr.").put("countryCode", "91").put("patientType", "D").put("isDirect", 1))
                .put("survey_dump", new JSONObject().put("household_id", "HH-77").put("fever", "No"))
                .put("billing", new JSONObject().put("patientName", "Meena Rao").put("token", "labadmin-1").put("paymentMode", "CASH")
                        .put("testList", new JSONArray().put(new JSONObject().put("testID", 41).put("testName", "Complete Blood Count").put("testQuantity", 1))));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertSurveyDump(AppUtils2.encodeBase64(dump.toString()), 0, "HH-77");
        questionnaire.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignedIn.waitFor(() -> db.getSurveyDumps().length() == 0);
        assertEquals(0, db.getSurveyDumps().length());
        JSONObject patient = server.row("patients", "fullName", "Meena Rao");
        int patientId = patient.getInt("id");
        assertEquals(1, server.rows("surveys", s -> s.optInt("user_details_id") == patientId).size());
        assertEquals(1, server.rows("bills", b -> b.optInt("patientId") == patientId).size());
    }
}
