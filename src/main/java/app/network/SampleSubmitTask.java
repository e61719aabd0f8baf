/*
 * Submits one pending accession's sample id to the sample accession endpoint, along with a token,
 * an accession type from shared preferences and an optional manual sample id. The constructors
 * copy only the sample id from the list. onPreExecute loads prefs and user and shows a spinner,
 * doInBackground sends the request and stores the reply in result, and onPostExecute hands the
 * reply to the listener or logs and shows a toast.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.PendingAccession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SampleSubmitTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    ArrayList<PendingAccession> billitemdetails = new ArrayList<>();
    public int sampleId = 0;
    public DatabaseHelper dbHelper;
    public Badge user;
    public ProgressDialog progressDialog;
    public int position;
    public int count = 0;
    /**
     * Sent as it stands; the caller may set it before execute, and otherwise the empty string is
     * sent.
     */
    public String manualSampleId = "";
    public SampleSubmitListener listener;
    public SharedPreferences prefs;
    /**
     * Holds the reply because the task's result type is Void, so onPostExecute reads the reply
     * here instead of from its argument.
     */
    public String result;

    /**
     * Only autoSampleId is read from the item at position; an out-of-range position throws here.
     * position and count are handed back to the listener unchanged.
     */
    public SampleSubmitTask(Context context, final int position, ArrayList<PendingAccession> billitemdetails) {
        this.context = context;
        this.position = position;
        this.sampleId = billitemdetails.get(position).autoSampleId;
    }

    /**
     * Same as the other constructor but also keeps count; with the other constructor, count stays
     * 0.
     */
    public SampleSubmitTask(Context context, int position, int count, ArrayList<PendingAccession> billitemdetails) {
        this.context = context;
        this.position = position;
        this.count = count;
        this.sampleId = billitemdetails.get(position).autoSampleId;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        String token = user.caption;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Receiving");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public Void doInBackground(Void... params) {
        HashMap<String, String> p = new HashMap<>();
        p.put("token", user.caption);
        p.put("sampleId", "" + sampleId);
        // Falls back to 0 when the preference was never stored.
        p.put("accessionType", prefs.getInt("accessionType", 0) + "");
        p.put("flag", "0");
        p.put("manualSampleId", manualSampleId);
        result = new ApiClient().sendRequest(AppUtils.doctorSampleAccessionUrl, p);
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        super.onPostExecute(v);
        progressDialog.dismiss();
        String message;
        // The failure paths share the log and the toast: a null reply logs "null", an empty one
        // logs an empty message, and a listener that throws logs its exception text. With a
        // non-empty reply and no listener, nothing is shown.
        if (result != null && !result.equals("")) {
            try {
                if (listener != null) {
                    listener.onSubmitted(result, count, position);
                }
                return;
            } catch (Exception e) {
                message = e.toString();
            }
        } else {
            message = String.valueOf(result);
        }
        Log.e("EXCEPTION RAISE", message);
        Toast.makeText(context, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
    }

    public interface SampleSubmitListener {
        void onSubmitted(String result, int count, int position);
    }

}
