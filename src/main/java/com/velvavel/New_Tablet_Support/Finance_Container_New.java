/*
 * Hosts the finance screen: on tablets it puts a tab list in the left pane and a detail fragment
 * in the right pane, and swaps the right pane each time the tab fragment reports loaded data
 * through onFinanceDataReady. onCreate logs a screen-view analytics event, reads user flags from
 * shared preferences, styles the status bar, wires the navigation drawer and registers a
 * ConnectivityReceiver that onDestroy unregisters. All fragment changes go through
 * replaceFragment, which commits each one onto the back stack. Back press closes the activity
 * rather than walking that stack.
 */
package com.velvavel.New_Tablet_Support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.billing.FinanceRightFragment;
import app.billing.FinanceTabsFragment;
import app.database.DatabaseHelper;
import app.model.AppointmentItem;
import app.model.Ledger;
import app.model.NameValueItem;
import app.model.NamedValue;
import app.model.PairItem;
import app.model.BillGroup;
import app.model.TitleValue;
import app.util.AppUtils;
import app.util.DrawerMenu;

import java.util.ArrayList;

public class Finance_Container_New extends AppCompatActivity implements FinanceTabsFragment.FinanceListener {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must use this same
     * instance.
     */
    public ConnectivityReceiver connectivityReceiver;

    /**
     * Read from a boolean resource in onCreate and used by replaceFragment to pick containers; it
     * is false until that read, so replaceFragment gives phone placement if called earlier.
     */
    public boolean isTablet;

    public DatabaseHelper helper;
    public SharedPreferences prefs;
    public Context context;



    /**
     * Swaps the fragment into a container chosen from isTablet and isLeft and adds the transaction
     * to the back stack under no name; a null fragment is ignored. For example, isTablet true with
     * isLeft false picks rightFragmentContainer, while isTablet false picks fragmentContainer
     * whatever isLeft is.
     */
    public void replaceFragment(Fragment fragment, boolean isLeft, boolean stacked) {
        if (fragment == null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        // Tablets use a two-pane layout, other devices a single container
        int fragmentContainer = isTablet ? (isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer) : R.id.fragmentContainer;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance__container__new);
        context = this;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String nameClass=getClass().getSimpleName();
        Bundle bundle = new Bundle();
        // The screen_view event carries a fixed screen name plus the runtime class name, which is
        // also written to the log.
        bundle.putString("screen_name", "Finace container Tablet");
        bundle.putString("screen_class", nameClass);
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        Log.i("Test_analytics", "  Screen : "+nameClass);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Finance");

        prefs = getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Missing keys fall back to these defaults, so a user with no stored flags reads isDoctor
        // as 1 and isFinanceManager as 0.
        int ID = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int financeFlag = prefs.getInt("isFinanceManager", 0);
        int centerFlag = prefs.getInt("isCollectionCenter", 3);     //center
        int centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        int isAdmin = prefs.getInt("isAdmin", 3);
        String userName = prefs.getString("userName", "");

        helper = new DatabaseHelper(this);
        helper.getDoctor();


        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        connectivityReceiver = new ConnectivityReceiver();
        // Connectivity broadcasts reach the receiver only while this registration lasts, which
        // ends in onDestroy.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The toggle must exist before onPostCreate and onConfigurationChanged, which both
        // dereference it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);
        DrawerMenu drawerMenu = new DrawerMenu(this);
        drawerMenu.setupMenu(drawerLayout);

        Resources r = getResources();
        // isTablet has to be set before the replaceFragment calls below, since they use it to pick
        // containers.
        isTablet = r.getBoolean(R.bool.isTablet);
        boolean isPortrait = r.getBoolean(R.bool.isPortrait);
        // On recreation the fragment manager restores the panes itself, so they are added only on
        // first creation; non-tablet layouts get nothing here. Afterwards the back stack holds two
        // entries, left then right.
        if (savedInstanceState == null && isTablet) {
            Fragment allTabs = new FinanceTabsFragment();
            replaceFragment(allTabs, true, true);
            Fragment rightFragment = new FinanceRightFragment();
            replaceFragment(rightFragment, false, true);
        }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onFinanceDataReady(ArrayList<BillGroup> payables2, ArrayList<BillGroup> payables1,
                                   ArrayList<NameValueItem> dateRangeList, ArrayList<Object> dateRangeListS,
                                   ArrayList<TitleValue> typeValueList, ArrayList<NamedValue> typeValueList2,
                                   ArrayList<PairItem> dateList, ArrayList<Ledger> receivables1,
                                   ArrayList<Ledger> receivables2, ArrayList<AppointmentItem> appItems1,
                                   ArrayList<AppointmentItem> appItems2, int paySelectedDateRange,
                                   int recSelectedDateRange) {
        // Pops the top back stack entry, the previous right-pane transaction, before adding the
        // new one, so the stack keeps its size: two entries after onCreate stay two after each
        // data update. The pop is queued and runs before the commit that follows.
        getSupportFragmentManager().popBackStack();
        // The new right pane carries every list and both selected date-range indexes from the
        // callback.
        Fragment frag = new FinanceRightFragment(payables2, payables1,
                dateRangeList, dateRangeListS, typeValueList, typeValueList2, dateList,
                receivables1, receivables2, appItems1, appItems2, paySelectedDateRange, recSelectedDateRange);
        replaceFragment(frag, false, true);
    }



    // Shows a toast when no network connection is available
    public class ConnectivityReceiver
            extends BroadcastReceiver {
        /**
         * Set true when any network is found connected and false when the toast is shown.
         */
        public boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    // The first network in CONNECTED state ends the scan and returns, so no toast
                    // appears; one connected network among several is enough.
                    for (int i = 0; i < netInfo.length; i++)
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!connected)
                                connected = true;
                            return;
                        }
                }
            }
            // Reached when the connectivity service is missing, no network info is returned, or no
            // network is connected.
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT)
                    .show();
            connected = false;
        }
    }

}
