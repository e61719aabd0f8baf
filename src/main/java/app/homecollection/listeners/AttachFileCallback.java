/*
 * Runs after the image preview dialog reports a finished upload. The uploaded file's url is
 * attached to the bill of the details screen by an AttachFileTask. When the task calls back, the
 * preview dialog is closed and a toast shows the outcome read from the JSON reply.
 */
package app.homecollection.listeners;

import android.widget.Toast;

import app.network.AttachFileTask;
import app.picker.ImagePreviewDialog;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachFileCallback
        implements ImagePreviewDialog.UploadCallback {
    public final CollectingPersonViewDetails details;

    public final ImagePreviewDialog dialog;

    public AttachFileCallback(CollectingPersonViewDetails details,
    ImagePreviewDialog dialog) {
        this.details = details;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String url) {
        // billId must hold a decimal integer. Otherwise parseInt throws here and no task is
        // started.
        new AttachFileTask(details, Integer.parseInt(details.billId), url,
        new AttachFileTask.OnFileAttachedListener() {
            @Override
            public void onAttached(String result) {
                // The preview dialog is closed before the reply is read, so it closes on success,
                // on failure and on bad JSON alike.
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt gives 0 when status is missing or not numeric, so such a reply takes
                    // the error branch. Only a status of exactly 200 counts as success.
                    int status = object.optInt("status");
                    if (status == 200) {
                        Toast.makeText(details.getApplicationContext(), "Successfully Attached FIle to bill",
                        Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(details.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG)
                        .show();
                    }
                } catch (JSONException e) {
                    // Invalid JSON is logged and shows the error toast.
                    e.printStackTrace();
                    Toast.makeText(details.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG)
                    .show();
                }
            }
        }).execute();
    }
}
