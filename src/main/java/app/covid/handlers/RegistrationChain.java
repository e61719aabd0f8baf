/*
 * Drives the resubmission of one stored entry in three steps. When the registration reply arrives,
 * it reads the patient id and submits the survey for that patient. When the survey succeeds, it
 * sends the bill with the patient id added. Each step starts only after the step before it
 * succeeds, and each failure toasts the error and ends the chain. The stored entry at index is
 * deleted only after the bill succeeds, or at any step when the error is a duplicate barcode.
 */
package app.covid.handlers;

import android.util.Log;
import android.widget.Toast;

import com.velvavel.covid19.Covid19;

import app.database.DatabaseHelper;
import app.network.CreateBillTask;
import app.network.FormSubmitTask;
import app.network.SurveySubmitTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationChain implements FormSubmitTask.FormSubmitListener {
    private final Covid19 covid;
    private final JSONObject surveyJson;
    private final JSONObject billJson;
    private final DatabaseHelper queue;
    private final int index;

    public RegistrationChain(Covid19 covid, JSONObject surveyJson, JSONObject billJson, DatabaseHelper queue, int index) {
        this.covid = covid;
        this.surveyJson = surveyJson;
        this.billJson = billJson;
        this.queue = queue;
        this.index = index;
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(covid.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        Log.d("RESPONSE", "REG STORE FAILED -> " + error);

        // Errors are lowercased before the compare, so "Duplicate barcode found" from this or any
        // later step drops the entry. Other errors leave it stored.
        if (error.toLowerCase().equals("duplicate barcode found")) {
            queue.deleteSurveyDump(index);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when patientId is absent or not a number, and the chain still goes
            // on using 0.
            final int patientId = jsonObject.optInt("patientId");
            Log.d("REG RESP RETRY", response);

            new SurveySubmitTask(covid, patientId, surveyJson, new SurveySubmitTask.SurveyCallback() {
                @Override
                public void onFailure(String error) {
                    Toast.makeText(covid.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    Log.d("RESPONSE", "SURVEY STORE FAILED -> " + error);

                    if (error.toLowerCase().equals("duplicate barcode found")) {
                        queue.deleteSurveyDump(index);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // Adds patientId to the bill body. If put throws, the exception is only
                        // printed and the bill is still sent.
                        billJson.put("patientId", patientId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new CreateBillTask(covid, billJson, new CreateBillTask.BillCallback() {
                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(covid.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                            Log.d("RESPONSE", "BILL FAILED TYPE 1 -> " + error);

                            if (error.toLowerCase().equals("duplicate barcode found")) {
                                queue.deleteSurveyDump(index);
                            }
                        }

                        @Override
                        public void onSuccess(int billId) {
                            Log.d("RESPONSE", "BILL DONE TYPE 1 " + billId);
                            queue.deleteSurveyDump(index);
                        }
                    }).execute();
                }
            }).execute();

        } catch (JSONException e) {
            // A reply that is not JSON stops here. No survey or bill is sent, and the entry stays
            // stored.
            e.printStackTrace();
            Log.d("RESPONSE", "EXCEPTION  -> " + e.getMessage());
        }
    }
}
