/*
 * Interprets the server's reply to a sample update. A JSON "code" of 200 stores the scanned
 * barcode as the manual sample id, closes the dialog and reloads the screen with it. A code of 403
 * reports that the sample cannot be updated, and any other code reports a plain failure.
 */
package com.velvavel.covid19;

import android.util.Log;
import android.widget.Toast;

import app.network.SampleAttachTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponseListener implements SampleAttachTask.AttachCallback {
    public final ResultDialogListener resultDialogListener;
    /**
     * The code sent to the server, kept so that a success can apply it.
     */
    public final String barcode;

    public UpdateResponseListener(ResultDialogListener resultDialogListener, String barcode) {
        this.resultDialogListener = resultDialogListener;
        this.barcode = barcode;
    }

    @Override
    public void onSuccess(String response) {
        Log.d("RESP", response);
        try {
            // optInt gives 0 when "code" is absent, which lands in the generic failure toast. A
            // body that is not JSON is logged and gets the same toast.
            int code = new JSONObject(response).optInt("code");
            if (code == 200) {
                // Set on the activity at once, so the field holds the new id even before recreate
                // runs.
                this.resultDialogListener.scanCallback.processTest.manualSampleId = this.barcode;
                Toast.makeText(this.resultDialogListener.scanCallback.processTest.getApplicationContext(), "Sample Updated Successfully.", Toast.LENGTH_SHORT).show();
                this.resultDialogListener.dialog.dismiss();
                // recreate reruns onCreate from the intent's "data", so the new id is put there first.
                JSONObject data = new JSONObject(this.resultDialogListener.scanCallback.processTest.getIntent().getStringExtra("data"));
                // If the stored "data" fails to parse here, the catch shows the failure toast
                // after the success toast and recreate never runs, even though manualSampleId has
                // already changed.
                this.resultDialogListener.scanCallback.processTest.getIntent().putExtra("data", data.put("manualSampleID", this.barcode).toString());
                this.resultDialogListener.scanCallback.processTest.recreate();
            } else if (code == 403) {
                Toast.makeText(this.resultDialogListener.scanCallback.processTest.getApplicationContext(), "Cannot Update Sample.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.resultDialogListener.scanCallback.processTest.getApplicationContext(), "Failed to update sample.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.resultDialogListener.scanCallback.processTest.getApplicationContext(), "Failed to update sample.", Toast.LENGTH_SHORT).show();
        }
    }
}
