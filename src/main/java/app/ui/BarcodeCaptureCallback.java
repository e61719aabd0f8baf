/*
 * Handles a barcode scan for one accession row: it toasts the patient name, then shows a
 * confirmation dialog with the scanned value. Confirming starts SampleAttachTask to link the
 * item's autoSampleId to the confirmed sample id and closes the dialog at once. The task's reply
 * decides whether the row's manualSampleId is updated. Rescanning cancels the dialog and builds a
 * new scanner dialog with a fresh callback for the same item and position.
 */
package app.ui;

import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.R;

import app.common.DialogUtil;
import app.model.AccessionItem;
import app.network.SampleAttachTask;
import app.picker.BarcodeScannerDialog;
import app.picker.SampleConfirmationDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeCaptureCallback implements BarcodeScannerDialog.ScanListener {
    public final AccessionFragment.AccessionAdapter owner;
    public final AccessionItem item;
    public final int position;

    public BarcodeCaptureCallback(AccessionFragment.AccessionAdapter accessionAdapter, AccessionItem model, int position) {
        this.owner = accessionAdapter;
        this.item  = model;
        this.position = position;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> sparseArray) {
        Toast.makeText(owner.fragment.getContext(), DialogUtil.builderOf("Barcode Captured For ").append(item.patientName).toString(), Toast.LENGTH_LONG).show();

        // Only the first detected barcode is used, so the array must hold at least one entry.
        final SampleConfirmationDialog dialog = new SampleConfirmationDialog(owner.fragment.getContext(), item, sparseArray.valueAt(0).displayValue);
        dialog.listener = new SampleConfirmationDialog.ConfirmationListener() {
            @Override
            public void onBarcodeUpdated(final String sampleId) {
                // The sample is the item captured when the scanner was opened, the one shown for
                // confirmation.
                final SampleAttachTask sampleAttachTask = new SampleAttachTask(owner.fragment.getContext(), item.autoSampleId, sampleId, new SampleAttachTask.AttachCallback() {
                    @Override
                    public void onSuccess(String stringResult) {
                        try {
                            // A missing code reads as 0 and gets the generic failure toast.
                            // Unparseable JSON is logged and gets the same failure toast.
                            int code = new JSONObject(stringResult).optInt("code");
                            // Example: code 200 stores the new id and refreshes the list, 403
                            // gives the can-not-update toast, and any other value, such as 500,
                            // gives the failure toast.
                            if (code == 200) {
                                // The item is changed in place, so the adapter refresh that
                                // follows rebinds the row with the new id.
                                item.manualSampleId = sampleId;
                                owner.fragment.accessionAdapter.notifyDataSetChanged();
                            } else if (code == 403) {
                                Toast.makeText(owner.context, "Can not update Sample", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(owner.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(owner.context, "Failed to update sample.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                sampleAttachTask.execute();
                // The dialog closes right after the task starts, without waiting for its reply, so
                // the outcome shows only as a toast or a list update.
                dialog.dismiss();
            }

            @Override
            public void onRescan() {
                dialog.cancel();
                // The new callback keeps the same item and position, so the next scan still
                // targets this row.
                new BarcodeScannerDialog(owner.context, R.style.ScannerDialog).listener = new BarcodeCaptureCallback(owner, item, position);
            }
        };
        dialog.show();
    }

    @Override
    public void onCancelled() {

    }
}
