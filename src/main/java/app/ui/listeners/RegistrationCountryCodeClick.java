package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

/**
 * Sets isPending to false, so the country code dialog writes its pick into countryCodeLabel.
 */
public class RegistrationCountryCodeClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationCountryCodeClick(RegistrationNew activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Must be set before the dialog opens, because the pick listener reads the flag when an
        // item is chosen.
        activity.isPending = false;
        RegistrationNew.showCountryCodeDialog(activity);
    }
}
