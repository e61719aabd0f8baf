/*
 * Recolours the appointment activity's age label when the watched view gains or loses focus: one
 * colour while focused, another when focus leaves.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

// Custom Focus Change Listener for Appointment Activity
public class AppointmentAgeFocusListener implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity appointmentActivity;

    public AppointmentAgeFocusListener(TakeNewAppointmentActivity context) {
        this.appointmentActivity = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only hasFocus is read, so one instance can serve any view whose focus should drive the
        // age label.
        int fromColor = (hasFocus) ? Color.parseColor("#42A5F5") : Color.parseColor("#818181");
        appointmentActivity.ageLabel.setTextColor(fromColor);
    }
}
