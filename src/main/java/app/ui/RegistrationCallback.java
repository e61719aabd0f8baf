/*
 * Receives the registration result and drives a three-stage chain: registration, then
 * SurveySubmitTask, then CreateBillTask. Each later task is created only inside the previous
 * stage's success callback. When a stage fails, unless its message is one of the excluded ones,
 * surveyDump is filled with registration, answers and billing payload. It is then stored
 * Base64-encoded in dataStore with tag 0, 1 or 2 for the failing stage, unless a record for that
 * household_id already exists. Full success shows a toast and, 500 ms later, opens the Covid19
 * screen and finishes the questionnaire.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.velvavel.CovidQuestionnaire;
import com.velvavel.covid19.Covid19;

import app.network.CreateBillTask;
import app.network.SurveySubmitTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback executed after patient registration submission.
 * Handles registration response and continues survey
 * submission flow or stores data locally if needed.
 */
public class RegistrationCallback implements app.network.FormSubmitTask.FormSubmitListener {

    /**
     * The owner supplies extras, answers, surveyPayload, dataStore, and the context for every
     * toast and task.
     */
    public final CovidQuestionnaire owner;
    /**
     * This is the patient JSON that was sent for registration; onSuccess adds patientId to it
     * before any later stage can store it.
     */
    public final JSONObject registration;
    /**
     * SubmitSurveyListener passes a new empty JSONObject here. Each failure path overwrites the
     * same three keys with put before storing.
     */
    public final JSONObject surveyDump;

    public RegistrationCallback(CovidQuestionnaire owner, JSONObject registration, JSONObject surveyDump) {
        this.owner = owner;
        this.registration = registration;
        this.surveyDump = surveyDump;
    }

