/*
 * Adds pinch zoom to an ImageView: the constructor turns on matrix scaling and sends the view's
 * touches to a ScaleGestureDetector, which calls onScale for each pinch step. scale holds the
 * running zoom and matrix the applied transform, so the two must always change together.
 */
package app.preview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-to-zoom on an image view: attaches itself to the view it is given.
 */
public class ImageViewAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    public final ImageView imageView;
    public final ScaleGestureDetector detector;
    public final Matrix matrix = new Matrix();
    public float scale = 1f;

    public ImageViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.detector = new ScaleGestureDetector(imageView.getContext(), this);
        // MATRIX is needed, or the view ignores the matrix set in onScale.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    // Zoom stays between 1x and 5x, around the pinch centre.
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // At scale 4 with a pinch factor of 1.5, the target 6 clamps to 5, so factor is 1.25 and
        // scale becomes 5.
        float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
        scale *= factor;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        imageView.setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
