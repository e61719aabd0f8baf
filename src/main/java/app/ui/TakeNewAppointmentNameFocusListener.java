/*
 * On each focus change of the watched view, a non-empty patient name triggers the activity's
 * mixedCase, and emailLabel turns blue on focus and grey on blur.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class TakeNewAppointmentNameFocusListener implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity activity;
    public TakeNewAppointmentNameFocusListener(TakeNewAppointmentActivity takeNewAppointmentActivity) {
        this.activity = takeNewAppointmentActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // mixedCase runs on both gaining and losing focus, before the colour change, and is
        // skipped when the field is empty.
        if (!activity.isEmpty(activity.patientNameField)) {
            activity.mixedCase();
        }
        if (hasFocus) {
            activity.emailLabel.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            activity.emailLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
