/*
 * Opens the optional details panel on the registration screen, hiding the patient list, the
 * register buttons, the add-details control and the info panel, then focusing one input.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationShowPanelClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationShowPanelClick(RegistrationNew activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.patientNumberListLayout.setVisibility(View.GONE);
        activity.registerButtonLayout.setVisibility(View.GONE);
        activity.registerPatientButton.setVisibility(View.GONE);
        activity.addDetailLayout.setVisibility(View.GONE);
        activity.hideDetailLayout.setVisibility(View.VISIBLE);
        activity.otherDetailsLayout.setVisibility(View.VISIBLE);
        ((activity.orgFlag == 1) ? activity.organizationInput : activity.referralInput).requestFocus();
        activity.infoLayout.setVisibility(View.GONE);
    }
}
