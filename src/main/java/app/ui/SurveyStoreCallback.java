/*
 * Handles the reply to a survey submission for a stored entry. On success it adds the known
 * patient id to the bill data and starts bill creation. The local survey dump at the given
 * position is deleted once the bill is created, or when the survey or the bill step fails with
 * "duplicate barcode found". Other failures are only logged, with no toast, so the dump remains.
 */
package app.ui;

import android.util.Log;

import com.velvavel.CovidQuestionnaire;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;
import app.network.SurveySubmitTask;

public class SurveyStoreCallback implements SurveySubmitTask.SurveyCallback {
    private final CovidQuestionnaire.ConnectivityReceiver parent;
    private final JSONObject billData;
    private final int patientId;
    private final DatabaseHelper adapter;
    private final int position;

    public SurveyStoreCallback(CovidQuestionnaire.ConnectivityReceiver parent, JSONObject billData, int id, DatabaseHelper adapter, int position) {
        this.parent = parent;
        this.billData = billData;
        patientId = id;
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onFailure(String errorMessage) {
        Log.d("RESPONSE", "SURVEY STORE FAILED - " + errorMessage);
        if(errorMessage.toLowerCase().equals("duplicate barcode found")){
            adapter.deleteSurveyDump(position);
        }
    }

    @Override
    public void onSuccess(String message) {
        try {
            // billData is modified in place. If the put fails, the bill is still sent without the
            // id.
            billData.put("patientId", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CreateBillTask(parent.questionnaire, billData, new CreateBillTask.BillCallback() {
            @Override
            public void onSuccess(int billId) {
                Log.d("RESPONSE","BILL DONE TYPE 1 "+billId);
                // Deleting only after the bill succeeds keeps the entry for a later attempt if
                // bill creation fails for another reason.
                adapter.deleteSurveyDump(position);
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d("RESPONSE","BILL FAILED TYPE 1 -> "+errorMessage);
                if(errorMessage.toLowerCase().equals("duplicate barcode found")){
                    adapter.deleteSurveyDump(position);
                }
            }
        }).execute();

    }
}
