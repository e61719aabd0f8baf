/*
 * Maps the gender spinner's positions onto the three radio buttons and the activity's gender
 * string, keeping the spinner and the radios in agreement whichever one the user changes.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationGenderSpinnerListener implements AdapterView.OnItemSelectedListener{
    private final RegistrationNew activity;
    /**
     * A cleared selection leaves the radios and gender as they were.
     */
    public void onNothingSelected(AdapterView<?> adapterView){

    }
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){
        activity.genderSpinner.setSelection(position);
        RadioButton selectedRadio;
        // Positions 0, 3 and 6 map to male, and 1, 2, 4 and 5 to female; position 4, for example,
        // checks femaleRadio and sets gender to its text.
        if(position == 0 || position == 3 || position == 6){
            selectedRadio = activity.maleRadio;
            activity.checkRadio(activity.femaleRadio,activity.otherRadio,selectedRadio);
        }else if(position == 1 || position == 2 || position == 4 || position == 5 ){
            selectedRadio = activity.femaleRadio;
            activity.checkRadio(activity.maleRadio,activity.otherRadio,selectedRadio);
        }else{
            // Position 7 checks otherRadio and stores its label in gender. Positions above 7
            // change nothing.
            if(position == 7){
                activity.maleRadio.setChecked(false);
                activity.femaleRadio.setChecked(false);
                activity.otherRadio.setChecked(true);
                activity.gender = activity.otherRadio.getText().toString();
            }
            // Returning here skips the last line, which needs selectedRadio and is reached only
            // from the male and female branches.
            return;
        }
        activity.gender = selectedRadio.getText().toString();
    }
    public RegistrationGenderSpinnerListener(RegistrationNew activity){
        this.activity = activity;
    }
}
