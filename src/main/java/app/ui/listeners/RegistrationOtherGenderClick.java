/*
 * Handles a click on the other-gender option. It passes the male, female and other radio buttons
 * to checkRadio in that order, then selects gender spinner position 7.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationOtherGenderClick implements View.OnClickListener {
    public final RegistrationNew registration; // instance of outer class

    public RegistrationOtherGenderClick(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View view) {
        this.registration.checkRadio(
                this.registration.maleRadio,
                this.registration.femaleRadio,
                this.registration.otherRadio
        );
        // Position 7 is also the one used for a picked patient whose gender is neither Male nor
        // Female.
        this.registration.genderSpinner.setSelection(7);
    }
}
