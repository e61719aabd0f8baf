/*
 * Makes male the chosen gender: maleRadio goes last to checkRadio, and the spinner moves to
 * position 0, which the spinner listener maps back to maleRadio.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationMaleGenderClick implements View.OnClickListener{
    private final RegistrationNew activity;
    public void onClick(View v){
        activity.checkRadio(activity.femaleRadio,activity.otherRadio,activity.maleRadio);
        activity.genderSpinner.setSelection(0);
    }

    public RegistrationMaleGenderClick(RegistrationNew activity){
        this.activity = activity;
    }
}
