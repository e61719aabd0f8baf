/*
 * When the animation it is attached to ends, hides the five upload header and footer layouts of
 * CentreResourcesActivity and shows only the logo upload layout. It writes to the activity's view
 * fields directly, so those fields must be set before the animation finishes.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.CentreResourcesActivity;

public class CentreAnimationListener extends AnimatorListenerAdapter {
    public final CentreResourcesActivity activity;

    public CentreAnimationListener(CentreResourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        activity.uploadBillHeaderLayout.setVisibility(View.GONE);
        activity.uploadBillFooterLayout.setVisibility(View.GONE);
        activity.uploadLogoLayout.setVisibility(View.VISIBLE);
    }
}
