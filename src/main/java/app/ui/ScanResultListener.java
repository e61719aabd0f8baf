package app.ui;

import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import app.model.PendingAccession;
import app.network.SampleAttachTask;
import app.picker.BarcodeScannerDialog;
import app.picker.SampleConfirmationDialog;

import com.velvavel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback implementation for barcode scanning results.
 * Handles updating sample IDs via the server and manages
 * confirmation dialogs and local UI updates.
 */
public class ScanResultListener implements app.picker.BarcodeScannerDialog.ScanListener {

    /**
     * position indexes owner.items, the merged list that the rows show.
     */
    public final PendingAccessionFragment.AccessionAdapter owner;
    public final PendingAccession sample;
    public final int position;

    public ScanResultListener(PendingAccessionFragment.AccessionAdapter owner, PendingAccession sample, int position) {
        this.owner = owner;
        this.sample = sample;
        this.position = position;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> barcodes) {

        // Only the first detected barcode is offered for confirmation, so at least one entry is
        // expected.
        SampleConfirmationDialog dialog = new SampleConfirmationDialog(owner.owner.getContext(), sample, barcodes.valueAt(0).displayValue);

        dialog.listener = new app.picker.SampleConfirmationDialog.ConfirmationListener() {
            @Override
            public void onBarcodeUpdated(final String barcode) {
                // The sample is the one captured when the dialog was opened, which is the one
                // shown for confirmation.
                SampleAttachTask task = new SampleAttachTask(owner.owner.getContext(), sample.autoSampleId, barcode, new app.network.SampleAttachTask.AttachCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.optInt("code");
                            // Only code 200 writes the barcode into the local row and refreshes
                            // the list. Code 403 and every other code only show a toast.
                            if (code == 200) {
                                sample.manualSampleId = barcode;
                                owner.owner.adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(
                                        owner.context,
                                        (code == 403) ? "Can not update Sample" : "Failed to update sample.",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON is printed and gets the failure toast,
                            // and nothing changes locally.
                            e.printStackTrace();
                            Toast.makeText(owner.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute();
                // The confirmation dialog closes right after the request starts, without waiting
                // for its result.
                dialog.dismiss();
            }

            @Override
            public void onRescan() {
                dialog.cancel();

                BarcodeScannerDialog scanner = new BarcodeScannerDialog(owner.context, R.style.ScannerDialog);
                // Rescan builds a fresh listener for the same sample and position.
                scanner.listener = new ScanResultListener(owner, sample, position);
            }
        };

        dialog.show();
    }

    @Override
    public void onCancelled() {
        // No action required
    }
}
