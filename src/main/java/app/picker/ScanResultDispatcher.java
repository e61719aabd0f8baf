/*
 * Runs on the main thread with one batch of detections. If the dialog has a listener, it hands the
 * barcodes over, stops the camera and dismisses the scanner dialog. If there is no listener, it
 * does nothing and scanning goes on.
 */
package app.picker;

import android.util.SparseArray;

public class ScanResultDispatcher implements Runnable {
    public final BarcodeProcessor processor;
    public final SparseArray detections;

    @Override
    public void run() {
        if (processor.dialog.listener != null) {
            processor.dialog.listener.onBarcodesDetected(detections);
            processor.dialog.scanner.stop();
            processor.dialog.dismiss();
        }
    }

    public ScanResultDispatcher(BarcodeProcessor processor, SparseArray detections) {
        super();
        this.processor = processor;
        this.detections = detections;
    }
}
