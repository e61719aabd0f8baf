/*
 * Builds a navigation-drawer screen whose swipeable tabs come from AccessionPagerAdapter. onCreate
 * logs a screen-view event to Firebase Analytics, colours the status bar, opens the SQLite helper
 * and locks orientation by device class. It then wires the drawer, using NavigationMenu on phones
 * and DrawerMenu on tablets. onPostCreate and onConfigurationChanged keep the toolbar's drawer
 * toggle in step with the drawer, so they rely on drawerToggle having been created in onCreate.
 */
package com.velvavel.DrawerOptionActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.adapter.AccessionPagerAdapter;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.util.DrawerMenu;
import app.util.NavigationMenu;

public class AccessionActivity extends AppCompatActivity {

    public LinearLayout navLayout;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public SharedPreferences preferences;
    /**
     * Read from the R.bool.isTablet resource, so resource qualifiers decide it; it chooses both
     * the locked orientation and the drawer menu class.
     */
    public boolean isTablet;
    public Context context;
    public DatabaseHelper helper;
    public Toolbar toolbar;
    public AccessionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accession);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = AccessionActivity.this;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AccessionActivity.this);

        // The runtime simple class name is sent as screen_class, so renaming the class changes
        // what analytics records for this screen.
        String name = getClass().getSimpleName();
        Bundle params = new Bundle();
        params.putString("screen_name", "Accession Activity");
        params.putString("screen_class", name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        Log.i("Test_analytics", "  Screen : " + name);

        // setStatusBarColor needs API 21, so older devices keep the theme's default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        preferences.getString("userName", "");

        //sqlite db
        helper = new DatabaseHelper(this);

        helper.getDoctor();

        helper.getDeveloper(1);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        //landscape on tablets, portrait on phones
        if (isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //drawer toggle
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // Because attachToRoot is false, inflate returns the nav bar view itself, and the next
        // line attaches it to navLayout.
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        // The toggle ties the toolbar's menu icon to the drawer and passes app_name as both the
        // open and the close description.
        drawerToggle = new ActionBarDrawerToggle(AccessionActivity.this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        if (!isTablet) {
            NavigationMenu navigationMenu = new NavigationMenu(AccessionActivity.this);
            navigationMenu.setupNavigation(drawerLayout);
        } else {
            DrawerMenu menu = new DrawerMenu(AccessionActivity.this);
            menu.setupMenu(drawerLayout);
        }

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        // The adapter is set on the pager before the tab layout is bound to it, so the pager
        // already has its pages when the tabs attach.
        pagerAdapter = new AccessionPagerAdapter(getSupportFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);

        // Every tab indicator is white, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after state restoration so the toggle icon matches whether the drawer is
        // open; it needs drawerToggle from onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change on lets the toggle update its icon for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }
}
