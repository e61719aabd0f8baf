/*
 * Lets a centre's weekly opening hours be viewed and edited, and sends them to the server as JSON.
 * On creation LoadTimingsTask fetches the saved timings and fills sameTimingsContainer with
 * read-only rows, while disableEditing locks the editing controls until the menu's edit item
 * unlocks them. Edits take two forms: per-day rows added one at a time (or copied to all seven
 * days) into individualTimingsContainer, or one shared start and end that populateSameTimings
 * spreads over all seven days in sameTimingsContainer. Saving reads whichever container has rows
 * into a {"timings":[...]} object that SaveTimingsTask posts, and a reply with code 200 locks the
 * screen again.
 */
package com.velvavel;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.common.DialogUtil;
import app.ui.CentreTimingRemoveViewListener;
import app.ui.TimingRowDeleteListener;
import app.ui.TimingRowRemoveListener;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every timing row, whatever its source, is an inflated layout_timing_inflate view. Its
 * txtDayValue holds the day index, txtStartTime and txtEndTime hold "HH:mm:00" texts, and, for
 * per-day rows only, txtStart holds the end hour; the save handler and the overlap check read rows
 * back through these ids.
 */
public class CentreTimingActivity extends AppCompatActivity {
    public DatabaseHelper dbHelper;
    /**
     * The four time buttons double as storage: their text is the chosen time, and the literal
     * texts "Start Time" and "End Time" mean nothing is chosen yet, which the add, apply and
     * picker handlers test for.
     */
    public Button startTimeButton, endTimeButton, addHoursButton, sameStartTimeButton, sameEndTimeButton;
    public Button showPerDayButton, applyForAllButton;
    public LinearLayout individualTimingsContainer, allTimingsLayout, individualTimingsLayout, sameTimingsContainer;
    public LinearLayout saveTimingLayout;
    public Button showAllInfoButton;
    public Spinner daySpinner;
    /**
     * Indexed by day number, Sunday = 0 to Saturday = 6; the same numbers are stored in
     * txtDayValue and sent as "day".
     */
    public String[] dayNames={"SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY","SATURDAY"};
    public ArrayAdapter<String> dayAdapter;
    /**
     * Spinner position of the chosen day, an index into dayNames.
     */
    public int selectedDay;
    /**
     * Hours (0..23) of the latest start and end picks. The per-day and the shared pickers both
     * write these same fields, so validation uses whichever pick came last in either mode; minutes
     * are never compared.
     */
    public int startHour,endHour;
    /**
     * Set in onCreate to individualTimingsContainer and sameTimingsContainer respectively and
     * never reassigned; saving prefers the active one whenever it has rows.
     */
    public ViewGroup activeContainer,inactiveContainer;
    /**
     * Built by the save handler and read by SaveTimingsTask on its background thread, so it must
     * be filled before the task executes.
     */
    public JSONObject labTimings;
    /**
     * Record with id 1 from the local database; its caption is sent as the request token by both
     * tasks.
     */
    public Badge session;
    public ProgressBar progressBar;
    /**
     * Set to 1 just before saving and handed to DialogUtil.createRequest; the load request sends
     * "0" itself.
     */
    public int updateFlag = 0;
    public Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so item 0 can be hidden while editing and shown again after a
     * successful save.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_timing);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Colouring the status bar needs API 21; older devices keep the theme's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        dbHelper = new DatabaseHelper(this);
        // session must be set before LoadTimingsTask runs, since its background work reads
        // session.caption.
        session = dbHelper.getDeveloper(1);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        addHoursButton = (Button) findViewById(R.id.btnAddhours);
        showPerDayButton = (Button) findViewById(R.id.btnShowPerDayLayout);
        sameStartTimeButton = (Button) findViewById(R.id.btnSameStrtTime);
        sameEndTimeButton = (Button) findViewById(R.id.btnEndStrtTime);
        applyForAllButton = (Button) findViewById(R.id.btnApplyForAll);
        individualTimingsContainer = (LinearLayout) findViewById(R.id.layoutInflateTiming);
        individualTimingsLayout = (LinearLayout) findViewById(R.id.layoutIndividualTiming);
        allTimingsLayout = (LinearLayout) findViewById(R.id.layoutAllTimings);
        showAllInfoButton = (Button) findViewById(R.id.layoutshowAllInfo);
        sameTimingsContainer = (LinearLayout) findViewById(R.id.layoutInflateSameTiming);
        saveTimingLayout = (LinearLayout) findViewById(R.id.layoutSaveTiming);
        progressBar = (ProgressBar) findViewById(R.id.progressTimings);
        daySpinner=(Spinner)findViewById(R.id.spinnerDay);
        dayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, dayNames);
        dayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        daySpinner.setAdapter(dayAdapter);
        activeContainer = individualTimingsContainer;
        inactiveContainer = sameTimingsContainer;
        // The load runs asynchronously and its rows arrive later in sameTimingsContainer;
        // disableEditing below runs at once, so the controls are locked before any reply.
        new LoadTimingsTask().execute();
        disableEditing();
        //SET TIMINGS

        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0..6 maps straight to dayNames and becomes the day index stored in new
                // per-day rows.
                daySpinner.setSelection(position);
                selectedDay=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        startTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Forcing AM_PM to AM makes Calendar recompute HOUR_OF_DAY from the 12-hour HOUR,
                // so the picker opens on the current clock hour taken as morning, at minute 0: at
                // 15:20 it opens at 03:00.
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.AM_PM, Calendar.AM);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                TimePickerDialog timePickerDialog = new TimePickerDialog(CentreTimingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Formats the pick as "HH:mm:00", e.g. 9:05 becomes "09:05:00"; this text,
                        // not startHour, is what rows and the saved JSON carry.
                        startTimeButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).append(":00").toString());
                        startHour = hourOfDay;
                    }
                }, hour, 0, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });


        endTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                // With PM forced the opening hour is the current 12-hour hour plus 12, e.g. 21:00
                // when it is 09:20; the last argument false gives the dialog a 12-hour clock.
                c.set(Calendar.AM_PM, Calendar.PM);
                int hour = c.get(Calendar.HOUR_OF_DAY);

                TimePickerDialog timePickerDialog = new TimePickerDialog(CentreTimingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same "HH:mm:00" text; endHour feeds validation and is stored in each new
                        // row's txtStart.
                        endTimeButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).append(":00").toString());
                        endHour = hourOfDay;
                    }
                }, hour, 0, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        addHoursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both per-day buttons must have left their placeholder text; the shared-time
                // buttons play no part in this check.
                if (!startTimeButton.getText().toString().equals("Start Time") && !endTimeButton.getText().toString().equals("End Time")) {

                    // Only whole hours are compared: 09:45 to 10:10 passes, while 09:10 to 09:50
                    // fails because both hours are 9. The hours may come from the shared pickers
                    // if those were used last.
                    if (startHour < endHour) {

                        final String startTime = startTimeButton.getText().toString();
                        String endTime = endTimeButton.getText().toString();
                        int day=selectedDay;

                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // One row view is built per click and added only if the checks pass; a
                        // rejected row is simply dropped.
                        View layout = inflater.inflate(R.layout.layout_timing_inflate, null);

                        if (activeContainer.getChildCount() > 0) {

                            // txtStart of each row holds its end hour; a new row for the same day must start after it
                            boolean isTimingInvalid = false;
                            for (int i = 0; i < activeContainer.getChildCount(); i++) {

                                View child = activeContainer.getChildAt(i);
                                TextView txtDayValue = (TextView) child.findViewById(R.id.txtDayValue);
                                TextView txtStartTimeRow = (TextView) child.findViewById(R.id.txtStart);
                                String dayRow = txtDayValue.getText().toString();

                                // Only rows of the same day are compared, so rows of other days
                                // never block the new one.
                                if (dayRow.equals(String.valueOf(day))) {

                                    // txtStart always holds a number here, because every row in
                                    // this container comes from this handler or from
                                    // apply-for-all, both of which write endHour there.
                                    int startTimeRow = Integer.parseInt(txtStartTimeRow.getText().toString());

                                    // Example: an existing Monday row 09:00 to 13:00 stores 13, so
                                    // a new Monday row starting at hour 13 or earlier is rejected
                                    // and one starting at 14 is accepted. Only the new start is
                                    // compared, so a row placed before an existing one, such as 07
                                    // to 08 ahead of 09 to 13, is also rejected since 13 ≥ 7.
                                    if (startTimeRow >= startHour) {
                                        Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                        isTimingInvalid = true;
                                        break;
                                    }
                                }
                            }

                            // Returning here leaves the handler before addView, so the inflated
                            // row is discarded and the container is unchanged.
                            if (isTimingInvalid) {
                                return;
                            }

                            // Fills the row: visible day name and times, the day index for saving
                            // and comparison, and the end hour for later overlap checks.
                            TextView txtDay = (TextView) layout.findViewById(R.id.txtDay);
                            TextView txtStartTime = (TextView) layout.findViewById(R.id.txtStartTime);
                            TextView txtEndTime = (TextView) layout.findViewById(R.id.txtEndTime);
                            TextView txtDayValue = (TextView) layout.findViewById(R.id.txtDayValue);
                            TextView txtStart = (TextView) layout.findViewById(R.id.txtStart);
                            ImageView removeButton = (ImageView) layout.findViewById(R.id.btnRemoveTiming);
                            txtDay.setText(dayNames[day]);
                            txtStartTime.setText(startTime);
                            txtDayValue.setText(String.valueOf(day));
                            txtStart.setText(String.valueOf(endHour));
                            txtEndTime.setText(endTime);


                            // Rows added after the first get CentreTimingRemoveViewListener, the
                            // first row gets TimingRowRemoveListener, and apply-for-all rows get
                            // TimingRowDeleteListener; each is given this activity and its own row
                            // view.
                            removeButton.setOnClickListener(new CentreTimingRemoveViewListener(CentreTimingActivity.this,layout));
                        } else {

                            // Empty container: there is nothing to overlap, so the row is filled
                            // straight away.
                            TextView txtDay = (TextView) layout.findViewById(R.id.txtDay);
                            TextView txtStartTime = (TextView) layout.findViewById(R.id.txtStartTime);
                            TextView txtStart = (TextView) layout.findViewById(R.id.txtStart);
                            TextView txtDayValue = (TextView) layout.findViewById(R.id.txtDayValue);
                            TextView txtEndTime = (TextView) layout.findViewById(R.id.txtEndTime);
                            ImageView removeButton = (ImageView) layout.findViewById(R.id.btnRemoveTiming);
                            txtDay.setText(dayNames[day]);
                            txtStartTime.setText(startTime);
                            txtStart.setText(String.valueOf(endHour));
                            txtDayValue.setText(String.valueOf(day));
                            txtEndTime.setText(endTime);

                            removeButton.setOnClickListener(new TimingRowRemoveListener(CentreTimingActivity.this,layout));
                        }

                        // Adds to individualTimingsContainer, the same object the overlap loop
                        // scanned as activeContainer.
                        individualTimingsContainer.addView(layout);

                    } else{
                        Toast.makeText(getApplicationContext(),"Invalid timing",Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(getApplicationContext(),"Please select time.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        showPerDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the all-days layout and shows the per-day one; switchLayout also clears
                // every row and selection, including rows loaded from the server.
                switchLayout(allTimingsLayout, individualTimingsLayout);
            }
        });

        showAllInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse switch, back to the all-days layout, with the same full reset.
                switchLayout(individualTimingsLayout, allTimingsLayout);
            }
        });


        sameStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                // Shared start picker: opens like the per-day start picker but writes the same
                // startHour field.
                c.set(Calendar.AM_PM, Calendar.AM);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                TimePickerDialog timePickerDialog = new TimePickerDialog(CentreTimingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startHour = hourOfDay;

                        sameStartTimeButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).append(":00").toString());

                        // Rows are rebuilt only when an end time is already chosen; otherwise the
                        // start is just stored and the end picker completes the pair.
                        if (!sameEndTimeButton.getText().toString().equals("End Time")) {

                            // Equal hours pass here, unlike the per-day check, so 09:00 to 09:30
                            // is accepted. An end hour before the start clears every shared row,
                            // loaded ones included.
                            if (endHour < startHour) {
                                Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                sameTimingsContainer.removeAllViews();
                            } else{
                                // Rebuilds all seven rows from the two button texts, replacing the
                                // previous ones.
                                populateSameTimings();
                            }
                        }
                    }
                }, hour, 0, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        sameEndTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                c.set(Calendar.AM_PM, Calendar.PM);
                int hour = c.get(Calendar.HOUR_OF_DAY);

                TimePickerDialog timePickerDialog = new TimePickerDialog(CentreTimingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        sameEndTimeButton.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).append(":00").toString());
                        endHour = hourOfDay;

                        // Unlike the start picker, this one needs the start chosen first; the end
                        // text and endHour are kept either way.
                        if (!sameStartTimeButton.getText().toString().equals("Start Time")) {

                            if (startHour > endHour) {
                                Toast.makeText(getApplicationContext(), "Invalid timing", Toast.LENGTH_SHORT).show();
                                sameTimingsContainer.removeAllViews();
                            } else{
                                populateSameTimings();
                            }
                        } else{
                            Toast.makeText(getApplicationContext(),"Please select start time.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, hour, 0, false);

                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        applyForAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the per-day start and end buttons, not the spinner's day, to every day,
                // under the same placeholder and strict-hour checks as a single add.
                if (!startTimeButton.getText().toString().equals("Start Time") && !endTimeButton.getText().toString().equals("End Time")) {

                    if (startHour < endHour) {

                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                        // Existing per-day rows are dropped so the result is exactly seven rows,
                        // Sunday to Saturday.
                        individualTimingsContainer.removeAllViews();

                        for (int i = 0; i < 7; i++) {

                            View layout = inflater.inflate(R.layout.layout_timing_inflate, null);

                            TextView txtDay = (TextView) layout.findViewById(R.id.txtDay);
                            TextView txtStartTime = (TextView) layout.findViewById(R.id.txtStartTime);
                            TextView txtStart = (TextView) layout.findViewById(R.id.txtStart);
                            TextView txtDaySet = (TextView) layout.findViewById(R.id.txtDayValue);
                            TextView txtEndTime = (TextView) layout.findViewById(R.id.txtEndTime);
                            ImageView removeButton = (ImageView) layout.findViewById(R.id.btnRemoveTiming);
                            txtDay.setText(dayNames[i]);
                            txtStartTime.setText(startTimeButton.getText().toString());
                            // Each row keeps endHour in txtStart so later single adds are checked
                            // against it: after applying 09 to 17, any new row must start at 18 or
                            // later.
                            txtStart.setText(String.valueOf(endHour));
                            txtEndTime.setText(endTimeButton.getText().toString());
                            txtDaySet.setText(String.valueOf(i));
                            removeButton.setOnClickListener(new TimingRowDeleteListener(CentreTimingActivity.this, layout));
                            individualTimingsContainer.addView(layout);
                        }

                    } else{
                        Toast.makeText(getApplicationContext(),"Invalid timing",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select time.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveTimingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving is refused only when both containers are empty; rows shown from the
                // server count, so unchanged loaded timings can be sent back.
                if (activeContainer.getChildCount() <= 0 && inactiveContainer.getChildCount() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please select time.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh object on each save, so rows from an earlier save never linger.
                labTimings = new JSONObject();

                try {
                    JSONArray timings = new JSONArray();

                    // Only one container is sent: per-day rows win whenever any exist, and shared
                    // or loaded rows are used only when there are none. Each row becomes an object
                    // with the day index as a string, e.g.
                    // {"day":"1","from":"09:00:00","to":"13:00:00"}.
                    if (activeContainer.getChildCount() > 0) {

                        for (int i = 0; i < activeContainer.getChildCount(); i++) {

                            View row = activeContainer.getChildAt(i);

                            TextView txtDayValue = (TextView) row.findViewById(R.id.txtDayValue);
                            TextView txtStartTime = (TextView) row.findViewById(R.id.txtStartTime);
                            TextView txtEndTime = (TextView) row.findViewById(R.id.txtEndTime);

                            String dayValue = txtDayValue.getText().toString();
                            String startTime = txtStartTime.getText().toString();
                            String endTime = txtEndTime.getText().toString();

                            JSONObject centreTiming = new JSONObject();
                            centreTiming.put("day", dayValue);
                            centreTiming.put("from", startTime);
                            centreTiming.put("to", endTime);

                            timings.put(centreTiming);
                        }
                    } else{
                        // Same conversion for shared or loaded rows; they have no txtStart value,
                        // but only day, from and to are read.
                        for (int i=0;i<inactiveContainer.getChildCount();i++) {
                            View row = inactiveContainer.getChildAt(i);
                            TextView txtDayValue = (TextView) row.findViewById(R.id.txtDayValue);
                            TextView txtStartTime = (TextView) row.findViewById(R.id.txtStartTime);
                            TextView txtEndTime = (TextView) row.findViewById(R.id.txtEndTime);

                            String dayValue = txtDayValue.getText().toString();
                            String startTime = txtStartTime.getText().toString();
                            String endTime = txtEndTime.getText().toString();

                            JSONObject centreTiming = new JSONObject();
                            centreTiming.put("day", dayValue);
                            centreTiming.put("from", startTime);
                            centreTiming.put("to", endTime);

                            timings.put(centreTiming);
                        }
                    }
                    // The body sent is {"timings":[...]}, the same shape LoadTimingsTask reads
                    // back.
                    labTimings.put("timings", timings);

                    // updateFlag must be set before execute, since the task reads it when building
                    // its request.
                    updateFlag = 1;
                    new SaveTimingsTask().execute();
                    // execute returns at once, so this log runs while the request may still be in
                    // progress; labTimings is not changed again until the next save.
                    Log.e("JSON",labTimings.toString());
                } catch (Exception e) {
                    // JSONObject.put throws the checked JSONException; if it does, nothing is sent
                    // and no toast appears.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts the screen in read-only mode: the four pickers, add and apply buttons, both layout
     * switches and the day spinner are disabled and the save bar is hidden. Called in onCreate and
     * again after a save returns code 200; the menu's edit item reverses it.
     */
    public void disableEditing() {

        endTimeButton.setEnabled(false);
        sameEndTimeButton.setEnabled(false);
        startTimeButton.setEnabled(false);
        sameStartTimeButton.setEnabled(false);
        showPerDayButton.setEnabled(false);
        showAllInfoButton.setEnabled(false);
        addHoursButton.setEnabled(false);
        applyForAllButton.setEnabled(false);
        daySpinner.setEnabled(false);
        saveTimingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows one shared timing on every day by clearing sameTimingsContainer and adding seven rows,
     * indices 0..6, that copy the two shared button texts. Callers reach it only after both times
     * are chosen and the start hour is not after the end hour. These rows have no txtStart value
     * and a hidden remove button, so they can only be replaced as a whole.
     */
    public void populateSameTimings() {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        sameTimingsContainer.removeAllViews();

        for (int i = 0; i < 7; i++) {
            View layout = inflater.inflate(R.layout.layout_timing_inflate, null);

            TextView txtDay = (TextView) layout.findViewById(R.id.txtDay);
            TextView txtStartTime = (TextView)layout.findViewById(R.id.txtStartTime);
            TextView txtStart = (TextView) layout.findViewById(R.id.txtStart);
            TextView txtDaySet = (TextView) layout.findViewById(R.id.txtDayValue);
            TextView txtEndTime = (TextView) layout.findViewById(R.id.txtEndTime);
            ImageView removeButton = (ImageView) layout.findViewById(R.id.btnRemoveTiming);
            txtDay.setText(dayNames[i]);
            txtStartTime.setText(sameStartTimeButton.getText().toString());
            txtEndTime.setText(sameEndTimeButton.getText().toString());
            txtDaySet.setText(String.valueOf(i));
            removeButton.setVisibility(View.GONE);
            sameTimingsContainer.addView(layout);
        }
    }

    /**
     * Hides layout1, shows layout2 and resets the editing state: both row containers are emptied,
     * all four time buttons get their placeholder texts back and the spinner returns to Sunday.
     * startHour and endHour keep their old values, but the placeholder checks keep them unused
     * until new times are picked.
     */
    public void switchLayout(LinearLayout layout1, LinearLayout layout2) {

        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        activeContainer.removeAllViews();
        individualTimingsContainer.removeAllViews();
        startTimeButton.setText("Start Time");
        endTimeButton.setText("End Time");
        daySpinner.setSelection(0);
        sameStartTimeButton.setText("Start Time");
        sameEndTimeButton.setText("End Time");
        sameTimingsContainer.removeAllViews();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_centre_details, menu);
        menu.getItem(0);
        // The menu is kept so item 0, the entry hidden while editing, can be toggled later.
        optionsMenu = menu;
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The edit item re-enables every control disableEditing turned off, shows the save bar and
        // hides menu item 0; it does not return early, so the call still reaches super.
        if (id == R.id.edit) {
            endTimeButton.setEnabled(true);
            sameEndTimeButton.setEnabled(true);
            startTimeButton.setEnabled(true);
            sameStartTimeButton.setEnabled(true);
            showPerDayButton.setEnabled(true);
            showAllInfoButton.setEnabled(true);
            addHoursButton.setEnabled(true);
            applyForAllButton.setEnabled(true);
            daySpinner.setEnabled(true);
            saveTimingLayout.setVisibility(View.VISIBLE);
            optionsMenu.getItem(0).setVisible(false);
        }
        // The up arrow behaves like Back.
        if(id == android.R.id.home) {
            onBackPressed();

            return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the timings built by the save handler. The raw AsyncTask type passes no parameters or
     * result: input comes from labTimings, updateFlag and session, and the reply reaches
     * onPostExecute through updateResponse.
     */
    public class SaveTimingsTask extends AsyncTask {

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread.
         */
        public String updateResponse;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and hidden in onPostExecute
            // whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {

            HashMap<String, String> parameters = new HashMap<>();
            // Sends the token and the serialised timings object; the request comes from
            // DialogUtil.createRequest with updateFlag, and whatever post returns is kept for
            // onPostExecute.
            parameters.put("token", session.caption);
            parameters.put("labTimings", String.valueOf(labTimings));
            ApiClient request = DialogUtil.createRequest(updateFlag, parameters, "updateFlag");
            updateResponse = request.post(AppUtils.centreTimingUrl, parameters);

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);
            try {

                // A null or empty reply and a code other than 200 both count as failure. A reply
                // that is not JSON, or has no "code", ends in the catch with the same failure toast.
                if (updateResponse != null && !updateResponse.equals("")) {
                    JSONObject responseJSON = new JSONObject(updateResponse);
                    int code = responseJSON.getInt("code");
                    if(code == 200){
                        // Success restores the edit menu item and locks the screen again; the rows
                        // on screen are kept as they are.
                        optionsMenu.getItem(0).setVisible(true);
                        disableEditing();
                        Toast.makeText(getApplicationContext(), "Centre timings updated successfully.", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
            } catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the saved timings once, from onCreate, and shows them read-only in
     * sameTimingsContainer. It posts the token with updateFlag "0" to the same URL the save uses.
     */
    public class LoadTimingsTask extends AsyncTask {

        /**
         * Set on the worker thread, read on the main thread in onPostExecute.
         */
        public String loadResponse;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("token", session.caption);
            parameters.put("updateFlag", String.valueOf(0));
            ApiClient request = new ApiClient();
            // A plain ApiClient, not the one DialogUtil.createRequest builds for saving.
            loadResponse = request.post(AppUtils.centreTimingUrl, parameters);

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);
            try {

                if (loadResponse != null && !loadResponse.equals("")) {
                    // A non-200 code shows nothing; a reply that is not JSON or lacks "code",
                    // "labTimings" or "timings" throws and is only logged in the catch.
                    JSONObject responseJSON = new JSONObject(loadResponse);
                    int code = responseJSON.getInt("code");
                    if(code == 200){
                        // This local shadows the labTimings field, so loading never fills the
                        // field; the save handler builds it anew.
                        JSONObject labTimings = responseJSON.getJSONObject("labTimings");
                        JSONArray timings = labTimings.getJSONArray("timings");

                        // An empty list returns before the container is touched, leaving any rows
                        // already there.
                        if(timings == null || timings.length() <= 0) {
                            return;
                        }

                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Cleared only once a non-empty list has arrived, so a failed load keeps
                        // the previous rows.
                        sameTimingsContainer.removeAllViews();

                        for (int i = 0; i < timings.length(); i++) {

                            JSONObject timing = timings.getJSONObject(i);

                            String dayString = null;
                            // A missing "day" gives an empty string and parseInt throws, ending
                            // the loop in the catch while rows added before that entry stay on
                            // screen; with three entries where the second lacks a day, only the
                            // first row is shown.
                            int dayInt = Integer.parseInt(timing.optString("day"));
                            String from = timing.optString("from");
                            String to = timing.optString("to");


                            // Maps 0..6 to the same names dayNames holds at those indices.
                            if (dayInt == 0) {
                                dayString = "SUNDAY";
                            } else if (dayInt == 1) {
                                dayString = "MONDAY";
                            } else if (dayInt == 2) {
                                dayString = "TUESDAY";
                            } else if (dayInt == 3) {
                                dayString = "WEDNESDAY";
                            } else if (dayInt == 4) {
                                dayString = "THURSDAY";
                            } else if (dayInt == 5) {
                                dayString = "FRIDAY";
                            } else if (dayInt == 6) {
                                dayString = "SATURDAY";
                            }

                            // Loaded rows are built like shared rows, with no txtStart value and a
                            // hidden remove button, so they take no part in overlap checks and are
                            // sent back as they are if saved unchanged.
                            View layout = inflater.inflate(R.layout.layout_timing_inflate, null);

                            TextView txtDay = (TextView) layout.findViewById(R.id.txtDay);
                            TextView txtStartTime = (TextView) layout.findViewById(R.id.txtStartTime);
                            TextView txtDaySet = (TextView) layout.findViewById(R.id.txtDayValue);
                            TextView txtEndTime = (TextView) layout.findViewById(R.id.txtEndTime);
                            ImageView removeButton = (ImageView) layout.findViewById(R.id.btnRemoveTiming);
                            // an unknown day index leaves the row's default day text
                            if (dayString != null) {
                                txtDay.setText(dayString);
                            }
                            txtStartTime.setText(from);
                            txtEndTime.setText((to));
                            txtDaySet.setText(String.valueOf(dayInt));
                            removeButton.setVisibility(View.GONE);
                            sameTimingsContainer.addView(layout);
                        }
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Failed to update centre timings. Please try again.", Toast.LENGTH_SHORT).show();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

    }



}
