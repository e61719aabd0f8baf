/*
 * Reschedules one appointment from the values in a date-time picker. It parses the current slot
 * text and builds the new time from the picker fields. It starts RescheduleHomeCollectionTask only
 * when that time is later than now; otherwise it shows a toast.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.Toast;

import app.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleClickListener implements View.OnClickListener {
    public final HomeCollectionFragment fragment;
    public final String dateText;
    public final CustomDateTimePicker timeSlot;
    public final int appointmentId;

    public ScheduleClickListener(HomeCollectionFragment fragment,
                                 String dateText,
                                 CustomDateTimePicker timeSlot,
                                 int appointmentId) {
        this.fragment = fragment;
        this.dateText = dateText;
        this.timeSlot = timeSlot;
        this.appointmentId = appointmentId;
    }

    @Override
    public void onClick(View v) {
        try {
            // The pattern treats Z as a literal and no time zone is set, so dateText is parsed in
            // the device's default zone; the result is kept on the fragment as selectedDate.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            fragment.selectedDate = inputFormat.parse(dateText);
            Calendar currentCal = Calendar.getInstance();
            // The year, month and day come from the date picker, and hour and
            // minute from the time picker. Seconds and milliseconds keep the current time's
            // values.
            currentCal.set(Calendar.YEAR, timeSlot.getDatePicker().getYear());
            // DatePicker months and Calendar.MONTH both count from 0, so the month is copied
            // unchanged.
            currentCal.set(Calendar.MONTH, timeSlot.getDatePicker().getMonth());
            currentCal.set(Calendar.DAY_OF_MONTH, timeSlot.getDatePicker().getDayOfMonth());
            currentCal.set(Calendar.HOUR_OF_DAY, timeSlot.getTimePicker().getCurrentHour());
            currentCal.set(Calendar.MINUTE, timeSlot.getTimePicker().getCurrentMinute());
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The new time is written in UTC; for example, 14:00 picked on a device at UTC+05:30
            // becomes 08:30:00Z.
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDateTime = new Date();
            // The new time must be strictly later than now; a time equal to or before the current
            // instant gets the toast.
            if (currentDateTime.compareTo(currentCal.getTime()) < 0) {
                String dateTime = outputFormat.format(currentCal.getTime());
                fragment.new RescheduleHomeCollectionTask(appointmentId, dateText, dateTime).execute();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            // A parse failure or any other exception is printed and skipped, and the picker is
            // still dismissed below.
            e.printStackTrace();
        }
        timeSlot.dismissDialog();
    }
}
