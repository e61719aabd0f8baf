/*
 * Posts a JSON payload, with a token and the app version, to the registration endpoint and reports
 * whether the reply parses as a JSON object. The constructor shows the spinner, so the task must
 * be built on the UI thread with a context that can show dialogs; onPostExecute dismisses it.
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

import org.json.JSONObject;

public class FormSubmitTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final JSONObject payload;
    public final HashMap<String, String> params = new HashMap<>();
    public DatabaseHelper dbHelper;
    public Badge user;
    public FormSubmitListener listener;
    public ProgressDialog progressDialog;

    public FormSubmitTask(Context context, final JSONObject payload, final FormSubmitListener listener) {
        this.context = context;
        this.payload = payload;
        this.listener = listener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        try {
            // If user is null, the throw here is caught and the version and data entries are
            // skipped as well, so only the entries put before the failure are sent.
            params.put("token", user.caption);
            params.put("version", String.format("%d", AppUtils.getAppVersion(context)));

            params.put("data", String.valueOf(payload));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... voids) {
        return new ApiClient().sendRequest(AppUtils.registrationUrl, params);
    }

    @Override
    public void onPostExecute(String response) {
            super.onPostExecute(response);
        progressDialog.dismiss();
        try {
            // The reply is parsed only as a check. A null, empty or non-object reply throws and
            // goes to onFailure, any JSON object goes to onSuccess with the raw string, and an
            // exception from onSuccess also lands in onFailure.
            JSONObject jsonObject = new JSONObject(response);
            if (listener != null) listener.onSuccess(response);
        } catch (Exception exception) {
            if (listener != null) listener.onFailure(response);
        }
    }

    public interface FormSubmitListener {
        void onSuccess(String response);

        void onFailure(String response);
    }
}
