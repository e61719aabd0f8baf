/*
 * Android activity that shows a tabbed home collection screen inside a navigation drawer. onCreate
 * colours the status bar, logs a screen-view analytics event, and loads profile record 1 from the
 * local database. It then locks the orientation by device type, wires the toolbar to a drawer
 * toggle and picks the phone or tablet menu setup. Last, it binds a pager adapter to sliding tabs.
 * The drawer toggle built in onCreate is reused by onConfigurationChanged and onPostCreate, so
 * both depend on onCreate having run.
 */
package com.velvavel.HomeCollection;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.adapter.ReportPagerAdapter;
import app.database.DatabaseHelper;
import app.homecollection.listeners.CollectionTabColorProvider;
import app.model.Badge;
import app.util.DrawerMenu;
import app.util.NavigationMenu;
import app.common.DialogUtil;

public class HomeCollections extends AppCompatActivity {
    public Context context;
    public Badge profile;
    public DrawerLayout drawerLayout;
    public boolean isTablet;
    public Toolbar toolbar;
    public DatabaseHelper appSession;
    public LinearLayout navDashboardLayout;
    public ActionBarDrawerToggle drawerToggle;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;
    public ReportPagerAdapter pagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_collections);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only once system-bar
        // background drawing is enabled and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor ( R.color.blue_900));
        }
        context = this;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screenClass = getClass().getSimpleName();
        // The screen name is fixed text, but the class comes from the runtime class, so a subclass
        // would report its own name. The returned text is used only for the log line.
        String logText =DialogUtil.logEvent(firebaseAnalytics,
                FirebaseAnalytics.Event.SCREEN_VIEW,
                DialogUtil.bundleOf(FirebaseAnalytics.Param.SCREEN_NAME, "Home Collection",
                        FirebaseAnalytics.Param.SCREEN_CLASS, screenClass), "  Screen : ", screenClass);
        Log.i("Test_analytics", logText);
        appSession = new DatabaseHelper(this);
        // profile.caption is read straight away, so getDeveloper(1) must return a record or
        // onCreate throws.
        profile = appSession.getDeveloper(1);
        String name = profile.caption;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Tablets are held in landscape and all other devices in portrait, whatever the isPortrait
        // resource says.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
        navDashboardLayout=(LinearLayout)findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // Passing the parent with attachToRoot false gives the header the parent's layout params;
        // the header is then attached explicitly by addView.
        View headerView = inflater.inflate(R.layout.nav_bar_layout, navDashboardLayout, false);
        navDashboardLayout.addView(headerView);
        LinearLayout bottomNavLayout=(LinearLayout)findViewById(R.id.navLayout);
        // The same string resource serves as both the open and the close description for
        // accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar , R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // Phones get NavigationMenu and tablets get DrawerMenu, and both are attached to the same
        // drawer.
        if (!isTablet) {
            NavigationMenu navigationMenu = new NavigationMenu(this);
            navigationMenu.setupNavigation(drawerLayout);

        }else {
            DrawerMenu drawerMenu = new DrawerMenu(this);
            drawerMenu.setupMenu(drawerLayout);
        }

        slidingTabs = (SlidingTabLayout) findViewById ( R.id.hcSlidingTab );
        viewPager = (ViewPager) findViewById ( R.id.hcViewpager );
        // Any exception during tab setup is only printed, so the activity still opens, possibly
        // with no working tabs.
        try {
            pagerAdapter = new ReportPagerAdapter ( getSupportFragmentManager(), context );
            viewPager.setAdapter ( pagerAdapter );

            slidingTabs.setDistributeEvenly ( false );
            // The adapter is set on the pager first so the tab strip has pages to build from.
            slidingTabs.setViewPager ( viewPager );
            viewPager.getAdapter ().notifyDataSetChanged (  );
            // A limit of 2 keeps up to two pages on each side of the current one alive instead of
            // recreating them.
            viewPager.setOffscreenPageLimit ( 2 );
            slidingTabs.setBackgroundColor ( getResources ().getColor ( R.color.button_blue ) );
            slidingTabs.setCustomTabColorizer ( new CollectionTabColorProvider ( HomeCollections.this ) );
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarding the change lets the toggle redraw its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restore makes the toolbar indicator match whether the drawer was left open
        // or closed.
        drawerToggle.syncState();
    }
}
