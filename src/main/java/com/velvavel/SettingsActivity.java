/*
 * Builds the dashboard preferences screen and saves the daily finance notification time. onCreate
 * picks a tablet or phone layout and logs a screen view. It then opens a DatabaseHelper kept in a
 * static field and reads role flags from shared preferences and preference values from the
 * database. From these it sets the checkboxes, hides sections by role, marks the current dashboard
 * range and attaches the click listeners. timeSetListener writes the picked time to the
 * preferences table, shows it and schedules a daily alarm through setCustomAlarmOuter, so it
 * relies on dbHelper and financeTimeView already being set by onCreate.
 */
package com.velvavel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.androidTime.CustomAlarm;

import app.database.DatabaseHelper;
import app.ui.FinanceLayoutClickListener;
import app.ui.LastWeekFilterClickListener;
import app.ui.SettingsCheckBoxListener;
import app.ui.SettingsCheckListener;
import app.ui.SettingsTabListener;
import app.ui.TabSelectListener;
import app.ui.ViewSwitchClickListener;
import app.common.DialogUtil;
import app.util.AppUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {

	public Toolbar toolbar;
	/**
	 * Set to the activity in each onCreate, so it holds the most recently created instance.
	 */
	public static Context appContext;
	/**
	 * Read in onCreate with defaults 1, 3 and 0; with nothing stored the user counts as a doctor,
	 * since only doctorRole is checked first.
	 */
	public int doctorRole, collectionCenterRole, financeManagerRole;
	/**
	 * Replaced on every onCreate; timeSetListener writes through it, so it must be set before any
	 * time is picked.
	 */
	public static DatabaseHelper dbHelper;
	public boolean isTablet;
	public MaterialCardView adminCard;
	public TextView financeTimeView;
	public TimePickerDialog timePickerDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		/*
		 * If screen size is Tablet then set TAB content view else set PHONE content view
		 */
		isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean orientationPortrait = getResources().getBoolean(R.bool.isPortrait);
		// Both layouts must contain every id looked up below, because the results of findViewById
		// are used without null checks.
		if(isTablet) {
			setContentView(R.layout.dashboard_pref_tab);	
		} else {
			setContentView(R.layout.settingsdialog);
		}

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		String simpleName = getClass().getSimpleName();
		// Logs a screen_view event with screen_name "Setting" and the class name, and writes the
		// string that DialogUtil returns to the log.
		Log.i("Test_analytics", DialogUtil.logEventAndConcat(firebaseAnalytics, "screen_view",
				DialogUtil.bundleOfStrings("screen_name", "Setting", "screen_class", simpleName),
				"  Screen : ", simpleName));
		
		dbHelper = new DatabaseHelper(this);

		appContext  = this;
		
		//Colouring the status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
					
			//Let the window draw the system bar backgrounds.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			//Clearing the flag for translucent status bar
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			//Change status bar color to blue
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));			
		}

		// setSupportActionBar must run before the getSupportActionBar calls below, which would
		// otherwise return null.
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Dashboard Preferences");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences pref = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
		doctorRole = pref.getInt("isDoctor",1);
		collectionCenterRole = pref.getInt("isCollectionCenter",3);
		financeManagerRole = pref.getInt("isFinanceManager",0);

		adminCard = findViewById(R.id.card_admin);

		LinearLayout todayLayout = (LinearLayout) findViewById(R.id.ll_prefToday);
		LinearLayout yesterdayLayout = (LinearLayout) findViewById(R.id.ll_prefYesterday);
		LinearLayout Last2DaysLayout = (LinearLayout) findViewById(R.id.ll_prefLast2days);
		LinearLayout lastWeekLayout = (LinearLayout) findViewById(R.id.ll_prefLastWeek);
		LinearLayout customLayout = (LinearLayout) findViewById(R.id.ll_prefCustom);
		LinearLayout financeLayout = (LinearLayout) findViewById(R.id.ll_prefFinance);

		financeTimeView = (TextView) findViewById(R.id.txtView_FinanceNotifyTime);

		ImageView  todayImageView = (ImageView) findViewById(R.id.imgViewToday);
		ImageView yesterdayImageView = (ImageView) findViewById(R.id.imgViewYesterday);
		ImageView Last2DaysImageView = (ImageView) findViewById(R.id.imgViewLast2Days);
		ImageView lastWeekImageView = (ImageView) findViewById(R.id.imgViewLastWeek);
		ImageView customImageView = (ImageView) findViewById(R.id.imgViewCustom);

		CheckBox chkPendingOnly = (CheckBox) findViewById(R.id.chkPendingReports);
		CheckBox chkPushNotification = (CheckBox) findViewById(R.id.pushNotifications);
		LinearLayout alertLayout = (LinearLayout) findViewById(R.id.alert);

		
		// Holds a range code that the switch below maps to one tab marker.
		int preference = dbHelper.getDashboardPreference();
		
		int waitingPref = dbHelper.getWaitingPref();
		/**
		 * query to select records from preferences Table according to preferencename :
		 * PUSH_NOTIFICATION_PREF
		 */
		Cursor cursor = DialogUtil.queryFirst(
				dbHelper,
				"Select * from preferences where preferenceName = 'PUSH_NOTIFICATION_PREF'",
				null);
		// The column is read without checking for a row, so the returned cursor must already sit
		// on the PUSH_NOTIFICATION_PREF row.
		int pushNotificationPref = cursor.getInt(cursor
				.getColumnIndex("preferenceValue"));
		cursor.close();

		// Only 0 and 1 are handled; any other stored value leaves the checkbox as the layout
		// declares it.
		if (waitingPref == 0) {
			chkPendingOnly.setChecked(false);
		} else if (waitingPref == 1) {
			chkPendingOnly.setChecked(true);
		}

		// The alert row shows only while push notifications are off (0) and is hidden when they
		// are on (1).
		if (pushNotificationPref == 0) {
			chkPushNotification.setChecked(false);
			alertLayout.setVisibility(View.VISIBLE);
		} else if (pushNotificationPref == 1) {
			chkPushNotification.setChecked(true);
			alertLayout.setVisibility(View.GONE);
		}

		// The listener gets the alert layout as well, so it can change the row's visibility when
		// the box is toggled.
		chkPushNotification.setOnClickListener(new SettingsCheckBoxListener(SettingsActivity.this, chkPushNotification, alertLayout));

		// Only a doctorRole of exactly 1 gets the pending-reports option; for anyone else both its
		// row and its checkbox are hidden.
		if(doctorRole == 1)
			chkPendingOnly.setOnClickListener(new SettingsCheckListener(SettingsActivity.this, chkPendingOnly));
		else{
			LinearLayout chkPendingReport = findViewById(R.id.checkPendingReports);
			chkPendingReport.setVisibility(View.GONE);
			chkPendingOnly.setVisibility(View.GONE);
		}

		// Finance settings are shown to a doctor only with isDefault == 1. They are always
		// hidden for a non-doctor with a nonzero collection center role. Anyone else sees them
		// only when the finance manager role is 1. Wherever the finance layout is hidden, tablets
		// hide the admin card too.
		if(doctorRole == 1){
			if(dbHelper.getDoctor().isDefault != 1){
				LinearLayout FinanceLayout = findViewById(R.id.FinanceLayout);
				FinanceLayout.setVisibility(View.GONE);
				if(isTablet)
					adminCard.setVisibility(View.GONE);
			}else{
				// Shows the stored text as it is, in the "hh:mm a" form that timeSetListener
				// writes, for example "07:05 PM".
				String financetime = dbHelper.getFinanceTimePref();
				financeTimeView.setText(financetime);
			}
		}
		else if(collectionCenterRole != 0)
		{
				LinearLayout FinanceLayout = findViewById(R.id.FinanceLayout);
				FinanceLayout.setVisibility(View.GONE);
				if(isTablet)
					adminCard.setVisibility(View.GONE);
		}
		else{
			if(financeManagerRole == 1){
				String financetime = dbHelper.getFinanceTimePref();
				financeTimeView.setText(financetime);
			}else {
				LinearLayout FinanceLayout = findViewById(R.id.FinanceLayout);
				FinanceLayout.setVisibility(View.GONE);
				if(isTablet)
					adminCard.setVisibility(View.GONE);
			}
		}

		
		
		/************************************** Settings icon on tabs ************************************/
		switch (preference) {
			// Each case shows one marker and hides the other four: 1 Today, 2 Yesterday, 8 Last 2
			// Days, 4 Last Week, 9 Custom. The codes are not in order, so they must match what the
			// database stores. Any other value leaves the icons as the layout declares them.
			case 1:
				todayImageView.setVisibility(View.VISIBLE);
				yesterdayImageView.setVisibility(View.GONE);
				Last2DaysImageView.setVisibility(View.GONE);
				lastWeekImageView.setVisibility(View.GONE);
				customImageView.setVisibility(View.GONE);
				break;
			case 2:
				todayImageView.setVisibility(View.GONE);
				yesterdayImageView.setVisibility(View.VISIBLE);
				Last2DaysImageView.setVisibility(View.GONE);
				lastWeekImageView.setVisibility(View.GONE);
				customImageView.setVisibility(View.GONE);
				break;
			case 8:
				todayImageView.setVisibility(View.GONE);
				yesterdayImageView.setVisibility(View.GONE);
				Last2DaysImageView.setVisibility(View.VISIBLE);
				lastWeekImageView.setVisibility(View.GONE);
				customImageView.setVisibility(View.GONE);
				break;
			case 4:
				todayImageView.setVisibility(View.GONE);
				yesterdayImageView.setVisibility(View.GONE);
				Last2DaysImageView.setVisibility(View.GONE);
				lastWeekImageView.setVisibility(View.VISIBLE);
				customImageView.setVisibility(View.GONE);
				break;
			case 9:
				todayImageView.setVisibility(View.GONE);
				yesterdayImageView.setVisibility(View.GONE);
				Last2DaysImageView.setVisibility(View.GONE);
				lastWeekImageView.setVisibility(View.GONE);
				customImageView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
		
		/************************************* Today tab on Click ********************************************/
		
		todayLayout.setOnClickListener(new TabSelectListener(SettingsActivity.this, todayImageView, yesterdayImageView, Last2DaysImageView, lastWeekImageView, customImageView));
		
		/************************************* Yesterday tab on Click ********************************************/
		
		yesterdayLayout.setOnClickListener(new ViewSwitchClickListener(SettingsActivity.this, todayImageView, yesterdayImageView, Last2DaysImageView, lastWeekImageView, customImageView));
		
		/************************************* Last 2 days tab on Click ********************************************/
		
		Last2DaysLayout.setOnClickListener(new SettingsTabListener(SettingsActivity.this, todayImageView, yesterdayImageView, Last2DaysImageView, lastWeekImageView, customImageView));
		
		/************************************* Last Week tab on Click ********************************************/
		
		lastWeekLayout.setOnClickListener(new LastWeekFilterClickListener(SettingsActivity.this, todayImageView, yesterdayImageView, Last2DaysImageView, lastWeekImageView, customImageView));
		
		/************************************* Custom tab is hidden ********************************************/
		
		customLayout.setVisibility(View.GONE);
		
		/************************************* Finance layout ****************************************/
		
		financeLayout.setOnClickListener(new FinanceLayoutClickListener(SettingsActivity.this));
	}

	/**
	 * Called with the picked hour (0 to 23) and minute. It saves the formatted time, shows it and
	 * schedules the next alarm.
	 */
	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar calendar = Calendar.getInstance();
			// The clone keeps today's date and changes only the time of day, while calendar keeps
			// the current moment for the comparison below.
			Calendar calendarCopy = (Calendar) calendar.clone();
			calendarCopy.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendarCopy.set(Calendar.MINUTE, minute);
			// The target falls one second and one millisecond after the chosen minute.
			calendarCopy.set(Calendar.SECOND, 1);
			calendarCopy.set(Calendar.MILLISECOND, 1);

			// Year 0 is only a placeholder, because only the time is printed: hour 19 and minute 5
			// give "07:05 PM" in an English locale.
			DateTime dateTime = new DateTime(0,1,1,hourOfDay, minute);
			String formatedTime = DateTimeFormat.forPattern("hh:mm a").print(dateTime);
			// A time not later than now moves to the next day. At 20:00:30, picking 19:05 gives
			// tomorrow 19:05:00.001, and picking 20:00 also gives tomorrow, since 20:00:01.001 has
			// already passed.
			if (calendarCopy.compareTo(calendar) <= 0) {
				// Today Set time passed; count to tomorrow
				calendarCopy.add(Calendar.DATE, 1);
			}
			// Changes only the FINANCE_TIME_PREF row; if that row does not exist, SQLite updates
			// nothing and the time is not saved.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("preferenceValue", formatedTime);
			db.update("preferences", values,
					"preferenceName = ?", new String [] { "FINANCE_TIME_PREF" });

			// Reads the value back from the database, so the view shows what is stored rather than
			// the local string.
			String financeTime = dbHelper.getFinanceTimePref();
			financeTimeView.setText(financeTime);
			// Uses the adjusted calendar, so the first alarm always lies in the future.
			setCustomAlarmOuter(calendarCopy);
			Toast.makeText(getApplicationContext(), "You will receive Finance Notifications at "+ formatedTime +" everyday", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Schedules a CustomAlarm broadcast at the given time and then every day after. The fixed
	 * request code 192837 and the same Intent give the same PendingIntent each time, and
	 * FLAG_UPDATE_CURRENT reuses it. Scheduling again therefore replaces the earlier alarm rather
	 * than adding another one.
	 */
	public void setCustomAlarmOuter (Calendar calendar) {
		Intent intent = new Intent(getBaseContext(), CustomAlarm.class);
		// FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android 12 and later.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		// AlarmManager cancels an existing alarm for the same PendingIntent, so this repeating
		// alarm replaces the one-shot alarm set just above. From Android 4.4 on, repeating alarms
		// may fire inexactly.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	@Override
	public void onBackPressed() {
		// Uses the default back behaviour, which finishes this activity.
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and is treated
	    // as a back press. All other items go to the superclass.
	    switch (item.getItemId() ) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

}
