/*
 * Receives a barcode scan for one sample row and walks it through confirmation and upload. The
 * first detected barcode's displayValue is shown in a SampleConfirmationDialog. Confirming starts
 * a SampleAttachTask with the sample's status and the confirmed barcode. Rescanning cancels the
 * dialog and reopens the scanner for the same sample and position. A response code of 200 stores
 * the barcode in sample.note and shows the more-details view again.
 */
package app.homecollection.listeners;

import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.HomeCollection.CollectingPersonViewDetails;

import app.model.ReportRow;
import app.picker.BarcodeScannerDialog;
import app.picker.SampleConfirmationDialog;
import app.network.SampleAttachTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleUpdateCallback implements BarcodeScannerDialog.ScanListener {
    public final CollectingPersonViewDetails details;
    /**
     * Row whose status is sent with the upload and whose note receives the barcode after a code of
     * 200.
     */
    public final ReportRow sample;
    /**
     * Handed unchanged to the confirmation dialog.
     */
    public final JSONObject requestJson;
    /**
     * Passed back to openSampleScanner so that a rescan targets the same row.
     */
    public final int position;

    /**
     * A cancelled scan does nothing here, and no dialog is shown.
     */
    @Override
    public void onCancelled() {
       
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> detectedItems) {
        // Only the value at index 0 is read; any further barcodes in the array are ignored.
        String scannedCode = detectedItems.valueAt(0).displayValue;
        SampleConfirmationDialog dialog = new SampleConfirmationDialog(details, sample, requestJson, scannedCode);
        dialog.listener = new SampleConfirmationDialog.ConfirmationListener() {
            @Override
            public void onBarcodeUpdated(final String barcode) {

                // The upload uses the barcode handed back by the dialog, not scannedCode directly.
                new SampleAttachTask(details, sample.status, barcode, new SampleAttachTask.AttachCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The response must parse as a JSON object. A JSONException is
                        // printed and a failure toast is shown in that case.
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // optInt returns 0 when "code" is absent, so such a response falls to
                            // the final else branch.
                            if (code == 200) {
                                sample.note = barcode;
                                // dialogShowing is set to true before showMoreDetails is called.
                                details.dialogShowing = true;
                                CollectingPersonViewDetails.showMoreDetails(details);
                                Toast.makeText(details, "Sample Updated Successfully", Toast.LENGTH_SHORT).show();
                            } else if (code == 403) {
                                Toast.makeText(details.context, "Can not update Sample", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(details.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(details.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();

                // The dialog is dismissed as soon as execute returns, without waiting for
                // onSuccess.
                dialog.dismiss();
            }

            @Override
            public void onRescan() {
                // The confirmation dialog is cancelled before the scanner reopens for the same
                // sample and position.
                dialog.cancel();
                CollectingPersonViewDetails.openSampleScanner(details, sample, position);
            }
        };
        dialog.show();
    }

    public SampleUpdateCallback(CollectingPersonViewDetails details, ReportRow sample, JSONObject requestJson, int position) {
        this.details = details;
        this.sample = sample;
        this.requestJson = requestJson;
        this.position = position;
    }
}
