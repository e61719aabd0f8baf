/*
 * Opens a 12-hour time picker for the end of a timing slot. On a choice, endTimeButton gets
 * 24-hour "HH:mm:00" text and endTimePmButton gets a 12-hour label. Unless differentTimingCheck is
 * ticked, the choice is then checked against the start time set by StartTimeClick. A valid pair
 * calls fillTimingRows; otherwise a toast shows.
 */
package app.signup;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvavel.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

public class EndTimeClick implements View.OnClickListener {
    public final SignUp_Other_details signUp_other_details;

    public EndTimeClick(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onClick(final View view) {
        Calendar mcurrentTime = Calendar.getInstance();
        // Forcing PM makes the picker open at an hour from 12 to 23; at 09:10 it opens at 21.
        mcurrentTime.set(Calendar.AM_PM, Calendar.PM);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        TimePickerDialog mTimePicker = new TimePickerDialog(this.signUp_other_details, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                EndTimeClick.this.signUp_other_details.endTimeButton.setText(new StringBuilder().append(String.format("%02d", selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(":00").toString());
                // The end hour is kept in startHour, which is the field StartTimeClick compares
                // its own hour against.
                EndTimeClick.this.signUp_other_details.startHour = selectedHour;
                // 23:40 shows "11:40 PM", 12:15 shows "12:15 PM", and 7:05 shows "07:05 AM".
                if (selectedHour > 12) {
                    EndTimeClick.this.signUp_other_details.endTimePmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour - 12)).append(":").append(String.format("%02d", selectedMinute)).append(" PM").toString());
                } else if (selectedHour == 12) {
                    EndTimeClick.this.signUp_other_details.endTimePmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(" PM").toString());
                } else {
                    EndTimeClick.this.signUp_other_details.endTimePmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour == 0 ? 12 : selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(" AM").toString());
                }
                if (!EndTimeClick.this.signUp_other_details.differentTimingCheck.isChecked()) {
                    Context context;
                    String msgText;
                    // A start button still showing its "Start Time" placeholder means no start
                    // time has been picked yet.
                    if (EndTimeClick.this.signUp_other_details.startTimeButton.getText().toString().equals("Start Time")) {
                        context = EndTimeClick.this.signUp_other_details.getApplicationContext();
                        msgText = "Please select start time.";
                    } else if (EndTimeClick.this.signUp_other_details.timingRowIndex > selectedHour) {
                        context = EndTimeClick.this.signUp_other_details.getApplicationContext();
                        msgText = "Select a valid start time and end time";
                    } else {
                        // Returning here skips the toast below, which only the two failure
                        // branches reach.
                        EndTimeClick.this.signUp_other_details.fillTimingRows();
                        return;
                    }
                    Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show();
                }
            }
        }, hour, 0, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
