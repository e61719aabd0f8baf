/*
 * A layout listener that runs once, after the first global layout of scannerLayout. It removes
 * itself and starts an endless animation that moves scannerBar's translationY from the layout's
 * top to its bottom and back, 2.5 seconds each way, with ease-in-out timing.
 */
package app.picker;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScannerAnimationStarter implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BarcodeScannerDialog dialog;

    @Override
    public void onGlobalLayout() {
        dialog.scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        dialog.scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // This needs laid-out values: a layout at y=100 with height 600 moves the bar between 100
        // and 700.
        float yEnd = dialog.scannerLayout.getY() + dialog.scannerLayout.getHeight();
        dialog.scannerAnimator = ObjectAnimator.ofFloat(dialog.scannerBar, "translationY", dialog.scannerLayout.getY(), yEnd);
        dialog.scannerAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        dialog.scannerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        dialog.scannerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        dialog.scannerAnimator.setDuration(2500);
        dialog.scannerAnimator.start();
    }

    public ScannerAnimationStarter(BarcodeScannerDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
