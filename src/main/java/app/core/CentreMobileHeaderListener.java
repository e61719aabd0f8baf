/*
 * Animator callback bound to one resources activity. At animation end it switches the activity's
 * upload panels by writing the activity's public layout fields directly, and its other callbacks
 * keep the adapter's empty defaults.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.CentreResourcesActivity;

public class CentreMobileHeaderListener extends AnimatorListenerAdapter {
    /**
     * All six layout fields are read when the animation ends, so each must be assigned by then or
     * a NullPointerException follows.
     */
    public final CentreResourcesActivity activity;

    public CentreMobileHeaderListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    /**
     * When the animation ends, only the mobile header upload layout is left visible.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        activity.uploadBillFooterLayout.setVisibility(View.GONE);
        activity.uploadLogoLayout.setVisibility(View.GONE);
        activity.uploadMobileHeaderLayout.setVisibility(View.VISIBLE);
    }
}
