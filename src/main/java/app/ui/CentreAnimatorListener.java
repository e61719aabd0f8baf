package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.CentreResourcesActivity;

/**
 * Animation listener for CentreResourcesActivity.
 */
public class CentreAnimatorListener extends AnimatorListenerAdapter {
    public final CentreResourcesActivity activity;

    public CentreAnimatorListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the other upload layouts and shows the PDF footer upload layout
     * once the animation has ended.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Leaves exactly one of the six upload layouts visible: the PDF footer layout.
        activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        activity.uploadLogoLayout.setVisibility(View.GONE);
        activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        activity.uploadBillFooterLayout.setVisibility(View.GONE);
        activity.uploadPdfFooterLayout.setVisibility(View.VISIBLE);
    }
}
