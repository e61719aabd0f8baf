/*
 * Hides the registration screen's status image when clicked. Nothing in this listener shows it
 * again.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class ProfileStatusHideClick implements View.OnClickListener {
    public final RegistrationNew registration;

    public ProfileStatusHideClick(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View view) {
        registration.statusImage.setVisibility(View.GONE);
    }
}
