/*
 * Confirm step of a from-time picker. It builds the chosen moment from the picker and rejects it
 * unless it is later than now. Otherwise it formats the moment as a UTC timestamp and opens a
 * second picker, locked to the same day, for the end time. That picker's DateTimeSetListener
 * receives the host, the formatted from time, the second picker and targetId. The first picker is
 * closed whether the time was accepted, rejected or failed.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.Toast;

import app.dialog.CustomDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ToDateConfirmClick implements View.OnClickListener {
    public final AssignedHCFragment host;
    public final CustomDateTimePicker picker;
    public final int targetId;

    public ToDateConfirmClick(AssignedHCFragment host, CustomDateTimePicker picker, int targetId) {
        this.host = host;
        this.picker = picker;
        this.targetId = targetId;
    }

    @Override
    public void onClick(View v) {
        try {
            Calendar calendar = Calendar.getInstance();
            // clear() resets every field first, so seconds and milliseconds are 0 and nothing from
            // the current time carries over.
            calendar.clear();
            calendar.set(Calendar.YEAR, picker.getDatePicker().getYear());
            // DatePicker and Calendar both count months from 0, so the value passes through
            // unchanged.
            calendar.set(Calendar.MONTH, picker.getDatePicker().getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, picker.getDatePicker().getDayOfMonth());
            calendar.set(Calendar.HOUR_OF_DAY, picker.getTimePicker().getCurrentHour());
            calendar.set(Calendar.MINUTE, picker.getTimePicker().getCurrentMinute());
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Local wall time is written in UTC with a literal Z. For example, 14:30 local in a
            // zone at UTC+05:30 becomes "...T09:00:00Z".
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            //it is used to disable/ not allow past time/date selection
            Date currentTime = new Date();
            Date selectedTime = calendar.getTime();
            // The moment must be strictly later than now. With seconds cleared, the current minute
            // is rejected: at 10:05:30 a choice of 10:05 is 10:05:00, which is earlier.
            if (currentTime.compareTo(selectedTime) < 0) {
                // Only an accepted time is formatted and handed on as the from value.
                String fromDate = timeFormat.format(calendar.getTime());
                final CustomDateTimePicker child = new CustomDateTimePicker();
                child.createDialog(host.context, new DateTimeSetListener(host, fromDate, child, targetId));
                if (child.created)
                    child.headerText.setText("Select To Date");
                // The second picker starts on the chosen day.
                child.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // With the date disabled, only the time can change, so the end time falls on the
                // same day as the start.
                child.getDatePicker().setEnabled(false);
                child.hideConfirmCheckBox();
                child.showDialog();
            } else {
                Toast.makeText(host.getActivity().getApplicationContext(), "Please select correct date",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure is only logged; control still reaches the dismiss below.
            e.printStackTrace();
        }
        // Runs after acceptance, rejection or a caught exception, so the first picker closes in
        // each case.
        picker.dismissDialog();
    }
}
