/*
 * Collects a lab's remaining sign-up details (admin name and email, an estimated go-live date,
 * per-day centre timings, and whether internet access and an interface are available), checks
 * them, saves them to shared preferences and opens the doctor details screen. The onboard spinner
 * drives setEstimateDate, which either computes a date a week, two weeks or a month ahead or opens
 * a date picker whose listener does the same conversion. Both paths leave liveDate as a UTC
 * timestamp string and show a readable form of the date. Radio clicks move internetAvailable and
 * interfaceRequired off their unset value 2. The next button reads the rows that fillTimingRows
 * inflates into timingsLayout, turns them into a JSON array and validates the fields in a fixed
 * order before writing everything in one commit.
 */
package com.velvavel.GetLivehealth;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.dialog.DatePickerFragment;
import app.signup.EndTimeClick;
import app.signup.StartTimeClick;
import app.signup.TimingDialogOpenListener;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its fields are public and the timing listeners are constructed with this activity, so those
 * listeners receive a reference to it.
 */
public class SignUp_Other_details extends AppCompatActivity {

    /**
     * Read from preferences with default 3. onResume treats only 1 specially, and resets it to 0
     * in memory without writing it back.
     */
    public int flagSequence;
    public LinearLayout nextLayout, timingsLayout, estimateDateLayout;
    public Spinner onboardSpinner, daySpinner;
    public TextView estimateDateText;
    public TextView interfaceErrorText, internetErrorText;
    public EditText adminNameEdit, doctorEmailEdit;
    public TextView adminNameLabel, doctorEmailLabel;
    /**
     * liveDate is local midnight of the chosen day, formatted in UTC with a literal Z. In a zone
     * at UTC+5:30 it therefore reads 18:30 on the previous day. The next button treats null or
     * empty as no date chosen.
     */
    public String adminName, adminEmail, timeZoneId, liveDate;
    public Toolbar toolbar;
    /**
     * The next button sets timingState to 1 when timingContainer has no rows and to 0 otherwise.
     * fillTimingRows writes the int startHour into each row's txtStart.
     */
    public int startHour, endHour, timingSlotCount, timingState = 0, screenWidth, timingRowIndex;
    public RadioButton interfaceYesRadio, interfaceNoRadio, internetAvailRadio, internetUnavailRadio;
    /**
     * Positions matter: setEstimateDate maps 1 to 4 to a week, two weeks, a month and the date
     * picker, and position 0 is the prompt.
     */
    public String[] estimateOptions = {"Select Estimated Live Date", "Within a week", "Within two weeks", "Within a month", "Select Date"};
    /**
     * fillTimingRows labels rows from this array and stores each row's index (0 for SUNDAY through
     * 6 for SATURDAY) as the "day" value sent in the timings JSON.
     */
    public String[] weekdayNames = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    public Button startTimeButton, endTimeButton, startTimeAmButton, endTimePmButton;
    public CheckBox differentTimingCheck;
    public boolean isTablet;
    /**
     * onCreate points timingContainer at the same layout as timingsLayout, so the rows
     * fillTimingRows adds are the rows the next button reads.
     */
    public ViewGroup timingGroup, timingContainer;
    /**
     * Rebuilt on each next click that gets past both radio checks, as
     * {"timings":[{"day","from","to"},...]}. It has no "timings" key when there are no rows.
     */
    public JSONObject slotTimings;
    /**
     * 2 means not chosen yet, 1 yes and 0 no. The next button blocks while either is 2, and the
     * final values are stored as ints.
     */
    public int internetAvailable = 2, interfaceRequired = 2;
    public SharedPreferences preferences;
    public ArrayAdapter<String> dayAdapter;

