/*
 * Keeps genderSpinner and the gender radio buttons in step with the selected position and records
 * the chosen label in the activity's gender field. Positions map to buttons in groups: 0, 3 and 6
 * select male, 1, 2, 4 and 5 select female, and 7 selects other.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.velvavel.TakeNewAppointmentActivity;

public class TakeNewAppointmentStatusSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TakeNewAppointmentActivity activity;

    public TakeNewAppointmentStatusSpinnerListener(TakeNewAppointmentActivity takeNewAppointmentActivity) {
        this.activity = takeNewAppointmentActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        this.activity.genderSpinner.setSelection(i);
        RadioButton deselectedButton;
        RadioButton otherButton;
        RadioButton selectedButton;
        // Example: i = 4 fails the first test, passes the second and so picks femaleRadio. i = 8
        // reaches the return with no radio change, so only the spinner moves.
        if (i != 0 && i != 3 && i != 6) {
            if (i != 1 && i != 2 && i != 4 && i != 5) {
                // Position 7 checks other directly and takes its label as gender.
                if (i == 7) {
                    this.activity.maleRadio.setChecked(false);
                    this.activity.femaleRadio.setChecked(false);
                    this.activity.otherRadio.setChecked(true);
                    this.activity.gender = this.activity.otherRadio.getText().toString();
                }
                return;
            }
            deselectedButton = this.activity.maleRadio;
            otherButton = this.activity.otherRadio;
            selectedButton = this.activity.femaleRadio;
        } else {
            deselectedButton = this.activity.femaleRadio;
            otherButton = this.activity.otherRadio;
            selectedButton = this.activity.maleRadio;
        }
        // gender comes from the label of the button chosen as selectedButton, so it follows the
        // radio text, not the spinner item.
        this.activity.selectRadio(deselectedButton, otherButton, selectedButton);
        this.activity.gender = selectedButton.getText().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
