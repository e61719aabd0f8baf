/*
 * Hides the name editor, user image and name layout of UpdateProfile when the animation it listens
 * to ends, rather than when it starts.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.UpdateProfile;

public class UpdateProfileAnimListener extends AnimatorListenerAdapter {
    public final UpdateProfile profile;
    public UpdateProfileAnimListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        profile.nameEdit.setVisibility(View.GONE);
        profile.userImage.setVisibility(View.GONE);
        profile.nameLayout.setVisibility(View.GONE);
    }
}
