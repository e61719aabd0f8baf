/*
 * Links an uploaded file to the bill of the currently selected pending accession once the image
 * preview upload finishes. It runs AttachFileTask with the selected item's labBillId and the value
 * passed to onUploaded. It then closes the preview and reports the outcome in a toast.
 */
package app.ui;

import android.widget.Toast;

import app.network.AttachFileTask;
import app.picker.ImagePreviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachFileCallback implements ImagePreviewDialog.UploadCallback {
    public final PendingAccessionFragment owner;
    public final ImagePreviewDialog dialogHelper;

    public AttachFileCallback(PendingAccessionFragment pendingAccessionFragment, ImagePreviewDialog imagePreviewDialog) {
        this.owner = pendingAccessionFragment;
        this.dialogHelper = imagePreviewDialog;
    }

    @Override
    public void onUploaded(final String billId) {
        // The row is looked up when the upload completes, so selectedPosition must still name the
        // chosen item at that moment.
        new AttachFileTask(owner.getContext(), owner.adapter.items.get(owner.selectedPosition).labBillId, billId, new AttachFileTask.OnFileAttachedListener() {
            @Override
            public void onAttached(String result) {
                dialogHelper.dismiss();
                // Dismissing the preview and resetting to position 0 happen before the result is
                // parsed, so they apply to success and failure alike.
                owner.selectedPosition = 0;
                try {
                    // Success means "status" is 200. A missing status reads as 0 and counts as
                    // failure. Bad JSON is logged and reported as failure.
                    if (new JSONObject(result).optInt("status") == 200) {
                        Toast.makeText(owner.getContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(owner.getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(owner.getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
}
