/*
 * Passes the gender radios to selectRadio with femaleRadio first, and moves the gender spinner
 * back to its first entry.
 */
package app.ui;

import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class ResetFilterListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    public ResetFilterListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
            activity.selectRadio(activity.femaleRadio,activity.otherRadio,activity.maleRadio);
            activity.genderSpinner.setSelection(0);
    }
}
