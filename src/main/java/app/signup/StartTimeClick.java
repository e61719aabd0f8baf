/*
 * Opens a 12-hour time picker for the start of a timing slot. The choice goes to startTimeButton
 * as 24-hour "HH:mm:00" text and to startTimeAmButton as a 12-hour label. When
 * differentTimingCheck is not ticked and an end time is already picked, the pair is checked
 * against the end hour from EndTimeClick. A valid pair calls fillTimingRows; otherwise a toast
 * shows.
 */
package app.signup;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvavel.GetLivehealth.SignUp_Other_details;

import java.util.Calendar;

public class StartTimeClick implements View.OnClickListener {
    public final SignUp_Other_details signUp_other_details;

    public StartTimeClick(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onClick(final View view) {
        // Focus is taken off the email field first, so that field is no longer focused while the
        // picker is up.
        this.signUp_other_details.doctorEmailEdit.clearFocus();
        Calendar mcurrentTime = Calendar.getInstance();
        // Forcing AM means the picker opens at an hour from 0 to 11; at 15:30 it opens at 3.
        mcurrentTime.set(Calendar.AM_PM, Calendar.AM);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        TimePickerDialog mTimePicker = new TimePickerDialog(this.signUp_other_details, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                StartTimeClick.this.signUp_other_details.startTimeButton.setText(new StringBuilder().append(String.format("%02d", selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(":00").toString());
                // The start hour goes into timingRowIndex, which is the field EndTimeClick
                // compares its hour against.
                StartTimeClick.this.signUp_other_details.timingRowIndex = selectedHour;
                // The display button uses 12-hour text. 14 shows "02:05 PM", 12 stays "12 PM", and
                // 0 shows "12 AM".
                if (selectedHour > 12) {
                    StartTimeClick.this.signUp_other_details.startTimeAmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour - 12)).append(":").append(String.format("%02d", selectedMinute)).append(" PM").toString());
                } else if (selectedHour == 12) {
                    StartTimeClick.this.signUp_other_details.startTimeAmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(" PM").toString());
                } else {
                    StartTimeClick.this.signUp_other_details.startTimeAmButton.setText(new StringBuilder().append(String.format("%02d", selectedHour == 0 ? 12 : selectedHour)).append(":").append(String.format("%02d", selectedMinute)).append(" AM").toString());
                }
                // An endTimeButton still reading its "End Time" placeholder means no end time is
                // picked, so no check runs yet; EndTimeClick handles the case where the end time
                // comes second.
                if (!StartTimeClick.this.signUp_other_details.differentTimingCheck.isChecked() && !StartTimeClick.this.signUp_other_details.endTimeButton.getText().toString().equals("End Time")) {
                    // startHour holds the end hour, and only hours are compared. A start of 14
                    // with an end of 11 gets the toast, while equal hours such as 10:45 and 10:15
                    // go on to fillTimingRows.
                    if (StartTimeClick.this.signUp_other_details.startHour < selectedHour) {
                        Toast.makeText(StartTimeClick.this.signUp_other_details.getApplicationContext(), "Select a valid start time and end time", Toast.LENGTH_SHORT).show();
                    } else {
                        StartTimeClick.this.signUp_other_details.fillTimingRows();
                    }
                }
            }
        }, hour, 0, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
