/*
 * Handles the survey reply for one stored entry. On success it adds the patient id to the survey
 * JSON and sends that same object as a bill request, and the bill reply decides whether the entry
 * at index is deleted. A duplicate barcode error from either the survey or the bill also deletes
 * the entry, while any other error leaves it.
 */
package app.covid.handlers;

import android.util.Log;

import com.velvavel.covid19.Covid19;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;
import app.network.SurveySubmitTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyResultCallback implements SurveySubmitTask.SurveyCallback {
    private final int index;
    private final Covid19 covid;
    private final JSONObject surveyJson;
    private final int patientId;
    private final DatabaseHelper queue;

    public SurveyResultCallback(Covid19 covid, JSONObject surveyJson, int patientId, DatabaseHelper queue, int index) {
        this.covid = covid;
        this.surveyJson = surveyJson;
        this.patientId = patientId;
        this.queue = queue;
        this.index = index;
    }

    @Override
    public void onFailure(String error) {
        Log.d("RESPONSE", "SURVEY STORE FAILED - " + error);

        // Case is ignored, so "DUPLICATE BARCODE FOUND" matches, but "duplicate barcode" does not.
        if (error.toLowerCase().equals("duplicate barcode found")) {
            queue.deleteSurveyDump(index);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            // The survey object itself receives patientId and becomes the bill body. If put
            // throws, the error is printed and the bill is still sent.
            surveyJson.put("patientId", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new CreateBillTask(covid, surveyJson, new CreateBillTask.BillCallback() {
            @Override
            public void onFailure(String error) {
                Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + error);

                if (error.toLowerCase().equals("duplicate barcode found")) {
                    queue.deleteSurveyDump(index);
                }
            }

            @Override
            public void onSuccess(int billId) {
                Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                // The entry is deleted only here, or on a duplicate barcode error, so any other
                // failure keeps it stored.
                queue.deleteSurveyDump(index);
            }
        }).execute();
    }
}