    @SuppressWarnings({"deprecation", "ConstantConditions", "RedundantCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up__step__one__ii);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // setStatusBarColor exists only from API 21. The colour shows only when the window draws
        // system bar backgrounds and the status bar is not translucent, hence the two flag changes
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        isTablet = getResources().getBoolean(R.bool.isTablet);

        //noinspection UnusedAssignment
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Devices whose isTablet resource is true are locked to landscape, and all others to
        // portrait.
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        flagSequence = preferences.getInt("flagSequence", 3);

        nextLayout = (LinearLayout) findViewById(R.id.layoutNext);
        onboardSpinner = (Spinner) findViewById(R.id.spinnerOnboard);
        adminNameEdit = (EditText) findViewById(R.id.editTextAdminName);
        doctorEmailEdit = (EditText) findViewById(R.id.editTextDoctorEmail);
        adminNameLabel = (TextView) findViewById(R.id.txtAdminName);
        doctorEmailLabel = (TextView) findViewById(R.id.txtDoctorEmail);
        estimateDateText = (TextView) findViewById(R.id.txtEstimateDate);
        interfaceErrorText = (TextView) findViewById(R.id.txtErrorInterface);
        internetErrorText = (TextView) findViewById(R.id.txtErrorInternet);
        interfaceYesRadio = (RadioButton) findViewById(R.id.radioInterfaceYes);
        interfaceNoRadio = (RadioButton) findViewById(R.id.radioInterfaceNo);
        internetAvailRadio = (RadioButton) findViewById(R.id.radioInternetConAvail);
        internetUnavailRadio = (RadioButton) findViewById(R.id.radioInternetConUnAvail);

        LinearLayout spinnerTimingLayout = (LinearLayout) findViewById(R.id.layoutSpinnerTiming);
        timingsLayout = (LinearLayout) findViewById(R.id.layoutInflateTiming);
        Button addHoursButton = (Button) findViewById(R.id.btnAddhours);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        startTimeAmButton = (Button) findViewById(R.id.btnStartTimeAM);
        endTimePmButton = (Button) findViewById(R.id.btnEndTimePM);
        differentTimingCheck = (CheckBox) findViewById(R.id.checkBoxDifferentTiming);
        CheckBox sameTimingCheck = (CheckBox) findViewById(R.id.checkBoxSameTimings);
        // This is an alias, not a second layout; the timing rows are added through timingsLayout
        // and read through timingContainer.
        timingContainer = timingsLayout;

        estimateDateLayout = (LinearLayout) findViewById(R.id.layoutEstimateDate);

        daySpinner = (Spinner) findViewById(R.id.spinnerDay);
        dayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, weekdayNames);
        dayAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        daySpinner.setAdapter(dayAdapter);
        // Both selection callbacks of the day spinner are empty.
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each of these listeners is given this activity as it is constructed.
        startTimeAmButton.setOnClickListener(new StartTimeClick(this));


        endTimePmButton.setOnClickListener(new EndTimeClick(this));
        differentTimingCheck.setOnClickListener(new TimingDialogOpenListener(this));

        // The device's default time zone ID is stored unchanged under "timeZone".
        timeZoneId = Calendar.getInstance().getTimeZone().getID();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, estimateOptions);
        onboardSpinner.setAdapter(dataAdapter);

