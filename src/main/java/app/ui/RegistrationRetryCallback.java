/*
 * Retries a stored registration through three chained server steps: registration, survey
 * submission, then bill creation. The registration reply supplies the patient id, which goes to
 * the survey task and is then written into the bill data. The local survey dump at the given
 * position is deleted when the bill succeeds, or when any step fails with the message "duplicate
 * barcode found". Any other failure keeps the dump for a later retry. Every failure is shown as a
 * long toast.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import com.velvavel.CovidQuestionnaire;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;
import app.network.FormSubmitTask;
import app.network.SurveySubmitTask;

public class RegistrationRetryCallback implements FormSubmitTask.FormSubmitListener {
    private final CovidQuestionnaire.ConnectivityReceiver parent;
    private final JSONObject surveyData;
    private final JSONObject billData;
    private final DatabaseHelper adapter;
    private final int position;

    public RegistrationRetryCallback(CovidQuestionnaire.ConnectivityReceiver parent, JSONObject surveyData, JSONObject billData, DatabaseHelper adapter, int position) {
        this.parent = parent;
        this.surveyData = surveyData;
        this.billData = billData;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt yields 0 when the reply has no "patientId", and the chain still continues
            // with that id.
            int patientId = jsonObject.optInt("patientId");
            Log.d("REG RESP RETRY",message);
            new SurveySubmitTask(parent.questionnaire, patientId, surveyData, new SurveySubmitTask.SurveyCallback() {
                @Override
                public void onFailure(String errorMessage) {
                    Toast.makeText(parent.questionnaire.getApplicationContext(),errorMessage, Toast.LENGTH_LONG).show();
                    Log.d("RESPONSE","SURVEY STORE FAILED -> "+errorMessage);
                    // Only the received message is lower-cased, so any capitalisation of this
                    // exact text matches, but extra words or spaces do not.
                    if(errorMessage.toLowerCase().equals("duplicate barcode found")){
                        adapter.deleteSurveyDump(position);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        // If this put fails, the bill is still created, just without the patient
                        // id.
                        billData.put("patientId", patientId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new CreateBillTask(parent.questionnaire, billData, new CreateBillTask.BillCallback() {
                        @Override
                        public void onSuccess(int billId) {
                            Log.d("RESPONSE","BILL DONE TYPE 1 "+billId);
                            // The dump is removed only after the bill exists, so an entry that
                            // stopped partway stays available for the next retry.
                            adapter.deleteSurveyDump(position);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Toast.makeText(parent.questionnaire.getApplicationContext(),errorMessage, Toast.LENGTH_LONG).show();
                            Log.d("RESPONSE","BILL FAILED TYPE 1 -> "+errorMessage);
                            if(errorMessage.toLowerCase().equals("duplicate barcode found")){
                                adapter.deleteSurveyDump(position);
                            }
                        }
                    }).execute();
                }
            }).execute();
        } catch (JSONException e) {
            // A registration reply that is not valid JSON ends the retry here and leaves the dump
            // in place.
            e.printStackTrace();
            Log.d("RESPONSE","EXCEPTION  -> "+e.getMessage());
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        Toast.makeText(parent.questionnaire.getApplicationContext(),errorMessage, Toast.LENGTH_LONG).show();
        Log.d("RESPONSE","REG STORE FAILED -> "+errorMessage);
        if(errorMessage.toLowerCase().equals("duplicate barcode found")){
            adapter.deleteSurveyDump(position);
        }
    }
}
