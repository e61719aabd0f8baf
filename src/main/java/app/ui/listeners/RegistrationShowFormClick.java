/*
 * Switches the registration screen from the patient list to the empty form, hiding the list, the
 * register buttons and the info panel and showing the form, details, patient type and billing
 * sections.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationShowFormClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationShowFormClick(RegistrationNew activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.patientNumberListLayout.setVisibility(View.GONE);
        activity.registerButtonLayout.setVisibility(View.GONE);
        activity.registerPatientButton.setVisibility(View.GONE);
        activity.registrationFormLayout.setVisibility(View.VISIBLE);
        activity.addDetailLayout.setVisibility(View.VISIBLE);
        activity.patientTypeLayout.setVisibility(View.VISIBLE);
        activity.billingLayout.setVisibility(View.VISIBLE);
        activity.infoLayout.setVisibility(View.GONE);
        // formState 1 records on the activity that the form is now showing.
        activity.formState = 1;
    }
}
