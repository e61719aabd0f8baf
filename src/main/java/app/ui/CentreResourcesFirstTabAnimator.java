/*
 * Runs when a tab-switch animation ends, and leaves only the bill header upload section showing.
 * It hides the mobile header, PDF header, PDF footer, logo and bill footer sections.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.CentreResourcesActivity;

public class CentreResourcesFirstTabAnimator extends AnimatorListenerAdapter {
    public final CentreResourcesActivity activity;
    public CentreResourcesFirstTabAnimator(CentreResourcesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.uploadMobileHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfHeaderLayout.setVisibility(View.GONE);
        activity.uploadPdfFooterLayout.setVisibility(View.GONE);
        activity.uploadLogoLayout.setVisibility(View.GONE);
        activity.uploadBillFooterLayout.setVisibility(View.GONE);
        // This is shown last, after the other five are hidden, so only one upload section is
        // visible at a time.
        activity.uploadBillHeaderLayout.setVisibility(View.VISIBLE);
    }
}
