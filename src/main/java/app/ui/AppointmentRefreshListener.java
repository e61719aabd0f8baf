package app.ui;

import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

/**
 * Handles clicks on the appointment screen's radio option.
 * Passes the three radio views to selectRadio and selects spinner position 1.
 */

public class AppointmentRefreshListener implements View.OnClickListener {

    public final TakeNewAppointmentActivity owner;

    public AppointmentRefreshListener(TakeNewAppointmentActivity owner) {
        this.owner = owner;
    }

    /**
     * The radio views are passed as male, other, female. Spinner index 1 is selected alongside the
     * radio change.
     */
    @Override
    public void onClick(View v) {
        // Update radio button selection
        owner.selectRadio(owner.maleRadio, owner.otherRadio, owner.femaleRadio);

        // Select spinner position 1
        owner.genderSpinner.setSelection(1);
    }
}
