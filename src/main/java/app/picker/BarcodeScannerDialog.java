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

import e.f.a.b.k.m.k4;
import e.f.a.b.k.m.r2;

/**
 * Full-screen barcode scanner. Constructing it also shows it; results go to listener, and back
 * reports onCancelled.
 */
public class BarcodeScannerDialog extends Dialog implements DialogInterface.OnKeyListener {
    public SurfaceView surfaceView = null;
    public Context context;
    public e.f.a.b.s.d.b detector;
    public e.f.a.b.s.a scanner;
    public View scannerLayout;
    public ObjectAnimator scannerAnimator;
    public View scannerBar;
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
        Context dialogContext = getContext();
        r2 detectorOptions = new r2();
        detectorOptions.j = 1895;
        k4 nativeDetector = new k4(dialogContext, detectorOptions);
        e.f.a.b.s.d.b barcodeDetector = new e.f.a.b.s.d.b(nativeDetector, null);
        detector = barcodeDetector;
        // When this check fails, only a toast is shown, scanner stays null, and the camera setup
        // below is skipped.
        if (!barcodeDetector.c.b()) {
            Toast.makeText(getContext(), "Could not decode", Toast.LENGTH_LONG).show();
        } else {
            scannerLayout.post(new HeightLogger(this));

            Context scannerContext = this.context;
            e.f.a.b.s.d.b scannerDetector = this.detector;
            e.f.a.b.s.a cameraSource = new e.f.a.b.s.a(null);
            // Context and detector are both required before the camera source is configured.
            if (scannerContext == null) {
                throw new IllegalArgumentException("No context supplied.");
            } else if (scannerDetector != null) {
                cameraSource.a = scannerContext;
                // Requested preview size is 1920 by 1080.
                cameraSource.f = 1920;
                cameraSource.g = 1080;
                cameraSource.h = true;
                cameraSource.l = cameraSource.new a_2(scannerDetector);
                this.scanner = cameraSource;
            } else {
                throw new IllegalArgumentException("No detector supplied.");
            }
        }

        // Camera start and stop follow the preview surface's lifetime through this callback.
        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));

        e.f.a.b.s.b baseDetector = detector;
        BarcodeProcessor barcodeProcessor = new BarcodeProcessor(this);
        // The processor is swapped under the detector's lock. An existing processor means an
        // earlier scanner dialog was registered, and the toast is shown in that dialog's context.
        synchronized (baseDetector.a) {
            if (baseDetector.b != null) {
                Toast.makeText(((BarcodeProcessor) baseDetector.b).dialog.getContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }
            baseDetector.b = barcodeProcessor;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog is shown before the layout listener is added, so the listener fires on the
        // dialog's first real layout.
        show();

        // The animator is built later by ScannerAnimationStarter, once sizes are known.
        scannerAnimator = null;
        scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScannerAnimationStarter(this));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back notifies onCancelled before dismissing. Every key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancelled();
            }
            dismiss();
        }
        return true;
    }

    public interface ScanListener {
        void onCancelled();

        void onBarcodesDetected(SparseArray<e.f.a.b.s.d.a> barcodes);
    }

}
