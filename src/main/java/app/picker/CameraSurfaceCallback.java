package app.picker;

import android.app.Activity;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

/**
 * Starts the camera preview once the surface exists and stops it when the surface is destroyed.
 */
public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final BarcodeScannerDialog dialog;

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (dialog.scanner != null) {
            dialog.scanner.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        if (dialog.scanner == null) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(dialog.context, "android.permission.CAMERA") == 0) {
                dialog.scanner.start(dialog.surfaceView.getHolder());
            } else {
                // The cast requires the dialog's context to be an Activity.
                ActivityCompat.requestPermissions((Activity) dialog.context, new String[]{"android.permission.CAMERA"}, 1);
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