    @Override
    public void onFailure(String status) {

        android.util.Log.d("Error", status);

        // Handle app update requirement or duplicate barcode case
        if (status.equals("App is not updated, Please update to new version")
                || status.toLowerCase().equals("duplicate barcode found")) {

            // These two statuses are only shown and nothing is saved. The first is compared
            // exactly, the second after toLowerCase, so "Duplicate Barcode Found" also matches.
            Toast.makeText(owner.getApplicationContext(), status, Toast.LENGTH_LONG).show();

        } else {

            // Build the survey data with patient id 0
            CovidQuestionnaire.buildSurveyJson(owner, owner.extras, 0, owner.answers);

            // Registration failed, so the survey is built with patient id 0 and stored with tag 0.
            try {
                surveyDump.put("registration", registration);
                surveyDump.put("survey_dump", owner.answers);
                surveyDump.put("billing", owner.surveyPayload);

                // Prevent duplicate local survey storage
                if (!owner.dataStore.hasSurveyDumpSample(owner.answers.optString("household_id"))) {

                    // The existence check comes first and is keyed by household_id, so a second
                    // failure for the same household shows "Survey already exists" instead of
                    // inserting a second record.
                    owner.dataStore.insertSurveyDump(
                            app.util.AppUtils.encodeBase64(surveyDump.toString()),
                            0,
                            owner.answers.optString("household_id")
                    );

                } else {
                    Toast.makeText(owner.getApplicationContext(), "Survey already exists", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // A JSON error skips storing, but the "Saving Survey Locally" toast below still
                // shows.
                e.printStackTrace();
            }

            // This toast shows on every path through this branch, including when the survey
            // already existed.
            Toast.makeText(owner.getApplicationContext(), "Saving Survey Locally", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String response) {

        // String.valueOf logs the text "null" for a null response.
        android.util.Log.d("REG RESP", String.valueOf(response));

        // A null or empty response produces no toast, no task and no local save.
        if (response != null && !response.isEmpty()) {

            try {

                JSONObject json = new JSONObject(response);
                // A missing code counts as 200, so a body such as {"patientId":12} is treated as
                // success with patient id 12.
                final int code = json.optInt("code", 200);

                if (code == 200) {

                    // optInt gives 0 when patientId is missing, the same id the
                    // registration-failure path uses.
                    int patientId = json.optInt("patientId");

                    // Build final survey payload using patient ID
                    CovidQuestionnaire.buildSurveyJson(owner, owner.extras, patientId, owner.answers);
                    // Adding the id here means any later stage failure stores the registration
                    // with it.
                    registration.put("patientId", patientId);

                    // Submit survey details after registration success
                    SurveySubmitTask submitTask =
                            new SurveySubmitTask(
                                    owner.getApplicationContext(),
                                    patientId,
                                    owner.answers,
                                    new SurveySubmitTask.SurveyCallback() {

                                        // Survey submission failed. The error is toasted first,
                                        // and only the duplicate-barcode message skips local
                                        // storage.
                                        @Override
                                        public void onFailure(String error) {

                                            Toast.makeText(owner.getApplicationContext(), error, Toast.LENGTH_LONG).show();

                                            if (!error.toLowerCase().equals("duplicate barcode found")) {
                                                try {
                                                    surveyDump.put("registration", registration);
                                                    surveyDump.put("survey_dump", owner.answers);
                                                    surveyDump.put("billing", owner.surveyPayload);

                                                    if (!owner.dataStore.hasSurveyDumpSample(owner.answers.optString("household_id"))) {
                                                        // Tag 1 marks a failure in the survey stage, after
                                                        // registration succeeded.
                                                        owner.dataStore.insertSurveyDump(
                                                                app.util.AppUtils.encodeBase64(surveyDump.toString()),
                                                                1,
                                                                owner.answers.optString("household_id")
                                                        );
                                                    } else {
                                                        Toast.makeText(owner.getApplicationContext(),
                                                                "Survey already exists",
                                                                Toast.LENGTH_LONG).show();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String message) {

                                            // Any exception while creating or starting the bill
                                            // task falls into the empty catch, so nothing is shown
                                            // or stored.
                                            try {

                                                // The bill task is built and started only inside the
                                                // survey success callback, so billing never starts
                                                // unless the survey was accepted.
                                                new CreateBillTask(
                                                        owner,
                                                        owner.surveyPayload,
                                                        new CreateBillTask.BillCallback() {

                                                            // Billing failed; the handling matches the survey
                                                            // stage, but the record is stored with tag 2.
                                                            @Override
                                                            public void onFailure(String error) {

                                                                Toast.makeText(owner.getApplicationContext(), error, Toast.LENGTH_LONG).show();

                                                                if (!error.toLowerCase().equals("duplicate barcode found")) {
                                                                    try {
                                                                        surveyDump.put("registration", registration);
                                                                        surveyDump.put("survey_dump", owner.answers);
                                                                        surveyDump.put("billing", owner.surveyPayload);

                                                                        if (!owner.dataStore.hasSurveyDumpSample(owner.answers.optString("household_id"))) {
                                                                            owner.dataStore.insertSurveyDump(
                                                                                    app.util.AppUtils.encodeBase64(surveyDump.toString()),
                                                                                    2,
                                                                                    owner.answers.optString("household_id")
                                                                            );
                                                                        } else {
                                                                            Toast.makeText(owner.getApplicationContext(),
                                                                                    "Survey already exists",
                                                                                    Toast.LENGTH_LONG).show();
                                                                        }

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onSuccess(int orderId) {

                                                                // orderId is not read; any billing success shows
                                                                // this toast and schedules navigation.
                                                                Toast.makeText(owner.getApplicationContext(),
                                                                        "Survey Complete",
                                                                        Toast.LENGTH_LONG).show();

                                                                // redirect back to Covid19 screen
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // This runs 500 ms later on a Handler tied to the
                                                                        // creating thread's looper. Calling finish after
                                                                        // starting Covid19 removes the questionnaire from
                                                                        // the back stack.
                                                                        Intent i = new Intent(owner, Covid19.class);
                                                                        owner.startActivity(i);
                                                                        owner.finish();
                                                                    }
                                                                }, 500);
                                                            }
                                                        }
                                                ).execute();

                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                            );

                    // execute only starts the survey submission; the callback above continues the
                    // chain.
                    submitTask.execute();

                } else {
                    // Any code other than 200 only shows a toast; unlike onFailure, nothing is
                    // stored locally.
                    Toast.makeText(owner.getApplicationContext(), "Registration Failed", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // A malformed response or JSON error is printed, with no toast and no local save.
                e.printStackTrace();
            }
        }
    }
}
