/*
 * Once an image upload finishes, attaches the returned path to the test's bill through a
 * background task and shows a toast with the outcome. The preview dialog closes as soon as the
 * reply arrives.
 */
package app.covid.handlers;

import android.widget.Toast;

import com.velvavel.covid19.ProcessTest;

import app.network.AttachFileTask;
import app.picker.ImagePreviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTestCallback implements ImagePreviewDialog.UploadCallback {
    private final ProcessTest test;
    private final ImagePreviewDialog dialog;

    public ProcessTestCallback(ProcessTest test, ImagePreviewDialog dialog) {
        this.test = test;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String path) {
        // The bill id is passed straight through as an int, with no parsing step.
        new AttachFileTask(test, test.billId, path, new AttachFileTask.OnFileAttachedListener() {
            @Override
            public void onAttached(String response) {
                // The dialog closes on any reply, before parsing, so a reply that is not JSON
                // closes it and shows the error message.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric status, so only {"status":200}
                    // shows success. Replies such as {"status":500} or {} show the error.
                    if (jsonObject.optInt("status") == 200) {
                        Toast.makeText(test.getApplicationContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(test.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse gets the same error toast as a reply with a
                    // non-200 status.
                    e.printStackTrace();
                    Toast.makeText(test.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
}
