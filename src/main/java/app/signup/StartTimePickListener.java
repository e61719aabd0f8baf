/*
 * Opens a 12-hour time picker for the slot's start. Once a time is set, it shows that time as a
 * 24-hour HH:mm:00 text on the start time button and as a 12-hour AM or PM text on the period
 * button. Only the chosen hour is stored, as activity.startHour. AddTimingListener checks it
 * against endHour and keeps it as each new row's tag for later overlap tests.
 */
package app.signup;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.velvavel.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

public class StartTimePickListener implements View.OnClickListener {

    public final SignUp_Other_details activity;
    public final Button timeButton;
    public final Button periodButton;

    public StartTimePickListener(final SignUp_Other_details activity, final Button btnStartTime,
                          final Button btnStartTimeAM) {
        this.activity = activity;
        this.timeButton = btnStartTime;
        this.periodButton = btnStartTimeAM;
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // Forcing the AM half pulls the current hour into the morning before HOUR_OF_DAY is read,
        // so at 15:10 the picker opens at 3 and at 09:40 it stays at 9.
        cal.set(Calendar.AM_PM, Calendar.AM);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        TimePickerDialog mTimePicker = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        timeButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":")
                                .append(String.format("%02d", minute)).append(":00").toString());
                        // Replacing the placeholder text on the start button is what
                        // AddTimingListener takes as proof that a start time was picked.
                        activity.startHour = hourOfDay;

                        // Hours after noon read PM, 12 reads PM and hour 0 reads 12 AM: 14:20
                        // becomes 02:20 PM, 12:00 stays 12:00 PM, and 00:15 becomes 12:15 AM.
                        if(hourOfDay>12){
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay -12))
                                    .append(":").append(String.format("%02d", minute)).append(" PM").toString());
                        }else if(hourOfDay==12){
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay))
                                    .append(":").append(String.format("%02d", minute)).append(" PM").toString());
                        }else{
                            periodButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay == 0 ? 12 : hourOfDay)).append(":")
                                    .append(String.format("%02d", minute)).append(" AM").toString());
                        }
                    }
                }, hour, 0, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
