/*
 * Ties the CameraSource of a BarcodeScannerDialog to its preview surface. The camera starts when
 * the surface is created and camera permission is granted, and stops when the surface is
 * destroyed. When scanner is null, which happens if the detector was not operational, both
 * callbacks do nothing.
 */
package app.picker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final BarcodeScannerDialog dialog;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dialog.scanner != null) {
            dialog.scanner.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (dialog.scanner == null) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(dialog.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                dialog.scanner.start(dialog.surfaceView.getHolder());
            } else {
                // The dialog's context is cast to Activity, so it must be one. The permission
                // result, with request code 1, goes to that activity, and the scanner is released
                // meanwhile.
                ActivityCompat.requestPermissions((Activity) dialog.context, new String[]{Manifest.permission.CAMERA}, 1);
                dialog.scanner.release();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    public CameraSurfaceCallback(BarcodeScannerDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
