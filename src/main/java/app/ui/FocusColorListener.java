/*
 * Changes the activity's area label color when the watched view gains or loses focus, using one
 * color while focused and another otherwise.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class FocusColorListener implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.areaLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }

    public FocusColorListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }
}
