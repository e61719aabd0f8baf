/*
 * Whenever an item is selected, moves patientTypeSpinner to the same position; nothing happens
 * when the selection is cleared.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.TakeNewAppointmentActivity;

public class TakeNewAppointmentSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TakeNewAppointmentActivity activity;

    public TakeNewAppointmentSpinnerListener(TakeNewAppointmentActivity takeNewAppointmentActivity) {
        this.activity = takeNewAppointmentActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is copied as it is, with no check against the number of items in
        // patientTypeSpinner.
        activity.patientTypeSpinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
