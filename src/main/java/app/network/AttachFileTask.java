/*
 * Sends a bill id, a file URL and a token read from the local database to the attach endpoint, and
 * hands a non-empty reply to the listener. onPreExecute loads user and shows a spinner on the UI
 * thread, doInBackground reads user to build the request, and onPostExecute dismisses the spinner
 * and reports, so the three must run in that order.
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

public class AttachFileTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String fileUrl;
    public final int billId;
    public ProgressDialog progressDialog;
    public DatabaseHelper dbHelper;
    public Badge user;
    public OnFileAttachedListener listener;

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // A null or empty reply, or a listener that throws, ends in the log and a toast. With a
        // null listener, a non-empty reply is dropped without notice.
        if (result != null && !result.equals("")) {
            try {
                if (listener != null) {
                    listener.onAttached(result);
                }
                return;
            } catch (Exception e) {
                result = e.toString();
            }
        }
        Log.e("EXCEPTION RAISE", String.valueOf(result));
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        String token = user.caption;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while we attach file to bill");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public AttachFileTask(Context context, final int billId, String fileUrl, OnFileAttachedListener listener) {
        this.context = context;
        this.billId = billId;
        this.fileUrl = fileUrl;
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        HashMap<String, String> p = new HashMap<>();
        p.put("token", user.caption);
        p.put("billId", "" + billId);
        p.put("url", fileUrl);
        // This blocking call runs on the background thread, and its return value becomes the
        // result passed to onPostExecute.
        return new ApiClient().sendRequest(AppUtils.attachUrlToBillUrl, p);
    }

    public interface OnFileAttachedListener {
        void onAttached(String reportUrl);
    }
}
