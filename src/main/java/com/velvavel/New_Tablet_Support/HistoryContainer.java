/*
 * Hosts the report history screen in two panes: a history list on the left and a report view on
 * the right, both placed on first creation. When the list reports a selection through
 * onReportSelected, the right pane is replaced with a report view built from the selected id.
 * onCreate also wires the navigation drawer, styles the status bar, logs a screen-view analytics
 * event and reads user flags from shared preferences. Back press closes the activity.
 */
package com.velvavel.New_Tablet_Support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.billing.ReportHistoryFragment;
import app.billing.ReportViewFragment;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.util.DrawerMenu;

public class HistoryContainer extends AppCompatActivity implements ReportHistoryFragment.OnReportSelectedListener {

    public androidx.appcompat.widget.Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;

    public Context context;
    public DatabaseHelper helper;


    /**
     * Always picks leftFragmentContainer or rightFragmentContainer from isLeft, so the layout must
     * provide both; each replace goes onto the back stack unnamed, and a null fragment is ignored.
     */
    public void replaceFragment(Fragment fragment, boolean isLeft, boolean stacked) {
        if (fragment == null)
            return;
        int fragmentContainer =  (isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        // The toggle is built here so onPostCreate and onConfigurationChanged can use it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        DrawerMenu drawerMenu = new DrawerMenu(this);
        drawerMenu.setupMenu(drawerLayout);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = this;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String nameClass=getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "History Container Tablet");
        bundle.putString("screen_class", nameClass);
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        Log.i("Test_analytics", "  Screen : "+nameClass);

        //initialize objects
        helper = new DatabaseHelper(this);
        helper.getDeveloper(1);
        //initialize shared prefs
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Missing keys fall back to these defaults, such as isDoctor 1 and isFinanceManager 0.
        int isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        int isCollectionCenter = prefs.getInt("isCollectionCenter", 3);     //center
        int screenWidthPX = getApplication().getResources().getDisplayMetrics().widthPixels;


        // After recreation the fragment manager restores both panes, so they are added only on
        // first creation, leaving two back stack entries.
        if (savedInstanceState == null) {
            Fragment rightFragment = new ReportHistoryFragment();
            replaceFragment(rightFragment, true, true);
            Fragment allTabs = new ReportViewFragment();
            replaceFragment(allTabs, false, true);
        }
    }

    @Override
    public void onReportSelected(long id) {
        // Drops the previous right-pane entry so the back stack stays at two entries, then shows
        // the report for the selected id.
        getSupportFragmentManager().popBackStack();
        Fragment frag = new ReportViewFragment(id);
        replaceFragment(frag, false, true);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of popping the pane transactions off the back
        // stack.
        finish();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's open or closed state once any
        // saved state is restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
}
