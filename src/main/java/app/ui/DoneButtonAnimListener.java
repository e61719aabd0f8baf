package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.UpdateProfile;

/**
 * Once the done button has faded out, the profile leaves edit mode: the update button comes back
 * and the faded name and done button are made opaque again for the next edit.
 */
public class DoneButtonAnimListener extends AnimatorListenerAdapter {
    public final UpdateProfile profile;

    public DoneButtonAnimListener(UpdateProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        profile.fabUpdateDone.setVisibility(View.GONE);
        profile.fabUpdateDone.setAlpha(1);
        profile.nameText.setAlpha(1);
        profile.fabUpdateProfile.setVisibility(View.VISIBLE);
    }
}
