/*
 * Click handler that calls UpdateProfile.launchImagePicker with the fixed option 1 and the choice
 * given at construction, then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.UpdateProfile;

public class ProfileChoiceOneListener implements View.OnClickListener {

    private final UpdateProfile profile;
    private final int choice;
    private final Dialog dialog;

    public ProfileChoiceOneListener(UpdateProfile profile, int choice, Dialog dialog) {
        this.profile = profile;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateProfile.launchImagePicker(profile, 1, choice);
        dialog.dismiss();
    }
}
