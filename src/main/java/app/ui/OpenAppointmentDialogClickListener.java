/*
 * Opens a date-and-time picker; on confirm it builds a Calendar from the picked fields. It writes
 * that moment to the activity twice: as a UTC ISO-style string and as local text on the button.
 */
package app.ui;

import android.view.View;

import com.velvavel.TakeNewAppointmentActivity;

import app.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Opens the date-and-time picker for the appointment. The pick is shown on the button and kept in
 * appointmentDateText as a UTC timestamp.
 */
public class OpenAppointmentDialogClickListener implements View.OnClickListener {
    public final TakeNewAppointmentActivity activity;

    public OpenAppointmentDialogClickListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final CustomDateTimePicker picker = new CustomDateTimePicker();
        picker.createDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes seconds and milliseconds, so the stored string always ends
                // ":00.000Z".
                calendar.clear();
                // DatePicker months are zero-based like Calendar's, so the month passes through
                // unchanged.
                calendar.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(),
                        picker.getDatePicker().getDayOfMonth(), picker.getTimePicker().getCurrentHour(),
                        picker.getTimePicker().getCurrentMinute());
                // The Calendar is in the device zone and is formatted in UTC. Example: 10:30
                // picked on a UTC+5:30 device gives "…T05:00:00.000Z".
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                activity.appointmentDateText = utc.format(calendar.getTime());
                // The button shows the same moment in local time, e.g. "05-03-2024 10:30".
                activity.appointmentDateButton.setText(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(calendar.getTime()));
                picker.dismissDialog();
            }
        });
        // The picker's confirm checkbox is hidden before the dialog is shown.
        picker.hideConfirmCheckBox();
        picker.showDialog();
    }
}
