package app.ui;

import android.app.TimePickerDialog;
import android.view.View;

import com.velvavel.SettingsActivity;

import java.util.Calendar;

/**
 * Opens a time picker, starting at the current time, whose result goes to the activity's
 * timeSetListener.
 */
public class FinanceLayoutClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public FinanceLayoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        activity.timePickerDialog = new TimePickerDialog(activity, activity.timeSetListener,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        activity.timePickerDialog.show();
    }
}
