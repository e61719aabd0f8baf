/*
 * Takes the first barcode of a scan and stores its text on the batch screen. When that text is not
 * empty, it closes the scanner and starts the batch lookup.
 */
package app.covid.handlers;

import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.covid19.GridBatch;

import app.picker.BarcodeScannerDialog;

public class BatchScanListener implements BarcodeScannerDialog.ScanListener {
    private final BarcodeScannerDialog scanner;
    private final GridBatch batch;

    public BatchScanListener(GridBatch batch, BarcodeScannerDialog scanner) {
        this.batch = batch;
        this.scanner = scanner;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> barcodes) {
        // Only element 0 is read, and any other barcodes in the same detection are ignored.
        batch.scannedBarcode = barcodes.valueAt(0).displayValue;
        // Null or empty text leaves the scanner open and starts no fetch.
        if (batch.scannedBarcode != null && !batch.scannedBarcode.equals("")) {
            scanner.cancel();
            batch.new BatchFetchTask(null).execute();
            Log.i("Test_batch scan : ", " " + batch.scannedBarcode);
            Log.i("Jaid", "onScan barcode Call");
        }
    }

    @Override
    public void onCancelled() {
    }
}
