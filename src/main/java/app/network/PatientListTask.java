/*
 * Fetches a patient list with an HTTPS GET built from the base URL, a path given by the caller and
 * a token from the local database, then maps each JSON entry onto a ReportDetails. onPreExecute
 * loads user, doInBackground builds the URL and reads the reply, and onPostExecute parses it and
 * calls the listener, a public field the caller sets after construction. The listener is called
 * only for a reply with code 200, at least one entry and no parse error; no other outcome calls
 * it.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.ReportDetails;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final List<ReportDetails> patients = new ArrayList<>();
    public final String path;
    public DatabaseHelper dbHelper;
    public Badge user;
    public PatientListListener listener;

    public PatientListTask(Context context, final String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onPostExecute(String result) {
        patients.clear();
        if (result != null) {
            try {
                if (!result.equals("")) {
                    JSONObject jsonObj = new JSONObject(result);
                    // A missing or non-integer code throws a JSONException, which is only printed.
                    if (jsonObj.getInt("code") == 200) {
                        JSONArray patientList = jsonObj.getJSONArray("patientList");
                        if (patientList.length() <= 0) {
                            patients.clear();
                            return;
                        }
                        for (int i = 0; i < patientList.length(); i++) {
                            JSONObject jo = patientList.getJSONObject(i);
                            ReportDetails reportDetails = new ReportDetails();
                            // The fields read with getInt or getString must be present. One
                            // missing from any entry aborts the loop and the listener is not
                            // called, though the earlier rows stay in patients.
                            reportDetails.sortOrder = jo.getInt("id");
                            reportDetails.subject = jo.getString("fullName");
                            reportDetails.description = jo.getString("sex");
                            reportDetails.author = jo.getString("age");
                            if (jo.getString("contact") != "") {
                                reportDetails.comment = jo.getString("contact");
                            }
                            // optString gives "" for a missing designation, so category is set
                            // only when a designation is present and non-empty.
                            if (!jo.optString("designation").equals("")) {
                                reportDetails.category = jo.optString("designation");
                            }
                            patients.add(reportDetails);
                        }
                        if (listener != null) listener.onSuggestionsFetched(patients);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        String token = user.caption;
    }

    @Override
    public String doInBackground(Void... params) {
        String result = null;
        // Example: path "patients" gives baseUrl + "patients/?token=<token>&type=0", with
        // surrounding spaces trimmed from the token first.
        String url = AppUtils.baseUrl + path + "/?token=" + user.caption.trim() + "&type=" + 0;
        try {
            // the token is left out of the log
            Log.d("URL", AppUtils.baseUrl + path);
            StringBuilder stringBuilder = new StringBuilder();
            // Set before the request so that any failure below returns "" rather than null, and
            // onPostExecute ignores "".
            result = "";
            try {
                URL url1 = new URL(url);
                // The cast needs an https URL; an http one throws ClassCastException, which is
                // caught below.
                final HttpsURLConnection con = (HttpsURLConnection) url1.openConnection();
                try {
                    final InputStreamReader ins = new InputStreamReader(con.getInputStream());
                    try {
                        final char[] buffer = new char[1024];
                        int read;
                        // Reads in chunks of up to 1024 chars, appending only the chars read in
                        // each pass, until end of stream.
                        while ((read = ins.read(buffer)) != -1) {
                            stringBuilder.append(buffer, 0, read);
                        }
                        result = stringBuilder.toString();
                    } finally {
                        ins.close();
                    }
                } finally {
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public interface PatientListListener {
        void onSuggestionsFetched(List<ReportDetails> patients);
    }
}
