/*
 * Colours the registration area label blue while the watched view has focus and grey after focus
 * moves away. The same two colours are used by the other label focus listeners.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationAreaFocusListener implements View.OnFocusChangeListener {

    public final RegistrationNew registration; // Store the outer [Registration New] class instance

    public RegistrationAreaFocusListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int color = hasFocus ? Color.parseColor("#42A5F5") : Color.parseColor("#818181");
        registration.areaLabel.setTextColor(color);
    }
}
