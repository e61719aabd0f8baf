/*
 * Covers field registration for COVID surveys and the questionnaire that follows it, against the
 * stub lab server. The registration screen passes the patient's details to the questionnaire
 * through intent extras. The fill and submit helpers answer and send a survey, and the checks then
 * read the server's patients, surveys and bills rows. When the HTTP server is stopped, a submitted
 * survey lands in the local DatabaseHelper dumps until a connectivity broadcast replays it. Other
 * tests cover the title of a changed picked patient, the summary row and CSV export, and keeping
 * the temperature box when Fever changes to another answer that also asks for it.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velvavel.covid19.Covid19;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import labstub.LabServer;

/** Field registration opens the survey with the patient's details (a dial code picked from the country list), the filled survey (Fever = Yes with its temperature) is submitted; one sent while the server is unreachable is stored and replayed when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class CovidRegistrationTest {

    @Test
    public void registersThenReplaysStoredSurvey() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        CovidRegistration registration = Robolectric.setupActivity(CovidRegistration.class);
        ((EditText) registration.findViewById(R.id.patient_name)).setText("Sunil Verma");
        ((EditText) registration.findViewById(R.id.age)).setText("40 "); // a space typed after the age
        ((RadioGroup) registration.findViewById(R.id.gender_group)).check(R.id.male);
        RadioGroup consent = registration.findViewById(R.id.consent_group);
        ((RadioButton) consent.getChildAt(0)).setChecked(true);
        ((EditText) registration.findViewById(R.id.mobile_number)).setText("9876512345");
        Screens.tap(registration.findViewById(R.id.txtChangeCountryCode));
        Dialog codes = ShadowDialog.getLatestDialog();
        ((EditText) codes.findViewById(R.id.searchView)).setText("Indo");
        // Searching "Indo" leaves one country at the top of the list, and its dial code is shown
        // as +62.
        Screens.tap(((ListView) codes.findViewById(R.id.mListCountry)).getChildAt(0));
        assertEquals("+62", registration.countryCodeText.getText().toString());
        registration.findViewById(R.id.covid_next).performClick();
        Intent survey = SignedIn.next(registration);
        assertEquals("Sunil Verma", survey.getStringExtra("patientName"));
        assertEquals("9876512345", survey.getStringExtra("mobile"));
        assertEquals("40", survey.getStringExtra("age"));

        // The controller is kept so this questionnaire can be destroyed before a second one is
        // built from the same intent.
        ActivityController<CovidQuestionnaire> online = Robolectric.buildActivity(CovidQuestionnaire.class, survey).setup();
        fill(online.get(), "S-901");
        // the sections show their titles, and Fever = Yes shows the temperature to type key by key
        RecyclerView sections = online.get().findViewById(R.id.sections_details);
        assertEquals("Symptoms|Contact history", ((TextView) sections.getChildAt(0).findViewById(R.id.section_title)).getText()
                + "|" + ((TextView) sections.getChildAt(1).findViewById(R.id.section_title)).getText());
        ArrayList<View> yes = new ArrayList<>();
        // The first "Yes" is the Fever answer, the first question of the first section.
        sections.findViewsWithText(yes, "Yes", View.FIND_VIEWS_WITH_TEXT);
        Screens.scrollTo(yes.get(0));
        Screens.tap(yes.get(0));
        // The temperature box is found by its tag, and it exists only after Fever is answered Yes.
        EditText temperature = sections.findViewWithTag("temperature");
        Screens.scrollTo(temperature);
        Screens.tap(temperature);
        // Appending one character at a time mimics typing key by key, so each keystroke's text
        // change is handled.
        for (char key : "101".toCharArray()) temperature.append(String.valueOf(key));
        submit(online.get());
        // The patient row and its bill are created asynchronously, so the wait lasts until both
        // exist and exactly one bill is linked.
        SignedIn.waitFor(() -> server.row("patients", "fullName", "Sunil Verma") != null && server.rows("bills",
                b -> b.optInt("patientId") == server.row("patients", "fullName", "Sunil Verma").optInt("id")).size() == 1);
        int surveyed = server.row("patients", "fullName", "Sunil Verma").getInt("id");
        // The dial code is stored without its plus sign.
        assertEquals("62", server.row("patients", "fullName", "Sunil Verma").getString("countryCode"));
        JSONObject answered = new JSONObject(server.rows("surveys", s -> s.optInt("user_details_id") == surveyed).get(0).getString("survey_json"));
        assertEquals("S-901", answered.getString("household_id"));
        // Fever and temperature carry the answers tapped above, while contact_positive keeps the
        // "No" set by fill.
        assertEquals("Yes|101|No", answered.optString("fever") + "|" + answered.optString("temperature") + "|" + answered.optString("contact_positive"));
        assertEquals(1, server.rows("bills", b -> b.optInt("patientId") == surveyed).size());
        online.destroy();

        // the next survey is sent while the lab server can't be reached: it is stored, and sent when the network is back
        CovidQuestionnaire questionnaire = Robolectric.buildActivity(CovidQuestionnaire.class, survey).setup().get();
        fill(questionnaire, "S-902");
        ((HttpServer) System.getProperties().remove("labstub.server")).stop(0);
        submit(questionnaire);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The failed send leaves exactly one survey dump in the local database.
        SignedIn.waitFor(() -> db.getSurveyDumps().length() == 1);
        assertEquals(1, db.getSurveyDumps().length());
        LabServer.start();
        // A connectivity broadcast after the server restarts triggers the replay, which empties
        // the dumps.
        questionnaire.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignedIn.waitFor(() -> db.getSurveyDumps().length() == 0);
        assertEquals(0, db.getSurveyDumps().length());
        // The replayed survey is the second one for the same patient, at index 1, and it brings a
        // second bill.
        assertEquals("S-902", new JSONObject(server.rows("surveys", s -> s.optInt("user_details_id") == surveyed).get(1)
                .getString("survey_json")).getString("household_id"));
        assertEquals(2, server.rows("bills", b -> b.optInt("patientId") == surveyed).size());
    }

    /** A picked patient's title stays with that patient: with another name and number, the title comes from the gender. */
    @Test
    public void changedPickedPatientTakesTitleFromGender() throws Exception {
        SignedIn.as("labadmin", "lab123");
        CovidRegistration registration = Robolectric.setupActivity(CovidRegistration.class);
        AutoCompleteTextView mobile = registration.findViewById(R.id.mobile_number);
        // A partial number brings up suggestions; picking the first fills the form with Rahul
        // Sharma's stored details.
        mobile.setText("98765432");
        SignedIn.waitFor(mobile::isPopupShowing);
        mobile.setListSelection(0);
        mobile.performCompletion();
        assertEquals("Rahul Sharma", ((EditText) registration.findViewById(R.id.patient_name)).getText().toString());
        mobile.setText("9876500000");
        ((EditText) registration.findViewById(R.id.patient_name)).setText("Anita Rao");
        ((RadioGroup) registration.findViewById(R.id.gender_group)).check(R.id.female);
        ((RadioButton) ((RadioGroup) registration.findViewById(R.id.consent_group)).getChildAt(0)).setChecked(true);
        registration.findViewById(R.id.covid_next).performClick();
        // Once the number, name and gender change, the title comes from the female gender as "Ms."
        // rather than from the patient picked earlier.
        assertEquals("Ms.", SignedIn.next(registration).getStringExtra("designation"));
    }

    /** The summary row a submitted survey leaves for the export keeps its household id, and the exported CSV holds it. */
    @Test
    public void summaryRowKeepsHouseholdId() throws Exception {
        SignedIn.as("labadmin", "lab123");
        Intent survey = new Intent(RuntimeEnvironment.getApplication(), CovidQuestionnaire.class)
                .putExtra("patientName", "Sunil Verma").putExtra("gender", "Male").putExtra("age", "40").putExtra("mobile", "9876512345");
        CovidQuestionnaire questionnaire = Robolectric.buildActivity(CovidQuestionnaire.class, survey).setup().get();
        fill(questionnaire, "S-903");
        submit(questionnaire);
        // completedSurvey reaching 1 shows the submit finished, including the summary row read
        // below.
        SignedIn.waitFor(() -> questionnaire.completedSurvey == 1);
        Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT order_id FROM covidSurveySummary", null);
        row.moveToFirst();
        // The summary table's order_id column holds the household id typed as the sample id.
        assertEquals("S-903", row.getString(0));
        // exported from the COVID screen, the CSV is shared as a file the receiving app can read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.forgetFileProviderFolders();
        Covid19 covid = Robolectric.setupActivity(Covid19.class);
        // Old started intents are cleared so the next one read is the export's chooser.
        shadowOf(covid).clearNextStartedActivities();
        covid.findViewById(R.id.export_data).performClick();
        // The export starts a chooser whose wrapped intent carries the CSV as EXTRA_STREAM, which
        // must be a content URI the receiving app can open.
        Uri csv = shadowOf(covid).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", csv.getScheme());
        assertTrue(new String(covid.getContentResolver().openInputStream(csv).readAllBytes()).contains(",S-903,"));
    }

    /** Fever changed from Yes to Mild, which asks the temperature as well: the box that shows keeps what was typed, and no row is added. */
    @Test
    public void anotherAnswerThatAsksTheTemperatureKeepsItsBox() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        // Edits the stub's survey definition so Fever offers Mild as well, and the temperature
        // field shows for both Yes and Mild.
        JSONArray symptoms = server.db.getJSONObject("covidSurvey").getJSONObject("Section B1").getJSONArray("fields");
        symptoms.getJSONObject(0).put("options", new JSONArray().put("Yes").put("Mild").put("No"));
        symptoms.getJSONObject(1).put("show_for", new JSONArray().put("Yes").put("Mild"));
        Intent survey = new Intent(RuntimeEnvironment.getApplication(), CovidQuestionnaire.class)
                .putExtra("patientName", "Sunil Verma").putExtra("gender", "Male").putExtra("age", "40").putExtra("mobile", "9876512345");
        CovidQuestionnaire questionnaire = Robolectric.buildActivity(CovidQuestionnaire.class, survey).setup().get();
        SignedIn.waitFor(() -> questionnaire.sectionsAdapter != null && questionnaire.findViewById(R.id.retry).getVisibility() == View.GONE);
        RecyclerView fields = ((RecyclerView) questionnaire.findViewById(R.id.sections_details)).getChildAt(0).findViewById(R.id.sections_fields);
        View yes = fields.findViewWithTag("Yes");
        Screens.scrollTo(yes);
        Screens.tap(yes);
        ((EditText) fields.findViewWithTag("temperature")).append("101");
        View mild = fields.findViewWithTag("Mild");
        Screens.scrollTo(mild);
        Screens.tap(mild);
        shadowOf(Looper.getMainLooper()).idle();
        // Two children are Fever and a single temperature box, so switching from Yes to Mild must
        // not add a second box.
        assertEquals(2, fields.getChildCount());
        assertEquals("101", ((EditText) fields.findViewWithTag("temperature")).getText().toString());
    }

    /** The survey: the COVID test with its sample id, the camp, ward and area. */
    static void fill(CovidQuestionnaire questionnaire, String sampleId) throws Exception {
        // The questionnaire is ready only once its sections adapter exists and the retry view is
        // hidden, which means the load succeeded.
        SignedIn.waitFor(() -> questionnaire.sectionsAdapter != null && questionnaire.findViewById(R.id.retry).getVisibility() == View.GONE);
        RecyclerView tests = questionnaire.findViewById(R.id.tests_list);
        SignedIn.waitFor(() -> tests.getChildCount() > 0);
        ((CheckBox) tests.getChildAt(0).findViewById(R.id.test_name)).setChecked(true);
        ((EditText) tests.getChildAt(0).findViewById(R.id.manual_sample_text)).setText(sampleId);
        ((EditText) questionnaire.findViewById(R.id.camp_name)).setText("Ward 4 camp");
        ((RadioButton) ((RadioGroup) questionnaire.findViewById(R.id.ward)).getChildAt(0)).setChecked(true);
        ((RadioButton) ((RadioGroup) questionnaire.findViewById(R.id.slum_group)).getChildAt(0)).setChecked(true);
        // every question answered "No" where it shows
        ArrayList<View> answers = new ArrayList<>();
        // Taps every view whose text contains "No", after scrolling to each, so the survey's
        // yes/no questions are answered No.
        questionnaire.findViewById(R.id.sections_details).findViewsWithText(answers, "No", View.FIND_VIEWS_WITH_TEXT);
        for (View no : answers) {
            Screens.scrollTo(no);
            Screens.tap(no);
        }
    }

    static void submit(CovidQuestionnaire questionnaire) {
        // Next opens a confirmation dialog, and its positive button is what actually sends the
        // survey.
        questionnaire.findViewById(R.id.q_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
