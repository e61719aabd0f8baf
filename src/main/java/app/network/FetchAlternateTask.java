/*
 * Fetches a list of alternate patient matches with an HTTPS GET and hands the parsed list to an
 * AlternateListener. onPreExecute loads the stored user and creates the Gson instance,
 * doInBackground builds the URL from the search base, the url segment and the user's caption as
 * token and reads the whole body, and onPostExecute deserializes it with AlternateListTypeToken.
 * The constructor does not set callback, so callers assign it before execute for results to be
 * delivered.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.PatientMatch;
import app.util.ApiClient;
import app.util.AppUtils;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class FetchAlternateTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    /**
     * Path segment placed between the search base URL and "/?token=".
     */
    public String url = null;
    public AlternateListener callback;

    public Badge user;
    public DatabaseHelper tokenClient;
    public Gson gson;

    @Override
    public String doInBackground(Void... voids) {
        // With url "42", the address ends in "42/?token=" followed by the caption; neither part is
        // URL-encoded here.
        String formUrl = String.format("%s%s/?token=%s", AppUtils.mobileAlternateSearchUrl, url,user.caption );
        String jsonString = "";
        StringBuilder builder = new StringBuilder();
        HttpsURLConnection urlConnection = null;
        InputStreamReader isr = null;
        try {
            urlConnection = (HttpsURLConnection)new URL(formUrl).openConnection();
            isr = new InputStreamReader(urlConnection.getInputStream());

            int charsRead = 0;
            char[] buffer = new char[1024];
            // Reads in 1024-char chunks until end of stream; the reader uses the platform default
            // charset.
            while ((charsRead = isr.read(buffer)) != -1) {
                builder.append(buffer, 0, charsRead);
            }
            return builder.toString();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            ApiClient.closeQuietly(isr, urlConnection);
        }

        // On any error the method returns the empty string rather than null.
        return jsonString;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("ALTERNATE Response", ""+s);
        try {
            // Gson returns null for an empty string instead of throwing, so the listener can
            // receive a null list; a parse error is only logged and the listener is not called.
            ArrayList<PatientMatch> response = gson.fromJson(s, new AlternateListTypeToken().getType());
            if(callback!=null){callback.onAlternateListReceived(response);}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FetchAlternateTask(Context context, String url){
        this.url = url;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        tokenClient = new DatabaseHelper(context);
        user = tokenClient.getDeveloper(1);
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        int isCollectionCenter = prefs.getInt("isCollectionCenter",3);
        String organizationId = String.valueOf(tokenClient.getOrganization().orgId);
        gson = new Gson();
    }

    public interface AlternateListener {
        void onAlternateListReceived(ArrayList<PatientMatch> alternateList);
    }
}
