/*
 * Dialog button handler that starts the questionnaire submission. It logs an analytics event,
 * increments and persists the completed-survey count, inserts one covidSurveySummary row per
 * selected test, builds a patient JSON from the intent extras, and runs FormSubmitTask with a
 * RegistrationCallback. The count and rows are written before registration is attempted, so they
 * remain even when registration later fails. The empty imageResponse object becomes the callback's
 * surveyDump and is filled only on failure paths.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import app.common.DialogUtil;
import app.model.CovidTest;
import app.network.FormSubmitTask;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.CovidQuestionnaire;

import org.json.JSONObject;

/**
 * Handles submission of the COVID-19 survey.
 * Collects form data, updates local preferences, 
 * builds patient and survey JSON objects, and
 * initiates the registration submission task.
 */
public class SubmitSurveyListener implements DialogInterface.OnClickListener {

    public final CovidQuestionnaire owner;

    public SubmitSurveyListener(CovidQuestionnaire owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Log the submit button click
        FirebaseAnalytics firebaseAnalytics =
                FirebaseAnalytics.getInstance(owner.getApplicationContext());

        //---Google_Event_Logging---
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Button_Clicked");
            bundle.putString("value", "btn_submit_covid19_survey");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Submit COVID survey");

            firebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + "btn_submit_covid19_survey");

        } catch (Exception e) {
            // An analytics failure is logged and submission continues.
            DialogUtil.logError(e, DialogUtil.errorMessage(e, ""), "Error_Google Analytics");
        }
        //---Google_Event_Logging---

        int totalPersons = CovidQuestionnaire.DEFAULT_VALUE;
        // RegistrationCallback later passes owner.extras to buildSurveyJson, so it is read from
        // the intent here first.
        owner.extras = owner.getIntent().getExtras();
        JSONObject imageResponse = new JSONObject();

        // Update count of completed surveys in preferences
        owner.completedSurvey++;
        // The count rises on every press, before any network result is known, and commit writes it
        // synchronously.
        owner.prefs.edit().putInt("completed_survey", owner.completedSurvey).commit();

        // Insert selected test entries into SQLite
        for (CovidTest item : owner.selectedTests) {

            String sampleId = item.extra;
            // Every row for this submission gets the household_id answer as its order_id.
            String orderId = owner.answers.optString("household_id");

            // An empty extra becomes "-". A null extra stays null, and String.valueOf below turns
            // it into the text "null".
            if (sampleId != null && sampleId.isEmpty()) {
                sampleId = "-";
            } else {
                sampleId = item.extra;
            }

            // Values go in as bind arguments to execSQL rather than being joined into the SQL
            // text.
            String sql = "Insert into covidSurveySummary(order_id, sample_id) " +
                    "values (?, ?)";

            // No lookup for existing rows comes before the insert, so a repeated submit adds the
            // rows again.
            owner.dataStore.getWritableDatabase()
                    .execSQL(sql, new Object[]{String.valueOf(orderId), String.valueOf(sampleId)});
        }

        // Build patient JSON for registration
        JSONObject patientInfo = new JSONObject();

        try {
            patientInfo.put("fullName", owner.extras.getString("patientName"));
            patientInfo.put("patientId", owner.extras.getString("patientId"));
            patientInfo.put("gender", owner.extras.getString("gender"));
            patientInfo.put("countryCode", owner.extras.getString("countryCode"));
            patientInfo.put("designation", owner.extras.getString("designation"));
            patientInfo.put("age", owner.extras.getString("age"));
            patientInfo.put("dob", owner.extras.getString("dob"));
            patientInfo.put("patientType", owner.extras.getString("patientType"));

            // City and area are both filled from the area extra
            patientInfo.put("city", owner.extras.getString("area"));
            patientInfo.put("area", owner.extras.getString("area"));

            patientInfo.put("mobile", owner.extras.getString("mobile"));
            // A missing email becomes an empty string. Any other missing string extra is put as
            // null, which makes org.json's put remove that key.
            patientInfo.put("email", owner.extras.getString("email") != null ? owner.extras.getString("email") : "");
            // Bundle.getInt returns 0 when isDirect is absent.
            patientInfo.put("isDirect", owner.extras.getInt("isDirect"));

            // Submit registration details and handle callback
            FormSubmitTask formSubmitTask =
                    new FormSubmitTask(owner, patientInfo, new RegistrationCallback(owner, patientInfo, imageResponse));

            // patientInfo also goes to the callback as its registration object, which receives
            // patientId on success.
            formSubmitTask.execute();

        } catch (Exception e) {
            // If extras is null, the first getString throws inside this try, so the error is
            // printed and registration never starts.
            e.printStackTrace();
        }
    }
}
