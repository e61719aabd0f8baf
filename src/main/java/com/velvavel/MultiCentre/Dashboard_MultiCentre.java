/*
 * Shows one ViewPager tab per stored multicentre lab, with tab titles from the lab names and the
 * page count from the stored centre count, all passed to MulticentrePagerAdapter. Orientation is
 * locked from the isTablet resource: landscape on tablets, portrait otherwise. The navigation
 * drawer is built as in the insight screen, with its toggle synced in onPostCreate and given
 * configuration changes, and each drawer entry gets a listener built with this activity. A
 * connectivity receiver is registered in onCreate and removed in onDestroy, and shows a toast when
 * no network is connected.
 */
package com.velvavel.MultiCentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.GlobalClass;
import com.velvavel.R;
import com.velvavel.RoundedImageView;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.database.DatabaseHelper;
import app.report.ui.DashboardFinanceClickListener;
import app.report.ui.DashboardHomeClickListener;
import app.report.ui.DashboardInsightClickListener;
import app.report.ui.DashboardRestartClickListener;
import app.report.ui.EmptyDashboardClickListener;
import app.report.ui.MulticentrePagerAdapter;
import app.util.AppUtils;

public class Dashboard_MultiCentre extends AppCompatActivity {

    public Context context;
    public MulticentrePagerAdapter pagerAdapter;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;
    public LinearLayout insightLayout, dashboardLayout, backToDashboardLayout, blankLayout, financeLayout, navBarLayout;
    public DatabaseHelper database;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public SharedPreferences prefs;
    /**
     * Page count for the pager adapter, read once in onCreate. It is not refreshed if labs change
     * while the screen is open.
     */
    public int centreCount;
    /**
     * Tab labels from the stored multicentre lab names, given to the pager adapter together with
     * centreCount.
     */
    public String[] tabTitles;
    public boolean isTablet;
    public DashboardConnectivityReceiver connectivityReceiver;

    public Dashboard_MultiCentre() {
        new GlobalClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard__multi_centre);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        //Analytics Code Starts
        //Get intance of firebase analytical class
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MultiCenter Dashboard");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        Log.i("Test_analytics", mFirebaseAnalytics + "  Screen : " + getClass().getSimpleName() );
        //Analytics Code Ends

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortraitMode = getResources().getBoolean(R.bool.isPortrait);

        // Requesting an orientation different from the current one recreates the activity, so
        // onCreate can run a second time on launch.
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        database = new DatabaseHelper(this);
        centreCount = database.getMulticenterCount();
        tabTitles = database.getMulticenterLabNames();
        connectivityReceiver = new DashboardConnectivityReceiver();
        // Registered before the tabs are built so a missing connection is reported while the
        // dashboard is on screen.
        registerReceiver(connectivityReceiver, new IntentFilter
                (ConnectivityManager.CONNECTIVITY_ACTION));

        slidingTabs = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        // The pager adapter gets the fragment manager, this context, the centre count and the tab
        // titles. Its pages come from the adapter, not from this activity.
        pagerAdapter = new MulticentrePagerAdapter(getSupportFragmentManager(),context,centreCount,tabTitles,0);
        viewPager.setAdapter(pagerAdapter);
        // Splits the strip width equally across the tabs instead of sizing each tab to its title.
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);
        viewPager.getAdapter().notifyDataSetChanged();
        // Keeps up to four pages on each side of the current one alive. For example, with five
        // centres every page stays loaded wherever the user is.
        viewPager.setOffscreenPageLimit(4);
        slidingTabs.setBackgroundColor(getResources().getColor(R.color.button_blue));

        // Returns white for every position, so all tabs share one indicator colour.
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                return getResources().getColor(android.R.color.white);
            }
        });

        //Code for Navigation bar Part

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navBarLayout = (LinearLayout)findViewById(R.id.navLayoutdashboard) ;

        // Inflates the shared multicentre navigation menu into this screen's drawer container.
        View navbarItem = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre,navBarLayout, false);
        navBarLayout.addView(navbarItem);

        // Links the toolbar's navigation button to the drawer. The indicator stays correct only
        // because syncState and onConfigurationChanged below forward to it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        navBarLayout = (LinearLayout)findViewById(R.id.navLayoutdashboard) ;

        RoundedImageView ProfileImageDashboard = (RoundedImageView) findViewById(R.id.imgView_MobileHeader);
        LinearLayout profileDefaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
        LinearLayout profileUpdateLayout = (LinearLayout) findViewById(R.id.switchLayout);
        LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.textViewSwitchCenter);
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.textViewHideCenter);
        TextView profileName = (TextView) findViewById(R.id.textViewProfileUserName);
        TextView logoutText = (TextView) findViewById(R.id.tvSwitchCenter);
        TextView loginText = (TextView) findViewById(R.id.tvHide);
        ImageView imgNavProfileUpdate = findViewById(R.id.imgUpdateProfile);
        ProgressBar progressBarLoading = findViewById(R.id.progressbar_loading);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

        int isDoctorDone = prefs.getInt("isDoctor", 1);
        int isCollectionCenterDone = prefs.getInt("isCollectionCenter", 3);
        int financeManagerFlag = prefs.getInt("isFinanceManager",0);
        int isNew = prefs.getInt("isNew",0);
        int isNewCentreFeed = prefs.getInt("isNewCentreFeed",0);
        String userNamePrefs = prefs.getString("userName", "");
        int insightFlag = prefs.getInt("insightFlag", 0);

        financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);

        // Each drawer entry gets a listener built with this activity, and these listener classes
        // differ from the ones the insight screen uses for the same entries.
        financeLayout.setOnClickListener(new DashboardFinanceClickListener(this));

        dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);

        dashboardLayout.setOnClickListener(new DashboardRestartClickListener(this));

        backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);

        backToDashboardLayout.setOnClickListener(new DashboardHomeClickListener(this));

        insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);

        insightLayout.setOnClickListener(new DashboardInsightClickListener(this));

        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankLayout.setOnClickListener(new EmptyDashboardClickListener(this));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle redraws its indicator after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is caught so that super.onDestroy still runs.
            unregisterReceiver(connectivityReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after the drawer's saved state is restored, so the indicator matches an
        // already-open drawer.
        drawerToggle.syncState();
    }

    /**
     * Checks every reported network. The first one in the CONNECTED state sets isConnected and
     * returns quietly. If none is connected, or the service or its list is null, it shows a toast
     * and clears the flag.
     */
    public class DashboardConnectivityReceiver extends BroadcastReceiver
    {
        public boolean isConnected = false;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null)
            {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null)
                {
                    for (int i = 0; i < netInfo.length; i++)
                    {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        {
                            if (!this.isConnected)
                            {
                                this.isConnected = true;
                            }
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            this.isConnected = false;
        }


    }
}
