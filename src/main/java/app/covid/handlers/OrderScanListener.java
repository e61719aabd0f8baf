package app.covid.handlers;

import android.util.SparseArray;

import com.velvavel.covid19.Covid19;

import app.picker.BarcodeScannerDialog;

public class OrderScanListener implements BarcodeScannerDialog.ScanListener {
    private final Covid19 covid;

    public OrderScanListener(Covid19 covid) {
        this.covid = covid;
    }

    /**
     * Only the first detected barcode is used as the order number, and the order lookup starts
     * right away.
     */
    @Override
    public void onBarcodesDetected(SparseArray<e.f.a.b.s.d.a> barcodes) {
        covid.orderNumber = barcodes.valueAt(0).l;
        covid.new OrderLookupTask().execute();
    }

    @Override
    public void onCancelled() {
    }
}
