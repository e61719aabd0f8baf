/*
 * Receives barcode results from the scanner dialog and hands a usable code to the host activity.
 * The first barcode is shown in a toast and stored as the activity's scannedCode. Only a non-empty
 * value closes the scanner and starts the activity's ScanTask, so an empty read leaves the dialog
 * open.
 */
package app.ui;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import app.picker.BarcodeScannerDialog;
import app.picker.BarcodeScannerDialog.ScanListener;

public class ScanResultHandler implements ScanListener {
    public final HostActivity activity;
    public final BarcodeScannerDialog scanner;

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> result) {
        // Reads index 0, so the callback expects at least one barcode in the array.
        Toast.makeText(this.activity.context, "Scanned Successfully : " + result.valueAt(0).displayValue, Toast.LENGTH_SHORT).show();
        this.activity.scannedCode = result.valueAt(0).displayValue;
        Log.d("Test_scan&receive: ", " " + this.activity.scannedCode);
        String str = this.activity.scannedCode;
        if (str != null && !str.equals("")) {
            this.scanner.cancel();
            this.activity.new ScanTask(null).execute(new Void[0]);
        }
    }

    @Override
    public void onCancelled() {
    }

    public ScanResultHandler(HostActivity host, BarcodeScannerDialog scanner) {
        this.activity = host;
        this.scanner = scanner;
    }
}
