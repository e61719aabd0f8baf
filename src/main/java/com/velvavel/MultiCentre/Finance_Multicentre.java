/*
 * Shows a tabbed finance view with one page per centre name read from the local database, and a
 * navigation drawer whose entries open other screens through click listener objects. onCreate logs
 * a screen-view analytics event, locks the orientation by device class, reads the user's role from
 * shared preferences and uses that role to choose where the centre names come from. The names and
 * their count go to the pager adapter, whose pages sit under a sliding tab strip that is hidden
 * when there are fewer than two. A connectivity receiver is registered in onCreate and
 * unregistered in onDestroy, and it shows a toast whenever no network reports a connected state.
 */
package com.velvavel.MultiCentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.RoundedImageView;
import com.velvavel.slidingTabView.SlidingTabLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import app.report.ui.FinanceDashboardClickListener;
import app.report.ui.FinanceHomeClickListener;
import app.report.ui.FinanceInsightClickListener;
import app.report.ui.FinanceMulticentreClick;
import app.report.ui.FinanceSelfClickListener;
import app.report.ui.MulticentrePagerAdapter;
import app.database.DatabaseHelper;
import app.util.AppUtils;

public class Finance_Multicentre extends AppCompatActivity {

	public DrawerLayout drawerLayout;
	public Toolbar toolbar;
	public LinearLayout navLayout,backToDashboardLayout,dashboardLayout,insightLayout,blankLayout;
	public ActionBarDrawerToggle drawerToggle;
	public DatabaseHelper databaseHelper;
	public Context context;
	public SharedPreferences prefs;
	public int userRole;
	/**
	 * Tab titles for the pager, filled in onCreate from a direct query or from the helper; the
	 * array can be empty when no rows match.
	 */
	public String centreNames[];
	public SlidingTabLayout slidingTabLayout;
	public ViewPager viewPager;
	public MulticentrePagerAdapter pagerAdapter;
	/**
	 * Number of pager pages given to the adapter; in the role 1 branch it equals
	 * centreNames.length, but in the other branch it comes from a separate count call, so nothing
	 * here ties it to the array length.
	 */
	public int tabCount;
	public boolean isTablet;
	public LinearLayout financeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance__multicentre);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The status bar colour uses window APIs that exist only from API 21, so older devices
		// keep the theme's default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.blue_900));
		}

		/** Write event to analytics to record screen view */
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		String screenClass = this.getClass().getSimpleName();
		Bundle firebaseeventParams = new Bundle();
		firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Multicenter Finance");
		firebaseeventParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseeventParams);
		String log = "  Screen : " + screenClass;
		Log.i("Test_analytics",log);

		// Load the layout according to orientation
		isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

		// Orientation is locked by device class: landscape where the isTablet resource is true,
		// portrait otherwise.
		if (isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;

		databaseHelper = new DatabaseHelper(this);
		prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
		// A missing isDoctor key is read as 1, which sends control into the direct query branch
		// below.
		userRole = prefs.getInt("isDoctor", 1);
		int collectionCenter = prefs.getInt("isCollectionCenter", 3);
		int financeFlag = prefs.getInt("isFinanceManager",0);
		// The receiver is unregistered in onDestroy, so its registration matches the activity's
		// lifetime.
		networkReceiver = new NetworkStateReceiver();
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));


		// For role 1 the names come straight from the multicentersupport table, and only rows
		// flagged as default or referral become tabs.
		if (userRole == 1) {
			Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT multicenterLabName FROM multicentersupport WHERE multicenterisDefault =  1 OR multicenterisReferral = 1 ",null);
			// moveToFirst puts the cursor on row 0, and each pass reads one name and then
			// advances, so 3 matching rows give a 3-element array in query order.
			cursor.moveToFirst();

			String[] b = new String[cursor.getCount()];
			if (cursor.getCount() > 0) {

				for (int i = 0; i < cursor.getCount(); i++) {
					b[i] = cursor.getString(cursor.getColumnIndex("multicenterLabName"));
					cursor.moveToNext();
				}
			} else {
				// An empty result leaves a zero-length array, which makes tabCount 0 and hides the
				// tab strip below.
				b = new String[0];
			}
			// The cursor is closed once the names are copied into b, because the strings no longer
			// depend on it.
			cursor.close();
			centreNames = b;
			tabCount = b.length;
		} else {
			// Get multicenter names from local database
			centreNames = databaseHelper.getMulticenterLabNames();
			tabCount = databaseHelper.getMulticenterCount();
		}


		slidingTabLayout = findViewById(R.id.slidetab);
		viewPager = findViewById(R.id.slidepagerd);
		// The adapter builds its pages from tabCount and centreNames, so both must be set before
		// this line.
		pagerAdapter = new MulticentrePagerAdapter(getSupportFragmentManager(),context,tabCount,centreNames,2);
		viewPager.setAdapter(pagerAdapter);

		// With zero or one centre there is nothing to switch between, so the strip is removed from
		// the layout, though it is still attached to the pager below.
		if (tabCount < 2) {
			slidingTabLayout.setVisibility(View.GONE);
		}

		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
		viewPager.getAdapter().notifyDataSetChanged();
		// Keeps up to four pages alive on each side of the current one, so swiping among a few
		// centres does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(4);
		slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));
		// The colorizer returns white for every position, so the selected-tab indicator looks the
		// same on all tabs.
		slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(android.R.color.white);
			}
		});

		//Navigation bar
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
		// The drawer content is inflated from its own layout and appended to navLayout; the views
		// looked up below live inside it, so this must run before those findViewById calls.
		View v = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre, navLayout, false);
		navLayout.addView(v);
		//Setting up ActionBarToggle
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
		RoundedImageView profileImage = (RoundedImageView) findViewById(R.id.imgView_MobileHeader);
		LinearLayout defaultCenterLayout = (LinearLayout) findViewById(R.id.defaultLayout);
		LinearLayout selectedCenterLayout = (LinearLayout) findViewById(R.id.switchLayout);
		LinearLayout switchLayout = (LinearLayout) findViewById(R.id.textViewSwitchCenter);
		LinearLayout hideLayout = (LinearLayout) findViewById(R.id.textViewHideCenter);
		TextView userName = (TextView) findViewById(R.id.textViewProfileUserName);
		TextView switchCenter = (TextView) findViewById(R.id.tvSwitchCenter);
		TextView hideCenter = (TextView) findViewById(R.id.tvHide);
		ImageView updateImage = (ImageView) findViewById(R.id.imgUpdateProfile);
		ProgressBar profileProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);

		// Each drawer entry gets its own listener object, built with this activity, which handles
		// the navigation for that entry.
		financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);
		financeLayout.setOnClickListener(new FinanceSelfClickListener(this));

		dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);
		dashboardLayout.setOnClickListener(new FinanceDashboardClickListener(this));

		backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);
		backToDashboardLayout.setOnClickListener(new FinanceHomeClickListener(this));

		insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);
		insightLayout.setOnClickListener(new FinanceInsightClickListener(this));

		blankLayout = (LinearLayout) findViewById(R.id.blank);
		blankLayout.setOnClickListener(new FinanceMulticentreClick(this));
	}

	/**
	 * navbar method
	 */

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after onCreate so that the toolbar toggle matches whether the drawer was
		// restored open or closed.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can refresh its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	public NetworkStateReceiver networkReceiver;
	@Override
	public void onDestroy() {
		// Any exception from unregistering is caught and printed, so super.onDestroy still runs.
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Tracks connectivity across broadcasts: connected becomes true once any network reports
	 * CONNECTED, and false after a broadcast in which none does.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		public boolean connected = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				// Scans every network, and the first one in the CONNECTED state ends the call
				// early, so the toast below is reached only when none is connected or when the
				// service or the list is null.
				NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
				if (netInfo != null) {
					for (int i = 0; i < netInfo.length; i++) {
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {

							if (!connected) {
								connected = true;

							}
							return;
						}
					}
				}
			}
			// The toast appears on every broadcast that finds no connection, repeated ones
			// included, because connected is not checked first.
			Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
			connected = false;
		}
	};
}
