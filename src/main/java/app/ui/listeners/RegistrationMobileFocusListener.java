/*
 * Turns the registration mobile label blue while the watched view is focused and grey when it
 * loses focus.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationMobileFocusListener implements View.OnFocusChangeListener {
    public final RegistrationNew registration;

    public RegistrationMobileFocusListener(RegistrationNew registration){
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        registration.mobileLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
