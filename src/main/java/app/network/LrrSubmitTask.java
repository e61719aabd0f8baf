/*
 * Sends an lrr_id with the stored user's token to the sign-with-default-doc endpoint behind a
 * spinner and passes any non-empty reply to LrrListener. onPreExecute loads the user and shows the
 * dialog, doInBackground builds the form map, and onPostExecute dismisses the dialog before
 * deciding. The reply goes through as raw text; its content is not checked here.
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

public class LrrSubmitTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final String lrrId ;
    public final LrrListener callback;
    public ProgressDialog progressDialog;
    public DatabaseHelper tokenClient;
    public Badge user;

    @Override
    public String doInBackground(Void... voids) {
        HashMap<String,String> params = new HashMap<>();
        params.put("token", user.caption);
        // The empty-string concatenation turns a null lrrId into the text "null".
        params.put("lrr_id", "" + lrrId);
        return new ApiClient().sendPostRequest(AppUtils.signWithDefaultDocUrl,params);
    }

    @Override
    public void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        progressDialog.dismiss();
        try {
            // A null or empty reply falls through to the log and a short toast; the listener gets
            // no call in that case.
            if (jsonString != null && !jsonString.equals("")) {
                if (callback != null) {
                    callback.onResponse(jsonString);
                }
                // Returning here skips the toast, which is reached only on an empty reply or an
                // exception thrown by the listener.
                return;
            }
        } catch (Exception e) {
            // An exception from the listener lands here and is logged in place of the reply.
            jsonString = e.toString();
        }
        Log.e("EXCEPTION RAISE", String.valueOf(jsonString));
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
    }

    public LrrSubmitTask(Context context, String lrrId, LrrListener callback){
        this.context = context;
        this.lrrId = lrrId;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        tokenClient = new DatabaseHelper(context);
        user = tokenClient.getDeveloper(1);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public interface LrrListener {
        void onResponse(String jsonString);
    }
}
