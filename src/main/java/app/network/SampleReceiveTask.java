/*
 * Posts an accession number, a bill id and a stored auth key to the sample-receive endpoint, and
 * tells the listener whether a response came back. The constructor shows the spinner, so the task
 * must be built on the UI thread; onPostExecute dismisses it only if it is still showing. listener
 * is a public field the caller sets before execute.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

public class SampleReceiveTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final String accessionNo;
    public final ProgressDialog progressDialog;
    public final HashMap<String, String> params = new HashMap<>();
    public DatabaseHelper dbHelper;
    public Badge user;
    public final int billId;
    public SampleReceiveListener listener;

    public SampleReceiveTask(Context context, final int billId, String accessionNo) {
        this.context = context;
        this.billId = billId;
        this.accessionNo = accessionNo;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Receiving Sample...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            dbHelper = new DatabaseHelper(context);
            user = dbHelper.getDeveloper(1);
            // String.valueOf turns a null accessionNo into the text "null" rather than failing. If
            // user is null, the throw comes after accession_no is put, so authKey and billId are
            // left out of the request.
            params.put("accession_no", String.valueOf(accessionNo));
            params.put("authKey", String.valueOf(user.caption));
            params.put("billId", String.valueOf(billId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... voids) {
        return new ApiClient().sendRequest(AppUtils.receiveSampleUrl, params);
    }

    @Override
    public void onPostExecute(final String result) {
        super.onPostExecute(result);
        // Guarded because the dialog may already have been closed before the reply arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null or empty response, from a failed request, is reported through onError; otherwise
        // "Sample received" is reported whatever the response holds. onError also runs if
        // onSampleReceived throws, and then gets the raw result.
        try {
            if (listener != null) {
                if (result == null || result.equals("")) {
                    listener.onError("Sample receive failed");
                    return;
                }
                listener.onSampleReceived("Sample received");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(result);
            }
        }
    }

    public interface SampleReceiveListener {
        void onSampleReceived(String field);

        void onError(String error);
    }
}
