/*
 * Handles confirming a start time. It reads the chosen date and time from the first picker and
 * accepts them only if they fall after the current moment. It then opens a second picker for the
 * end time on the same date, which cannot be changed. The start time is formatted as UTC text and
 * passed, with the collection id, to a ScheduleClickListener attached to the second picker's
 * dialog. The first picker is dismissed after either branch, even when an exception was caught.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.Toast;

import app.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeSelectClickListener implements View.OnClickListener {
    public final CustomDateTimePicker picker;
    public final int collectionId;
    public final HomeCollectionFragment fragment;

    public TimeSelectClickListener(HomeCollectionFragment fragment, CustomDateTimePicker picker,
                            int collectionId) {
        this.fragment = fragment;
        this.picker = picker;
        this.collectionId = collectionId;
    }

    @Override
    public void onClick(View v) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Clearing first zeroes the seconds and milliseconds, so only date, hour and minute
            // take part in the check and the output.
            calendar.clear();
            calendar.set(Calendar.YEAR, picker.getDatePicker()
                    .getYear());
            // DatePicker months start at 0, as Calendar.MONTH does, so the value is used
            // unchanged.
            calendar.set(Calendar.MONTH, picker.getDatePicker()
                    .getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, picker.getDatePicker()
                    .getDayOfMonth());
            calendar.set(Calendar.HOUR_OF_DAY, picker.getTimePicker()
                    .getCurrentHour());
            calendar.set(Calendar.MINUTE, picker.getTimePicker()
                    .getCurrentMinute());
            // The fields above are set in the device time zone and written in UTC with a literal
            // Z; for example, 10:00 at UTC+05:30 is written as 04:30:00Z.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The chosen time must be strictly later than now; a time equal to now counts as
            // invalid.
            boolean isValidTime = new Date().compareTo(calendar.getTime()) < 0;
            if (isValidTime) {
                String dateString = formatter.format(calendar.getTime());
                CustomDateTimePicker toTimePicker = new CustomDateTimePicker();
                toTimePicker.createDialog(fragment.context,
                        new ScheduleClickListener(fragment, dateString, toTimePicker, collectionId));

                if (toTimePicker.created) {
                    toTimePicker.headerText.setText("Select To Time");
                }

                // The second picker starts on the chosen day, and disabling its date part keeps
                // the end time on that day.
                toTimePicker.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                toTimePicker.getDatePicker()
                        .setEnabled(false);
                toTimePicker.hideConfirmCheckBox();
                toTimePicker.showDialog();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Please select correct date",
                        Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        picker.dismissDialog();
    }
}
