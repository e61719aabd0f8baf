/*
 * When the animation ends, this locks the UpdateProfile screen. It disables passKeyEdit, areaEdit,
 * emailEdit, numberEdit and the show-password check, stops profilePicView from taking clicks and
 * makes nameText visible.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velvavel.UpdateProfile;

public class ProfileReadOnlyAnimationListener extends AnimatorListenerAdapter {

    public final UpdateProfile profile;

    public ProfileReadOnlyAnimationListener(UpdateProfile profile) {
        super();
        this.profile = profile;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.profile.passKeyEdit.setEnabled(false);
        this.profile.areaEdit.setEnabled(false);
        this.profile.emailEdit.setEnabled(false);
        this.profile.numberEdit.setEnabled(false);
        this.profile.showPasswordCheck.setEnabled(false);
        this.profile.profilePicView.setClickable(false);
        this.profile.nameText.setVisibility(View.VISIBLE);
    }
}
