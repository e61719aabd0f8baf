/*
 * Posts a bill JSON object to the organization billing endpoint and reports the outcome through
 * BillCallback. The constructor shows a spinner dialog at once, onPreExecute adds the stored
 * user's caption as "token" to the bill JSON and serializes it into the single "billObject" form
 * field, doInBackground sends that map, and onPostExecute dismisses the dialog and parses the
 * reply. The params map is filled on the UI thread before the background send reads it.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBillTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    /**
     * Filled once in onPreExecute; if that step throws, the request is sent with an empty map.
     */
    public final HashMap<String,String> params = new HashMap<>();
    public BillCallback callback;
    public final JSONObject billDetails ;
    public final ProgressDialog progressDialog;
    public DatabaseHelper tokenClient;
    public Badge user;

    @Override
    public String doInBackground(Void... voids) {
        Log.d("Bill D", ""+params.toString());
        return new ApiClient().sendPostRequest(AppUtils.orgBillingUrl,params);
    }

    @Override
    public void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        try {
            if (jsonString != null && jsonString != "") {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Only a reply whose "code" is 200 counts as success; optInt yields 0 for a
                // missing or non-numeric code, so such replies go to onFailure, and a missing
                // billId is likewise passed as 0.
                if (jsonObject.optInt("code") == 200) {
                    if (callback != null) {
                        callback.onSuccess(jsonObject.optInt("billId"));
                    }
                }else {
                    if (callback != null) {
                        callback.onFailure("Something went wrong");
                    }
                }
            }else {
                if (callback != null) {
                    callback.onFailure("Something went wrong");
                }
            }
        }catch (JSONException e) {
            if (callback != null) {
                callback.onFailure("Something went wrong");
            }
        }

        Log.d("BILL", String.valueOf(jsonString));
    }

    public CreateBillTask(Context context, JSONObject billDetails, BillCallback callback){
        this.context = context;
        this.billDetails = billDetails;
        this.callback = callback;
        // The dialog is shown from the constructor, so the task has to be built where UI can be
        // shown; onPostExecute is where it is closed.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {

            tokenClient = new DatabaseHelper(context);
            // Reads the record with id 1 as the current user; its caption is what goes out as the
            // token.
            user = tokenClient.getDeveloper(1);
            // Writes into the caller's billDetails object, so the caller's JSON also gains the
            // "token" key.
            billDetails.put("token", user.caption);

            params.put("billObject", String.valueOf(billDetails));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface BillCallback {
        void onSuccess(int billId);

        void onFailure(String jsonString);
    }
}
