/*
 * Recolours spareLabelC while its field's focus changes: the first colour when focus is gained,
 * the second when it is lost.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationFocusListenerJ implements View.OnFocusChangeListener {

    public final RegistrationNew registration;

    public RegistrationFocusListenerJ(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The label is recoloured, not the focused view v, and spareLabelC is read again on each
        // change.
        registration.spareLabelC.setTextColor(
                Color.parseColor(hasFocus ? "#42A5F5" : "#818181")
        );
    }
}
