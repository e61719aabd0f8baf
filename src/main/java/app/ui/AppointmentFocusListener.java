/*
 * Changes the mobile label's text color as the watched field gains or loses focus, using the first
 * color while focused and the second otherwise.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class AppointmentFocusListener implements View.OnFocusChangeListener {
    /**
     * Activity whose mobileLabel is recolored. The label is read on each focus change.
     */
    public final TakeNewAppointmentActivity appointmentActivity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        appointmentActivity.mobileLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }

    public AppointmentFocusListener(TakeNewAppointmentActivity appointmentActivity) {
        this.appointmentActivity = appointmentActivity;
    }
}
