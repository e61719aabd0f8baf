/*
 * Updates a sample's manual sample id on the server, sending the stored user's token, sampleId and
 * manualSampleId as form fields behind a spinner. onPreExecute loads the user and shows the
 * dialog, doInBackground builds and posts the map, and onPostExecute dismisses the dialog and
 * passes any non-empty reply text to AttachCallback. There is no failure callback; failures end in
 * a log line and a toast.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

public class SampleAttachTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final int sampleId ;
    public final String manualSampleId ;
    public final AttachCallback callback;
    public ProgressDialog progressDialog;
    public DatabaseHelper tokenClient;
    public Badge user;

    @Override
    public String doInBackground(Void... voids) {
        HashMap<String,String> params = new HashMap<>();
        params.put("token", user.caption);
        // Sent as decimal text, e.g. 57 becomes "57".
        params.put("sampleId", "" + sampleId);
        params.put("manualSampleId", manualSampleId);
        return new ApiClient().sendPostRequest(AppUtils.updateManualSampleIdUrl ,params);
    }

    @Override
    public void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        progressDialog.dismiss();
        try {
            // A null or empty reply skips the callback and falls through to the log and toast
            // below.
            if (jsonString != null && !jsonString.equals("")) {
                if(callback!=null)
                    callback.onSuccess(jsonString);
                return;
            }
        }catch (Exception e) {
            // Reached only when the callback throws; the exception text replaces the reply in the
            // log.
            jsonString = e.toString();
        }
        Log.e("EXCEPTION RAISE", String.valueOf(jsonString));
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
    }

    public SampleAttachTask(Context context, int sampleId, String manualSampleId, AttachCallback callback){
        this.context = context;
        this.sampleId = sampleId;
        this.manualSampleId = manualSampleId;
        this.callback = callback;
    }

    public interface AttachCallback {
        void onSuccess(String jsonString);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        tokenClient = new DatabaseHelper(context);
        // The record with id 1 supplies the token sent in doInBackground, so it must be loaded
        // before the background step runs.
        user = tokenClient.getDeveloper(1);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while we attach file to bill");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
}
