/*
 * Reads the date and time chosen in a custom picker dialog. If that moment is in the future, it
 * formats it as a UTC timestamp and starts the fragment's reschedule task for the given schedule
 * id. A past or current time only shows a toast. The picker dialog is dismissed in every case,
 * even after a caught exception.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.dialog.CustomDateTimePicker;

public class DateTimeConfirmListener implements View.OnClickListener {

    private final DateFragment fragment;
    private final CustomDateTimePicker dateTimeSelector;
    private final int scheduleId;

    public DateTimeConfirmListener(DateFragment pendingAppointmentsFragment, CustomDateTimePicker customDateTimePicker, int scheduleId) {
        fragment = pendingAppointmentsFragment;
        dateTimeSelector = customDateTimePicker;
        this.scheduleId = scheduleId;
    }

    @Override
    public void onClick(View v) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Clearing first zeroes the seconds and milliseconds, so the timestamp always ends in
            // ":00.000Z".
            calendar.clear();
            calendar.set(Calendar.YEAR, dateTimeSelector.getDatePicker().getYear());
            calendar.set(Calendar.MONTH, dateTimeSelector.getDatePicker().getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, dateTimeSelector.getDatePicker().getDayOfMonth());
            calendar.set(Calendar.HOUR_OF_DAY, dateTimeSelector.getTimePicker().getCurrentHour());
            calendar.set(Calendar.MINUTE, dateTimeSelector.getTimePicker().getCurrentMinute());

            // The calendar is built in the device's default time zone, while the formatter writes
            // UTC. For example, 10:30 picked at UTC+5:30 is sent as "...T05:00:00.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();
            // A negative result means now is before the chosen time. A time equal to now counts as
            // invalid.
            if (currentDate.compareTo(calendar.getTime()) < 0) {
                fragment.rescheduleDateTime = sdf.format(calendar.getTime());
                // The last argument is 2 only when the picker was created and its confirm box is
                // ticked; otherwise it is 1.
                fragment.new RescheduleAppointmentTask(fragment.rescheduleDateTime, scheduleId,
                        ((dateTimeSelector.created && dateTimeSelector.confirmCheckBox.isChecked()) ? 2 : 1)).execute();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateTimeSelector.dismissDialog();
    }
}
