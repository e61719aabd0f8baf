/*
 * Confirms a new slot for a home collection. It builds the picked local date and time and starts
 * the fragment's RescheduleTask only when that moment is still in the future. The time is sent as
 * a UTC timestamp string.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.Toast;

import app.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reschedules the home collection to the picked date and time.
 */
public class DateTimeSetListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final String dateText;
    public final CustomDateTimePicker slotProvider;
    public final int collectionId;

    public DateTimeSetListener(AssignedHCFragment fragment, String dateText, CustomDateTimePicker slotProvider, int collectionId) {
        this.fragment = fragment;
        this.dateText = dateText;
        this.slotProvider = slotProvider;
        this.collectionId = collectionId;
    }

    @Override
    public void onClick(View v) {
        try {
            // No time zone is set on this parser, so dateText is read in the device's default
            // zone. A text that does not match the pattern throws and skips straight to the catch.
            fragment.selectedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(dateText);
            Calendar instance = Calendar.getInstance();
            // The date and the time come from the picker, and seconds stay those of the
            // current time.
            instance.set(Calendar.YEAR, slotProvider.getDatePicker().getYear());
            // DatePicker months are zero-based, like Calendar.MONTH, so no offset is needed.
            instance.set(Calendar.MONTH, slotProvider.getDatePicker().getMonth());
            instance.set(Calendar.DATE, slotProvider.getDatePicker().getDayOfMonth());
            instance.set(Calendar.HOUR_OF_DAY, slotProvider.getTimePicker().getCurrentHour());
            instance.set(Calendar.MINUTE, slotProvider.getTimePicker().getCurrentMinute());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The picked time is local, but it is written in UTC. For example, picking 14:30 in a
            // UTC+05:30 zone is sent with 09:00 as its hour and minute.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            final Date now = new Date();
            // Only a strictly later time passes the check. A time equal to or before now gets the
            // toast instead.
            if (now.compareTo(instance.getTime()) < 0) {
                String format = formatter.format(instance.getTime());
                // The original dateText is sent together with the newly formatted time.
                fragment.new RescheduleTask(collectionId, dateText, format).execute();
            } else {
                Toast.makeText(fragment.getActivity().getApplicationContext(), "Please select correct date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure, such as a bad dateText, is only logged, and nothing is sent.
            e.printStackTrace();
        }
        // The picker is closed in every case, including after a failure or a rejected date.
        slotProvider.dismissDialog();
    }
}
