/*
 * Fetches the list of tests using a token from the local database and turns the JSON reply into
 * CovidTest objects for the listener. The token is put in params by onPreExecute on the UI thread
 * and sent by doInBackground, and onPostExecute does the parsing. With a listener set, a reply
 * that is null or fails to parse, including one without a test_list array, reaches onError, and a
 * parsed one reaches onFetched.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.CovidTest;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidTestListTask extends AsyncTask<Void, Void, String> {
    public final ArrayList<CovidTest> tests = new ArrayList<>();
    public final Context context;
    public final HashMap<String, String> params = new HashMap<>();
    public DatabaseHelper dbHelper;
    public Badge user;
    public CovidTestListener listener;

    public CovidTestListTask(Context context, CovidTestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        try {
            // If user is null, the exception is caught and the request is sent without a token.
            params.put("token", user.caption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... params) {
        return new ApiClient().sendRequest(AppUtils.covidTestsListUrl, this.params);
    }

    @Override
    public void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (result != null && result != "") {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray testList = jsonObject.getJSONArray("test_list");
                for (int i = 0; i < testList.length(); ++i) {
                    JSONObject object = testList.getJSONObject(i);
                    // A missing string key becomes "" and a missing dictionaryId becomes 0, so
                    // only a missing test_list or an entry that is not an object throws.
                    CovidTest test = new CovidTest(object.optString("testID"), object.optString("testName"),
                            object.optString("testAmount"), object.optString("testCode"), object.optInt("dictionaryId"));
                    tests.add(test);
                }
                if (listener != null) listener.onFetched(tests);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onError("Something went wrong");
    }

    public interface CovidTestListener {
        void onError(String error);

        void onFetched(ArrayList<CovidTest> tests);
    }
}
