/*
 * Makes female the chosen gender: femaleRadio goes last to checkRadio, and the spinner moves to
 * position 1, which the spinner listener maps back to femaleRadio.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationFemaleGenderClick implements View.OnClickListener {
    private final RegistrationNew activity;
    public void onClick(View v){
        activity.checkRadio(activity.maleRadio,activity.otherRadio,activity.femaleRadio);
        activity.genderSpinner.setSelection(1);
    }

    public RegistrationFemaleGenderClick(RegistrationNew activity){
        this.activity = activity;
    }
}
