/*
 * Submits a survey JSON object for a user details id and reports the result through
 * SurveyCallback. onPreExecute fills the params map on the UI thread with the stored user's token,
 * the id and the serialized survey, doInBackground posts that map, and onPostExecute sorts the
 * reply into success or failure without showing any dialog.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SurveySubmitTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final HashMap<String,String> params = new HashMap<>();
    public final int userDetailsId ;
    public final JSONObject surveyJson ;
    public SurveyCallback callback;
    public DatabaseHelper tokenClient;
    public Badge user;

    @Override
    public String doInBackground(Void... voids) {
        return new ApiClient().sendPostRequest(AppUtils.saveCovidSurveyResultUrl , params);
    }

    @Override
    public void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        
        // Success is judged by text only: a reply containing "successfully" in any case, e.g.
        // "Saved Successfully", goes to onSuccess; anything else, including null, goes to
        // onFailure.
        if (jsonString != null && jsonString.toLowerCase().contains("successfully") && callback != null){
            callback.onSuccess(jsonString);
        }else if (callback != null) {
            callback.onFailure(jsonString);
        }
    }

    public SurveySubmitTask(Context context,int userDetailsId, JSONObject surveyJson, SurveyCallback callback){
        this.context = context;
        this.userDetailsId = userDetailsId;
        this.surveyJson = surveyJson;
        this.callback = callback;
    }

    public interface SurveyCallback {
        void onSuccess(String jsonString);

        void onFailure(String jsonString);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        tokenClient = new DatabaseHelper(context);
        user = tokenClient.getDeveloper(1);


        // If user or surveyJson is null, the put that reads it throws, the later puts are skipped
        // and the post goes out with only the fields already added.
        try {
            params.put("token", user.caption);
            params.put("user_details_id", ""+ userDetailsId);
            params.put("survey_json", surveyJson.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
