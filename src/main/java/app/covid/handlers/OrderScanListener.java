/*
 * Stores the first scanned barcode's text as the screen's order number and starts the order fetch.
 * Cancelling the scanner does nothing.
 */
package app.covid.handlers;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.covid19.Covid19;

import app.picker.BarcodeScannerDialog;

public class OrderScanListener implements BarcodeScannerDialog.ScanListener {
    private final Covid19 covid;

    public OrderScanListener(Covid19 covid) {
        this.covid = covid;
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> barcodes) {
        // The batch scan checks for an empty value, but this one does not, so any value starts a
        // fetch.
        covid.orderNumber = barcodes.valueAt(0).displayValue;
        covid.new OrderFetchTask().execute();
    }

    @Override
    public void onCancelled() {
    }
}
