/*
 * Colours the registration age label blue while the watched view has focus and grey once focus
 * leaves. It gives a visible cue for the active field.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationAgeFocusListener implements View.OnFocusChangeListener {

    public final RegistrationNew registration; // Store the enclosing RegistrationNew instance

    public RegistrationAgeFocusListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int color = hasFocus ? Color.parseColor("#42A5F5") : Color.parseColor("#818181");
        registration.ageLabel.setTextColor(color);
    }
}
