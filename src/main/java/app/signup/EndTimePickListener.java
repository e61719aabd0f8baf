/*
 * Opens a 12-hour time picker for the slot's end. When a time is set, it writes that time in two
 * forms: a 24-hour HH:mm:00 text on the end time button, and a 12-hour text with AM or PM on the
 * period button. Only the hour is kept on the activity, as endHour, which AddTimingListener
 * compares with startHour.
 */
package app.signup;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.velvavel.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

public class EndTimePickListener implements View.OnClickListener {
    public final SignUp_Other_details activity;
    public final Button timeButton;
    public final Button periodButton;

    public EndTimePickListener(final SignUp_Other_details activity,
                        final Button btnEndTime, final Button btnEndTimePM) {
        this.activity = activity;
        this.timeButton = btnEndTime;
        this.periodButton = btnEndTimePM;
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // Forcing the PM half moves the current hour into the afternoon before HOUR_OF_DAY is
        // read, so at 09:40 the picker opens at 21 and at 15:10 it stays at 15. The minutes start
        // at 0.
        cal.set(Calendar.AM_PM, Calendar.PM);
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        TimePickerDialog mTimePicker = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Example: 13:05 gives 13:05:00 here and 01:05 PM on the period button;
                        // 00:30 gives 12:30 AM, and 12:00 gives 12:00 PM.
                        timeButton.setText(new StringBuilder().append( String.format("%02d", hourOfDay))
                                .append(":").append(String.format("%02d", minute)).append(":00").toString());

                        // Minutes are not recorded, so AddTimingListener's range and overlap
                        // checks treat 13:05 and 13:55 as the same end hour.
                        activity.endHour = hourOfDay;
                        if (hourOfDay > 12) {
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay-12)).append(":")
                                    .append(String.format("%02d", minute)).append(" PM").toString());
                        } else if(hourOfDay !=12){
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay == 0 ? 12 : hourOfDay )).
                                    append(":").append(String.format("%02d", minute)).append(" AM").toString());
                        } else{
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay))
                                    .append(":").append(String.format("%02d", minute)).append(" PM").toString());
                        }

                    }
                }, hour, 0, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
