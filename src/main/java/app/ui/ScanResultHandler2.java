/*
 * Takes barcodes from a scanner dialog and stores the first one's display value on the host
 * activity. If that value is non-empty, it closes the scanner and starts the host's lookup task.
 * Cancelling the scan does nothing.
 */
package app.ui;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import app.picker.BarcodeScannerDialog;

public class ScanResultHandler2 implements BarcodeScannerDialog.ScanListener {
    private final HostActivity owner;
    private final BarcodeScannerDialog scanner;

    public ScanResultHandler2(HostActivity owner, BarcodeScannerDialog dialog) {
        this.owner = owner;
        this.scanner = dialog;
    }

    @Override
    public void onCancelled() {
        // cancelled
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> barcodes) {
        // Only the first detected barcode is used. The toast appears before the value is checked,
        // so an empty value is still announced.
        Toast.makeText(owner.context, "Scanned Successfully : " + barcodes.valueAt(0).displayValue, Toast.LENGTH_SHORT).show();

        owner.scannedCode = barcodes.valueAt(0).displayValue;

        Log.d("Test_scan&receive: ", " " + owner.scannedCode);

        // For a null or empty value the scanner is not cancelled and no lookup starts.
        if (owner.scannedCode != null && !owner.scannedCode.equals("")) {
            scanner.cancel();
            owner.new ScanLookupTask(null).execute();
            Log.d("Test_scan&receive: ", " " + owner.scannedCode);
        }
    }
}
