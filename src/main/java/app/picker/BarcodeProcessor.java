/*
 * Receives each batch of barcode detections from the vision detector for one BarcodeScannerDialog.
 * It forwards only non-empty batches, wrapped in a ScanResultDispatcher, which delivers them to
 * the dialog's listener.
 */
package app.picker;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeProcessor implements Detector.Processor<Barcode> {
    public final BarcodeScannerDialog dialog;

    public BarcodeProcessor(BarcodeScannerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void release() {
        Toast.makeText(dialog.getContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
    }

    // Results arrive on the detector's thread; they are handed over on the UI thread.
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // Frames with no decoded barcode are dropped, so the listener hears only about real
        // results.
        if (barcodes.size() != 0) {
            new Handler(Looper.getMainLooper()).post(new ScanResultDispatcher(this, barcodes));
        }
    }
}
