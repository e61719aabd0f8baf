/*
 * Colours the name label blue (#42A5F5) while the watched field has focus and grey (#818181) when
 * it loses focus. The label changed is always nameLabel, whichever view v reports the change.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

public class TakeNewAppointmentFocusListener implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity activity;
    public TakeNewAppointmentFocusListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.nameLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
