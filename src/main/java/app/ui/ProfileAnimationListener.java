/*
 * Switches the profile screen from view mode to edit mode once an animation finishes. The static
 * name text gives way to its edit field, the image and name layout appear, the other inputs and
 * the profile picture become usable, and the update button is replaced by the done button.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.UpdateProfile;

public class ProfileAnimationListener extends AnimatorListenerAdapter {
    public final UpdateProfile profile;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.profile.nameText.setVisibility(View.INVISIBLE);
        this.profile.nameEdit.setVisibility(View.VISIBLE);
        this.profile.userImage.setVisibility(View.VISIBLE);
        this.profile.nameLayout.setVisibility(View.VISIBLE);
        // Runs after nameEdit is made visible, since a view that is not visible cannot take focus.
        this.profile.nameEdit.requestFocus();
        this.profile.passKeyEdit.setEnabled(true);
        this.profile.areaEdit.setEnabled(true);
        this.profile.emailEdit.setEnabled(true);
        this.profile.showPasswordCheck.setEnabled(true);
        this.profile.profilePicView.setClickable(true);
        this.profile.fabUpdateProfile.setVisibility(View.GONE);
        this.profile.fabUpdateDone.setVisibility(View.VISIBLE);
    }

    public ProfileAnimationListener(UpdateProfile updateProfile) {
        super();
        this.profile = updateProfile;
    }
}