        // Every selection goes through setEstimateDate, including the prompt at position 0, which
        // Android also reports when the spinner is first laid out.
        onboardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    setEstimateDate(position);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // The internet choice is checked before the interface choice, and only one of
                // their errors shows per click. The name, email, timing and date checks run only
                // after both radio groups have a value.
                if (internetAvailable == 2) {
                    internetErrorText.setVisibility(View.VISIBLE);
                    // setButtonTintList needs API 21, so older devices get only the error text,
                    // and the early return ends the click there.
                    if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)
                        return;
                    internetAvailRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
                    internetUnavailRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
                } else if (interfaceRequired == 2) {
                    interfaceErrorText.setVisibility(View.VISIBLE);
                    if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)
                        return;
                    interfaceYesRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
                    interfaceNoRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
                } else {


                    // Each row must contain txtDayValue, txtStartTime and txtEndTime, and their
                    // displayed text is copied. For a generated Monday row this yields
                    // {"day":"1","from":<startTimeButton text>,"to":<endTimeButton text>}.
                    slotTimings = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray();

                        if (timingContainer.getChildCount() > 0) {
                            for (int j = 0; j < timingContainer.getChildCount(); j++) {
                                View view1 = timingContainer.getChildAt(j);
                                TextView dayValue = (TextView) view1.findViewById(R.id.txtDayValue);
                                TextView startTime = (TextView) view1.findViewById(R.id.txtStartTime);
                                TextView endTime = (TextView) view1.findViewById(R.id.txtEndTime);

                                String day = dayValue.getText().toString();
                                String startTimings = startTime.getText().toString();
                                String endTimings = endTime.getText().toString();

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("day", day);
                                jsonObject.put("from", startTimings);
                                jsonObject.put("to", endTimings);
                                jsonArray.put(jsonObject);

                            }
                            slotTimings.put("timings", jsonArray);
                            timingState = 0;
                        } else {
                            timingState = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isEmpty trims, so whitespace-only input counts as empty. adminName and
                    // adminEmail are still stored exactly as typed, without trimming.
                    if (isEmpty(adminNameEdit))
                        adminNameEdit.setError("Please Enter Admin Name");
                    else {
                        adminNameEdit.setError(null);
                        adminName = adminNameEdit.getText().toString();
                        if (isEmpty(doctorEmailEdit))
                            doctorEmailEdit.setError("Please Enter Admin Email");
                        else {
                            adminEmail = doctorEmailEdit.getText().toString();
                            doctorEmailEdit.setError(null);

                            // This check sits after the name and email checks, so a missing timing
                            // is reported only once both fields are filled.
                            if (timingState == 1)
                                Toast.makeText(getApplicationContext(), "Please select centre timings", Toast.LENGTH_SHORT).show();
                            else if (liveDate != null && !liveDate.equals("")) {
                                // commit() writes synchronously, so every value is on disk before
                                // the next activity starts. slotTimings is stored as its JSON
                                // text.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("timeZone", timeZoneId);
                                editor.putString("slotTimings", slotTimings.toString());
                                editor.putString("labAdminName", adminName);
                                editor.putString("labEmail", adminEmail);
                                editor.putString("liveDate", liveDate);
                                editor.putInt("isInternetAvailable", internetAvailable);
                                editor.putInt("isInterfaceReq", interfaceRequired);
                                editor.commit();


                                // This screen is not finished, so Back from the doctor details
                                // screen returns here with the fields intact.
                                startActivity(new Intent(SignUp_Other_details.this, SignUp_Doctor_Details.class));
                            } else
                                Toast.makeText(getApplicationContext(), "Please select estimate live date.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


        // The floating label shows on focus and hides on blur only if the field is empty, so a
        // filled field keeps its label.
        adminNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    adminNameLabel.setVisibility(View.VISIBLE);
                else {
                    if (isEmpty(adminNameEdit))
                        adminNameLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        doctorEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    doctorEmailLabel.setVisibility(View.VISIBLE);
                else {
                    if (isEmpty(doctorEmailEdit))
                        doctorEmailLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Each pair is kept exclusive by hand through setExclusiveChecked, and the click records
        // the flag: interface No is 0 and Yes is 1.
        interfaceNoRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setExclusiveChecked(interfaceNoRadio, interfaceYesRadio);
                interfaceRequired = 0;
            }
        });

        interfaceYesRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setExclusiveChecked(interfaceYesRadio, interfaceNoRadio);
                interfaceRequired = 1;
            }
        });

        // Internet available records 1 and unavailable records 0.
        internetAvailRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setExclusiveChecked(internetAvailRadio, internetUnavailRadio);
                internetAvailable = 1;
            }
        });

        internetUnavailRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setExclusiveChecked(internetUnavailRadio, internetAvailRadio);
                internetAvailable = 0;
            }
        });
    }

    /**
     * Checks the first button and unchecks its partner, which keeps each two-button pair behaving
     * like a radio group.
     */
    public void setExclusiveChecked(RadioButton buttonOn, RadioButton buttonOff) {
        buttonOn.setChecked(true);
        buttonOff.setChecked(false);
    }

    /**
     * The whole body sits in a catch-all, so the declared ParseException never reaches the caller.
     * A failure is only logged, and it leaves liveDate and the shown text unchanged.
     */
    public void setEstimateDate(int pos) throws ParseException {
        //1 for within a week, 2 for within a two week, 3 for within a month, 4 select date, others select estimate date's text
        try {
            if (pos == 1) {
                DateTime shamsidate = new DateTime();

                String estimatedate;
                // On day 10 the string ends in "-17" within the current month. On day 26, 26 + 7 =
                // 33 is not below 31, so Joda's plusDays(7) computes the date and rolls it into
                // the next month. "yyyy-M-d" is unpadded, matching the hand-built form.
                if (shamsidate.getDayOfMonth() + 7 < 31)
                    estimatedate = shamsidate.getYear() + "-" + shamsidate.getMonthOfYear() + "-" + (shamsidate.getDayOfMonth() + 7);
                else
                    estimatedate = shamsidate.plusDays(7).toString("yyyy-M-d");

                // The string gets " 00:00:00" appended and is parsed in the default time zone. The
                // "MM" and "dd" fields still accept the single-digit month and day parts built
                // above.
                Date Estimatedate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(estimatedate + " 00:00:00");

                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                SimpleDateFormat parseFormat = new SimpleDateFormat("MMM, yyyy");

                sdf.setTimeZone(timeZone);
                liveDate = sdf.format(Estimatedate);
                estimateDateLayout.setVisibility(View.VISIBLE);
                // Date.getDate() gives the day of month in the local zone; the suffix is added and
                // then the "MMM, yyyy" form. Day 17 shows as "17th" followed by the abbreviated
                // month and the year.
                estimateDateText.setText(Estimatedate.getDate() + getDaySuffix(Estimatedate.getDate()) + " " + parseFormat.format(Estimatedate));
            } else if (pos == 2) {
                DateTime shamsidate = new DateTime();
                String estimatedate;
                // This is the same scheme with 14 days: day 12 becomes 26 in the same month, while
                // day 20 gives 34, so plusDays(14) is used instead.
                if (shamsidate.getDayOfMonth() + 14 < 31)
                    estimatedate = shamsidate.getYear() + "-" + shamsidate.getMonthOfYear() + "-" + (shamsidate.getDayOfMonth() + 14);
                else
                    estimatedate = shamsidate.plusDays(14).toString("yyyy-M-d");

                Date Estimatedate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(estimatedate + " 00:00:00");

                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                SimpleDateFormat parseFormat = new SimpleDateFormat("MMM, yyyy");

                sdf.setTimeZone(timeZone);
                liveDate = sdf.format(Estimatedate);
                estimateDateLayout.setVisibility(View.VISIBLE);
                estimateDateText.setText(Estimatedate.getDate() + getDaySuffix(Estimatedate.getDate()) + " " + parseFormat.format(Estimatedate));
            } else if (pos == 3) {
                DateTime shamsidate = new DateTime();
                String estimatedate;
                // The day of month is kept and the month advances by one, with December rolling
                // over. Month 12 of year Y becomes "(Y+1)-1-<day>".
                if (shamsidate.getMonthOfYear() == 12)
                    estimatedate = (shamsidate.getYear() + 1) + "-" + 1 + "-" + (shamsidate.getDayOfMonth());
                else
                    estimatedate = shamsidate.getYear() + "-" + (shamsidate.getMonthOfYear() + 1) + "-" + (shamsidate.getDayOfMonth());

                Date Estimatedate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(estimatedate + " 00:00:00");

                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                SimpleDateFormat parseFormat = new SimpleDateFormat("MMM, yyyy");

                sdf.setTimeZone(timeZone);
                liveDate = sdf.format(Estimatedate);
                estimateDateLayout.setVisibility(View.VISIBLE);
                estimateDateText.setText(Estimatedate.getDate() + getDaySuffix(Estimatedate.getDate()) + " " + parseFormat.format(Estimatedate));
            } else if (pos == 4)
                showDatePicker();
            else
                estimateDateLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker with today's date through the "year", "month" and "day" arguments, where
     * month is zero-based as in Calendar.MONTH. dateSetListener is attached so the chosen date
     * comes back to this activity.
     */
    public void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * set Up current date into dialog
         */
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();

        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.dateSetListener = dateSetListener;
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Performs the same local-midnight-to-UTC conversion as setEstimateDate, but for a date picked
     * by the user.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Date dtLiveDate;
            try {
                // DatePicker months are zero-based, so the month is shifted by one (0 becomes 1).
                // The unpadded string then parses the same way as in setEstimateDate.
                String dt = year + "-" + (month + 1) + "-" + day;
                dtLiveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dt + " 00:00:00");
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                SimpleDateFormat parseFormat = new SimpleDateFormat("MMM, yyyy");

                sdf.setTimeZone(timeZone);
                liveDate = sdf.format(dtLiveDate);
                estimateDateLayout.setVisibility(View.VISIBLE);
                // The picked day is used directly for the suffix and display, e.g. day 3 shows as
                // "3rd" plus the "MMM, yyyy" text.
                String estimateDate = day + getDaySuffix(day) + " " + parseFormat.format(dtLiveDate);
                estimateDateText.setText(estimateDate);

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 11, 12 and 13 take "th" despite their last digit; the rest follow the last digit. So 21
     * gives "st", 22 "nd", 23 "rd" and 30 "th".
     */
    public String getDaySuffix(int day) {
        if (day >= 11 && day <= 13)
            return "th";
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    // Builds one timing row per weekday from the currently selected start/end times
    public void fillTimingRows() {
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView startAmPm, startHour, endAmPm, endTime, dayValue, dayText, endHour;
        ImageView removeRow;
        // Existing rows are cleared first, so a repeat call replaces the seven rows instead of
        // appending another seven.
        timingsLayout.removeAllViews();
        for (int i = 0; i < 7; i++) {
            View dynamicView = layoutInflater.inflate(R.layout.layout_timing_inflate, null);

            dayText = (TextView) dynamicView.findViewById(R.id.txtDay);
            startAmPm = (TextView) dynamicView.findViewById(R.id.txtStartTime);
            startHour = (TextView) dynamicView.findViewById(R.id.txtStart);
            dayValue = (TextView) dynamicView.findViewById(R.id.txtDayValue);
            endHour = (TextView) dynamicView.findViewById(R.id.txtEndTime);
            // The local names differ from the ids: endHour is bound to txtEndTime, which the next
            // button reads as "to", and startAmPm to txtStartTime, which it reads as "from".
            endAmPm = (TextView) dynamicView.findViewById(R.id.txtStartTimeAM);
            endTime = (TextView) dynamicView.findViewById(R.id.txtEndTimePM);
            removeRow = (ImageView) dynamicView.findViewById(R.id.btnRemoveTiming);
            // The per-row remove icon is hidden on these generated rows.
            removeRow.setVisibility(View.GONE);

            dayText.setText(weekdayNames[i]);
            startAmPm.setText(startTimeButton.getText().toString());
            // this.startHour is needed because the local TextView named startHour shadows the int
            // field.
            startHour.setText(String.valueOf(this.startHour));
            endHour.setText(endTimeButton.getText().toString());
            // The weekday index, not its name, goes into txtDayValue and from there into the JSON
            // "day" field.
            dayValue.setText(String.valueOf(i));
            endTime.setText(endTimePmButton.getText().toString());
            endAmPm.setText(startTimeAmButton.getText().toString());

            timingsLayout.addView(dynamicView);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back and the event is consumed; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A value of 1 plays the right-to-left slide once; any other value plays the left-to-right
        // slide on each resume.
        if (flagSequence == 1) {
            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0;
        } else
            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
    }
}
