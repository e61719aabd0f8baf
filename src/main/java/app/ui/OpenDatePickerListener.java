/*
 * Opens a DatePickerFragment preset to today's date and gives it the activity's dateSetListener,
 * through which the fragment can report the picked date back to the appointment screen.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

import app.dialog.DatePickerFragment;

import java.util.Calendar;

public class OpenDatePickerListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    public OpenDatePickerListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        org.joda.time.DateTime dateConverter = new org.joda.time.DateTime();
        Calendar c = Calendar.getInstance();
        int mYear = dateConverter.getYear();
        int mMonth = dateConverter.getMonthOfYear();
        int mDay = dateConverter.getDayOfMonth();

        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar c2 = Calendar.getInstance();

        Bundle args = new Bundle();
        // The arguments come from Calendar, whose month is zero-based: in March the bundle holds
        // month 2.
        args.putInt("year", c2.get(Calendar.YEAR));
        args.putInt("month", c2.get(Calendar.MONTH));
        args.putInt("day", c2.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(args);
        // The listener is set before show so that it is in place when the dialog is created.
        newFragment.dateSetListener = activity.dateSetListener;
        newFragment.show(activity.getSupportFragmentManager(), "Date Picker");
    }
}
