/*
 * Asks the server to remove an attachment by image id and reports success or failure to
 * RemoveListener. onPreExecute shows a non-cancelable dialog and puts the id into the params map,
 * doInBackground posts that map without any token, and onPostExecute closes the dialog and picks
 * the callback.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;

public class RemoveAttachmentTask extends AsyncTask<Void, Void, String> {

    public final Context context;
    public final HashMap<String,String> params = new HashMap<>();
    public final int imageId ;
    public ProgressDialog progressDialog;
    public RemoveListener listener;

    @Override
    public String doInBackground(Void... voids) {
                return new ApiClient().sendPostRequest(AppUtils.removeDicomUrl,params);
    }

    @Override
    public void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        progressDialog.cancel();
        // Success means the reply is exactly "1"; any other text, and null, calls onFailure, and
        // putting the literal first avoids dereferencing a null reply.
        if("1".equals(jsonString)){
            if (listener != null){ listener.onSuccess();}
        } else {
            if (listener != null){ listener.onFailure();}
        }
    }

    public RemoveAttachmentTask(Context context, int imageId, RemoveListener listener){
        this.context = context;
        this.imageId = imageId;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while we remove attachment");
        // Back cannot dismiss the dialog; it closes only in onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            // The id is sent as decimal text, e.g. 12 becomes "12".
            params.put("imgId", ""+ imageId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface RemoveListener {
        void onSuccess();

        void onFailure();
    }
}
