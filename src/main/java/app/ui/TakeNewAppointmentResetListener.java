/*
 * On a tap, resets the gender inputs. It passes the male, female and other radio buttons, in that
 * order, to the activity's selectRadio, then moves genderSpinner to item 7.
 */
package app.ui;

import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class TakeNewAppointmentResetListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;
    public TakeNewAppointmentResetListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectRadio(activity.maleRadio, activity.femaleRadio, activity.otherRadio);
        activity.genderSpinner.setSelection(7);
    }
}
