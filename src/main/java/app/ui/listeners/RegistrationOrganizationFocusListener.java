/*
 * Recolours the activity's addOrganizationLabel text whenever the listened view gains or loses
 * focus, using the first colour string while focused and the second otherwise.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationOrganizationFocusListener implements View.OnFocusChangeListener {
        public final RegistrationNew activity;
        public RegistrationOrganizationFocusListener(RegistrationNew activity) {
            this.activity = activity;
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The label is read through the activity on each call, so it must already be set
            // before any focus change fires.
            activity.addOrganizationLabel.setTextColor(Color.parseColor((hasFocus) ? "#42A5F5" : "#818181"));
        }
    }
