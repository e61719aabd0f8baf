/*
 * Fills the registration form from a patient picked in a search result list. The listener holds
 * one row position into the adapter's patientList. On click it copies that entry's subject,
 * author, description and comment into the activity's name, age, gender and mobile, and clears
 * email. It then hides the number list, the add-detail view, the register button and the info
 * view. Finally it shows the form, other-details, patient-type and billing sections, fills the
 * inputs and sets the gender spinner.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class PatientSelectListener implements View.OnClickListener {

    public final RegistrationNew.PatientListAdapter searchAdapter;
    /**
     * Fixed when the row is bound; it indexes searchAdapter.patientList at click time.
     */
    public final int position;

    public PatientSelectListener(RegistrationNew.PatientListAdapter searchAdapter, int position){
        this.searchAdapter = searchAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An empty list makes the click do nothing.
        if (this.searchAdapter.patientList.size() != 0) {

            this.searchAdapter.registration.fullName = this.searchAdapter.patientList.get(position).subject;
            this.searchAdapter.registration.age = this.searchAdapter.patientList.get(position).author;
            this.searchAdapter.registration.gender = this.searchAdapter.patientList.get(position).description;
            this.searchAdapter.registration.email = null;
            this.searchAdapter.registration.mobile = this.searchAdapter.patientList.get(position).comment;

            this.searchAdapter.registration.patientNumberListLayout.setVisibility(View.GONE);
            this.searchAdapter.registration.addDetailLayout.setVisibility(View.GONE);
            this.searchAdapter.registration.registerPatientButton.setVisibility(View.GONE);
            this.searchAdapter.registration.registrationFormLayout.setVisibility(View.VISIBLE);
            this.searchAdapter.registration.otherDetailsLayout.setVisibility(View.VISIBLE);
            this.searchAdapter.registration.patientTypeLayout.setVisibility(View.VISIBLE);
            this.searchAdapter.registration.billingLayout.setVisibility(View.VISIBLE);
            this.searchAdapter.registration.infoLayout.setVisibility(View.GONE);
            // Inputs are filled from the activity fields just set, so emailInput is given null and
            // shows empty.
            this.searchAdapter.registration.patientNameInput.setText(this.searchAdapter.registration.fullName);
            this.searchAdapter.registration.emailInput.setText(this.searchAdapter.registration.email);
            this.searchAdapter.registration.ageInput.setText(this.searchAdapter.registration.age);
            this.searchAdapter.registration.patientNumberInput.setText(this.searchAdapter.registration.mobile);
            // Focus moves to the area field, which the picked row does not fill.
            searchAdapter.registration.areaInput.requestFocus();
            // Clears any alternate number left from an earlier entry.
            this.searchAdapter.registration.alternateMobileNumberInput.setText(null);
            // "Male" selects position 0, "Female" position 1, and any other value position 7. The
            // comparison is case-sensitive.
            if (this.searchAdapter.registration.gender.equals("Male")) {
                this.searchAdapter.registration.genderSpinner.setSelection(0);
            } else if (this.searchAdapter.registration.gender.equals("Female")) {
                this.searchAdapter.registration.genderSpinner.setSelection(1);
            } else {
                this.searchAdapter.registration.genderSpinner.setSelection(7);
            }
        }
    }
}
