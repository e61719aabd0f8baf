/*
 * Shows appointments as swipeable tabs inside a navigation-drawer screen, with a floating button
 * that opens TakeNewAppointmentActivity. onCreate runs the setup in this order: analytics screen
 * view, status-bar colour, SQLite helper, orientation lock, drawer wiring, then the tabs from
 * AppointmentPagerAdapter and the button listener. The drawer uses NavigationMenu on phones and
 * DrawerMenu on tablets. onPostCreate and onConfigurationChanged forward to drawerToggle, which
 * exists only after onCreate has run.
 */
package com.velvavel.DrawerOptionActivities;

import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.TakeNewAppointmentActivity;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.adapter.AppointmentPagerAdapter;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.util.DrawerMenu;
import app.util.NavigationMenu;

public class Appointments extends AppCompatActivity {

    public LinearLayout navLayout;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public SharedPreferences preferences;
    public boolean isTablet;
    public Context context;
    public DatabaseHelper helper;
    public Toolbar toolbar;
    public AppointmentPagerAdapter pagerAdapter;
    public FloatingActionButton addAppointmentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = Appointments.this;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Appointments.this);

        String name = getClass().getSimpleName();
        Bundle params = new Bundle();
        // screen_name is fixed text while screen_class follows the class name at runtime, so
        // renaming the class changes only screen_class.
        params.putString("screen_name", "Appointment");
        params.putString("screen_class", name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        Log.i("Test_analytics", "  Screen : " + name);

        // The version check guards setStatusBarColor, which exists from API 21; clearing the
        // translucent-status flag lets the solid colour show.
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

        // isTablet comes from a boolean resource, so the device's resource qualifiers choose both
        // the orientation lock and the drawer menu class.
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
        // With attachToRoot false, inflate returns the nav bar view itself, which the next line
        // adds to navLayout.
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        // The toggle links the toolbar icon to the drawer and reuses app_name for both the open
        // and the close description.
        drawerToggle = new ActionBarDrawerToggle(Appointments.this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        if (!isTablet) {
            NavigationMenu navigationMenu = new NavigationMenu(Appointments.this);
            navigationMenu.setupNavigation(drawerLayout);
        } else {
            DrawerMenu menu = new DrawerMenu(Appointments.this);
            menu.setupMenu(drawerLayout);
        }

        addAppointmentButton = (FloatingActionButton) findViewById(R.id.fabNewAppointment);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        // The adapter is assigned before setViewPager so that the tab strip finds the pages when
        // it binds to the pager.
        pagerAdapter = new AppointmentPagerAdapter(getSupportFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);

        // All tab indicators are white, whatever their position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

        addAppointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics instance is fetched on each click, from the activity stored in the
                // context field.
                FirebaseAnalytics mFirebaseAnalytics_btn = FirebaseAnalytics.getInstance(context);
                // An exception thrown while logging the click is caught and logged, so an
                // analytics failure does not stop the appointment screen from opening.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                    bundle.putString(FirebaseAnalytics.Param.VALUE, "btn_take_new_appointment");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Take Appointment ");
                    if (false) {
                        bundle.putString(FirebaseAnalytics.Param.ORIGIN, "");
                    }
                    // The event name and ITEM_CATEGORY are both Button_Clicked, and VALUE names
                    // the button.
                    mFirebaseAnalytics_btn.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + "btn_take_new_appointment");
                } catch (Exception ex) {
                    Log.e("Error_Google Analytics", "" + ex.getMessage());
                    ex.printStackTrace();
                }

                // The new appointment screen starts without finish(), so pressing Back returns to
                // this list.
                Intent i = new Intent(getApplicationContext(), TakeNewAppointmentActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restoration so the toggle icon shows whether the drawer is currently
        // open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the change lets the toggle refresh its icon for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }
}
