package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A barcode the detector reads reaches the scan listener on the UI thread and closes the scanner. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerDialogTest {

    @Test
    public void detectedBarcodeReachesTheListenerAndClosesTheScanner() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BarcodeScannerDialog dialog = new BarcodeScannerDialog(activity, R.style.ScannerDialog);
        // The camera is the host's: a device with one has a camera source on the detector.
        dialog.scanner = new CameraSource.Builder(activity, dialog.detector).build();
        final List<String> scanned = new ArrayList<>();
        dialog.listener = new BarcodeScannerDialog.ScanListener() {
            public void onCancelled() { scanned.add("cancelled"); }
            public void onBarcodesDetected(SparseArray<Barcode> barcodes) { scanned.add(barcodes.valueAt(0).displayValue); }
        };
        SparseArray<Barcode> none = new SparseArray<>();
        new BarcodeProcessor(dialog).receiveDetections(new Detector.Detections<>(none, new Frame.Metadata(), true));
        read(dialog, "SMP-1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[SMP-1001]", scanned.toString());
        assertFalse(dialog.isShowing());
    }

    /** Hands the scanner's detector one barcode of this value, as the camera does. */
    public static void read(BarcodeScannerDialog dialog, String value) {
        Barcode sample = new Barcode();
        sample.displayValue = value;
        SparseArray<Barcode> read = new SparseArray<>();
        read.put(0, sample);
        new BarcodeProcessor(dialog).receiveDetections(new Detector.Detections<>(read, new Frame.Metadata(), true));
    }

    /** The scanner dialog shown last, with the host's camera source on its detector, reads one barcode of this value. */
    public static BarcodeScannerDialog readOnShown(String value) {
        BarcodeScannerDialog dialog = (BarcodeScannerDialog) ShadowDialog.getLatestDialog();
        dialog.scanner = new CameraSource.Builder(dialog.getContext(), dialog.detector).build();
        read(dialog, value);
        return dialog;
    }
}
