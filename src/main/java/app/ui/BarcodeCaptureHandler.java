/*
 * Receives barcode-scan results for one accession item and starts the confirmation step: it shows
 * a toast, takes the display value of the first detected barcode and opens a
 * SampleConfirmationDialog whose listener is a BarcodeDialogHandler. The item, list position and
 * user id are kept so that handler can rescan the same item or attach the barcode for this user.
 */
package app.ui;

import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import app.model.AccessionItem;
import app.picker.BarcodeScannerDialog;
import app.picker.SampleConfirmationDialog;

public class BarcodeCaptureHandler implements BarcodeScannerDialog.ScanListener {
    public final HostActivity host;
    public final AccessionItem item;
    public final int position;
    public final int userId;

    public BarcodeCaptureHandler(HostActivity host, AccessionItem item, int position, int userId) {
        this.host = host;
        this.item = item;
        this.position = position;
        this.userId = userId;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> barcodes) {
        Toast.makeText(host.context, "Barcode Captured", Toast.LENGTH_LONG).show();
        // Only the first entry is read, so at least one barcode must be present; any further
        // barcodes are ignored.
        String barcodeValue = barcodes.valueAt(0).displayValue;

        SampleConfirmationDialog confirmationDialog = new SampleConfirmationDialog(host.context, item, barcodeValue);
        confirmationDialog.listener = new BarcodeDialogHandler(this, confirmationDialog);
        confirmationDialog.show();
    }

    @Override
    public void onCancelled() {
    }
}
