/*
 * Posts a registration token to the server on a background thread and records success in the
 * preferences it is given. The URL is AppUtils.registerLabGcmUrl, then the caption of the
 * developer badge with id 1 from the local database, then a slash. The token is sent as the gcmId
 * parameter. Any exception during the request makes the result null.
 */
package app.fcmregistration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SendRegIdToServerTask extends AsyncTask {
    public final Context context;
    public final String regId;
    public final SharedPreferences prefs;

    public SendRegIdToServerTask(PushRegistration registrar,
                                 Context context, String regId, SharedPreferences prefs) {
        super();
        this.context = context;
        this.regId = regId;
        this.prefs = prefs;
    }

    @Override
    public Object doInBackground(Object[] params) {
        String postResult = null;
        try {
            DatabaseHelper dataSource = new DatabaseHelper(context);
            Badge developer = dataSource.getDeveloper(1);

            HashMap parameters = new HashMap();
            parameters.put("gcmId", this.regId);

            ApiClient client = new ApiClient();
            postResult = client.post(AppUtils.registerLabGcmUrl + developer.caption + "/", parameters);

            Log.e("FCM_VALUE", ": " + postResult+" ~  "+ this.regId);
        } catch (Exception e) {
            Log.d("FIRED3", "NOTFI");
            postResult=null;
            e.printStackTrace();
        }
        return postResult;
    }

    /**
     * sentToServerFlag, which was reset to 0 when the token was saved, becomes 1 only when the
     * reply parses as JSON with code 200. A null or unparsable reply is logged and leaves the flag
     * at 0.
     */
    @Override
    public void onPostExecute(Object tmp) {
        String result = (String) tmp;
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if (code == 200) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sentToServerFlag", 1);
                editor.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("FIRED2", "NOTFI");
        }
    }
}
