/*
 * Opens a DatePickerFragment preset to today's date from Calendar and hands it the activity's
 * dateSetListener, so the picked date is delivered to the registration activity.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

import app.dialog.DatePickerFragment;

import java.util.Calendar;

public class RegistrationDatePickerClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationDatePickerClick(RegistrationNew activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        org.joda.time.DateTime today = new org.joda.time.DateTime();
        Calendar.getInstance();
        today.getDayOfMonth();
        today.getMonthOfYear();
        today.getYear();
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        // The fragment reads its starting date from the keys year, month and day in this Bundle.
        Bundle args = new Bundle();
        // MONTH is zero-based, so March is stored as 2.
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        // Assigned before show, so the listener is in place as soon as the dialog can report a
        // date.
        datePicker.dateSetListener = activity.dateSetListener;
        datePicker.show(activity.getSupportFragmentManager(), "Date Picker");
    }
}
