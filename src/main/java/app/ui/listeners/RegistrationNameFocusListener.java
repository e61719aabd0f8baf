/*
 * Turns the registration name label blue while the watched view is focused and grey once focus
 * leaves.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationNameFocusListener  implements View.OnFocusChangeListener {
    public final RegistrationNew registration;

    public RegistrationNameFocusListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        registration.nameLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
