/*
 * Animator callback bound to one resources activity that changes only panel visibility when an
 * animation ends, through the activity's public layout fields; it has no other state.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.CentreResourcesActivity;

public class CentrePdfHeaderListener extends AnimatorListenerAdapter {
    /**
     * Every upload layout field on this activity must be non-null when the animation ends, because
     * all six are dereferenced without checks.
     */
    public final CentreResourcesActivity activity;

    public CentrePdfHeaderListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    /**
     * When the animation ends, only the PDF header upload layout is left visible.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        activity.uploadBillFooterLayout.setVisibility(View.GONE);
        activity.uploadLogoLayout.setVisibility(View.GONE);
        activity.uploadPdfHeaderLayout.setVisibility(View.VISIBLE);
    }
}
