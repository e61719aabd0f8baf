/*
 * Runnable posted to scannerLayout that, when it runs, logs the layout's measured height under the
 * "HEIGHT" tag.
 */
package app.picker;

import android.util.Log;

public class HeightLogger implements Runnable {
    public final BarcodeScannerDialog dialog;

    public HeightLogger(BarcodeScannerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Log.d("HEIGHT", "HEIGHT IS " + dialog.scannerLayout.getMeasuredHeight());
    }
}
