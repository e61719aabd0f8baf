package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

/**
 * Sets isPending to true, so the country code dialog writes its pick into
 * alternateCountryCodeLabel.
 */
public class RegistrationAlternateCountryCodeClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationAlternateCountryCodeClick(RegistrationNew activity) {

        this.activity = activity;
    }

    public void onClick(View view) {
        // Must be set before the dialog opens, because the pick listener reads the flag when an
        // item is chosen.
        activity.isPending = true;
        RegistrationNew.showCountryCodeDialog(activity);
    }
}
