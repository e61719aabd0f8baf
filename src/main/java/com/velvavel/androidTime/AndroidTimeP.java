/*
 * Lets the user pick a time of day and schedules AlarmReceiverP to be broadcast then and every 24
 * hours after. The button opens a TimePickerDialog starting at the current time; its listener
 * moves the chosen time to tomorrow if it is not later than now, shows it in alarmPrompt and
 * registers the alarm.
 */
package com.velvavel.androidTime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvavel.R;

import app.database.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class AndroidTimeP extends AppCompatActivity {
    public TimePickerDialog timePickerDialog;
    public Button setAlarmButton;
    //android widget for alarmprompt
    public TextView alarmPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_time_p);

        // setStatusBarColor exists from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        DatabaseHelper dbHelper = new DatabaseHelper(this);

        alarmPrompt = (TextView) findViewById(R.id.alarmprompt);
        setAlarmButton = (Button) findViewById(R.id.startSetDialog);

        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarmPrompt.setText("");
                Calendar c = Calendar.getInstance();
                int h = c.get(Calendar.HOUR_OF_DAY);
                int m = c.get(Calendar.MINUTE);

                // false selects the 12-hour picker; onTimeSet still receives hourOfDay from 0 to
                // 23.
                timePickerDialog = new TimePickerDialog(AndroidTimeP.this, timeSetListener, h, m, false);
                timePickerDialog.setTitle("Set Alarm Time");
                timePickerDialog.show();
            }
        });
    }

    public TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {

                    //creating a new date
                    Calendar cur_cal = Calendar.getInstance();

                    //creating a new date with required time
                    Calendar cal = (Calendar) cur_cal.clone();
                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    cal.set(Calendar.MINUTE, minuteOfHour);
                    // Second and millisecond 1 place the alarm just after the picked minute.
                    // Example: at 14:00 picking 09:15 gives 09:15:01.001 today, which is not after
                    // now, so it moves to tomorrow; picking 14:00 at 14:00:00.500 stays today.
                    cal.set(Calendar.SECOND, 1);
                    cal.set(Calendar.MILLISECOND, 1);
                    if (cal.compareTo(cur_cal) <= 0) {
                        //Today Set time passed, count to tomorrow
                        cal.add(Calendar.DATE, 1);
                    }

                    // Minutes are not zero-padded, so 09:05 shows as 9:5.
                    alarmPrompt.setText("\n\n***\n"
                            + "Alarm is set@ " + cal.getTime().getHours() + ":" +
                            cal.getTime().getMinutes() + "\n"
                            + "***\n");

                    Intent intent = new Intent(getBaseContext(), AlarmReceiverP.class);
                    // Request code 0 and the same explicit intent yield the same PendingIntent
                    // each time, and AlarmManager keeps one alarm per PendingIntent, so choosing a
                    // new time replaces the old schedule.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);

                    // Repeats every 1000*60*60*24 ms, 24 hours, from the chosen time and takes the
                    // place of the one-shot alarm above, which shares its PendingIntent. RTC
                    // alarms do not wake the device; a due alarm is delivered when it next wakes.
                    alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);

                }
            };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up button acts like Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
