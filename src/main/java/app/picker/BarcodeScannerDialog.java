/*
 * Runs a camera preview through a barcode detector in a full-screen dialog and animates a scan bar
 * over the preview. The constructor wires everything and then shows itself. It builds the detector
 * and builds the CameraSource only when the detector is operational. It hands the surface
 * lifecycle to CameraSurfaceCallback, which starts and stops the camera, and installs a
 * BarcodeProcessor whose results reach listener through ScanResultDispatcher.
 * ScannerAnimationStarter waits for the first layout pass to size the bar animation, and a back
 * press reports a cancel to listener.
 */
package app.picker;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvavel.R;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class BarcodeScannerDialog extends Dialog implements DialogInterface.OnKeyListener {
    public SurfaceView surfaceView = null;
    public Context context;
    public BarcodeDetector detector;
    public CameraSource scanner;
    public View scannerLayout;
    public ObjectAnimator scannerAnimator;
    public View scannerBar;
    /**
     * The caller sets this after construction. While it is null, detections are ignored and the
     * dialog stays open, though a back press still dismisses it.
     */
    public ScanListener listener = null;

    public BarcodeScannerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_layout);
        setOnKeyListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        scannerLayout = findViewById(R.id.scannerLayout);
        scannerBar = findViewById(R.id.scannerBar);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.barcode_view);
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext()).setBarcodeFormats(1895).build();
        detector = barcodeDetector;
        // When the detector is not operational, scanner stays null, so CameraSurfaceCallback never
        // starts a camera, yet the dialog is still set up and shown.
        if (!barcodeDetector.isOperational()) {
            Toast.makeText(getContext(), "Could not decode", Toast.LENGTH_LONG).show();
        } else {
            scannerLayout.post(new HeightLogger(this));

            this.scanner = new CameraSource.Builder(this.context, this.detector)
                    .setRequestedPreviewSize(1920, 1080)
                    .setAutoFocusEnabled(true)
                    .build();
        }

        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));

        // An earlier processor is released (with a toast in its dialog's context) when replaced.
        detector.setProcessor(new BarcodeProcessor(this));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // show() runs inside the constructor, so callers receive a dialog that is already visible.
        show();

        scannerAnimator = null;
        scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScannerAnimationStarter(this));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancelled();
            }
            dismiss();
        }
        // Returning true consumes every key, not only back, so no key reaches the default dialog
        // handling.
        return true;
    }

    public interface ScanListener {
        void onCancelled();

        void onBarcodesDetected(SparseArray<Barcode> barcodes);
    }

}
