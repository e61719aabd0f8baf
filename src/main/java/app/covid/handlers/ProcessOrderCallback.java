/*
 * After an image upload, attaches the file path to the current order's bill in a background task
 * and reports the server's answer with a toast. The preview dialog closes when the attach reply
 * arrives, whatever that reply holds.
 */
package app.covid.handlers;

import android.widget.Toast;

import com.velvavel.covid19.ProcessOrder;

import app.network.AttachFileTask;
import app.picker.ImagePreviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessOrderCallback implements ImagePreviewDialog.UploadCallback {
    private final ProcessOrder order;
    private final ImagePreviewDialog dialog;

    public ProcessOrderCallback(ProcessOrder order, ImagePreviewDialog dialog) {
        this.order = order;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String path) {
        // billId is held as text and parsed here, so a value that is not numeric throws
        // NumberFormatException before the task is created.
        new AttachFileTask(order, Integer.parseInt(order.billId), path, new AttachFileTask.OnFileAttachedListener() {
            @Override
            public void onAttached(String response) {
                // The dialog closes on any reply, before parsing; a reply that is not JSON
                // shows the error message.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when status is missing or not a number. So only a reply
                    // such as {"status":200} counts as success, while {"status":"ok"} or {} shows
                    // the error.
                    if (jsonObject.optInt("status") == 200) {
                        Toast.makeText(order.getApplicationContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(order.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(order.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
}
