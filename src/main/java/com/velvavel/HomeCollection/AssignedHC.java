/*
 * Shows the home collections assigned to the signed-in user for a chosen date range, as a list
 * with section headers, and lets the user change the range or unassign a collection. onCreate sets
 * up the toolbar, drawer and list, then calls loadAppointments. On first use that method fills
 * startDate and endDate with today and runs LoadAppointmentsTask, which posts the token and day
 * bounds to the server. The task turns each hcList entry into a HomeCollectionItem and hands the
 * list to populateList, which orders it, inserts header rows and installs a fresh
 * AppointmentsAdapter. The filter dialog, the date pickers and applyDatePreset change dateFilter,
 * startDate and endDate and then call loadAppointments again, and UnassignTask reloads the list
 * after a successful unassign; the listener classes are built with this activity or its adapter
 * and read its public fields.
 */
package com.velvavel.HomeCollection;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.homecollection.listeners.AssignedCallListener;
import app.homecollection.listeners.AssignedDialogCloseListener;
import app.homecollection.listeners.AssignedHCStatusEightClick;
import app.homecollection.listeners.AssignedHCStatusFourClick;
import app.homecollection.listeners.AssignedHCStatusOneClick;
import app.homecollection.listeners.AssignedHCStatusTwoClick;
import app.homecollection.listeners.AssignedHCUnassignedViewClick;
import app.homecollection.listeners.AssignedHCViewDetailsClick;
import app.homecollection.listeners.AssignedMenuListener;
import app.homecollection.listeners.AssignedThisWeekListener;
import app.homecollection.listeners.AssignedCustomRangeListener;
import app.homecollection.listeners.DirectionsClickListener;
import app.model.Badge;
import app.model.HomeCollectionItem;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;
import app.util.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered in onCreate as its own swipe-to-refresh listener, so onRefresh below runs on each
 * pull of the list.
 */
public class AssignedHC extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    // ==================== CONSTANTS ====================
    public static final int DEFAULT_FILTER = 0;

    // ==================== DATA ====================
    public DatabaseHelper session;
    /**
     * Read in onCreate from the caption of the record that getDeveloper(1) returns; both
     * background tasks send it as the "token" field.
     */
    public String token;

    public Context context;
    public Toolbar toolbar;
    public Badge loginInfo;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Read from a boolean resource in onCreate and used only to lock the screen to landscape when
     * true or portrait when false.
     */
    public boolean isTablet;
    /**
     * Active filter code, 0 until one is chosen. The dialog's switch pairs 1 with the today check
     * image, 2 with yesterday, 8 with last two days, 4 with last week, 3 with this week and 9 with
     * custom; applyDatePreset turns 1, 2, 3, 4 and 8 into ranges, and endDateListener sets 9.
     */
    public int dateFilter;
    public ProgressBar progressBar;

    public AppointmentsAdapter adapter;
    /**
     * Filled by LoadAppointmentsTask and cleared at the start of each load; populateList copies
     * its items into a new list for the adapter, so clearing this one does not empty rows already
     * on screen.
     */
    public ArrayList<HomeCollectionItem> appointments = new ArrayList<>();

    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout mainLayout, noListLayout;
    public RecyclerView recyclerView;
    public SharedPreferences prefs;
    public LinearLayoutManager layoutManager;
    /**
     * Set to 1 by onRefresh so LoadAppointmentsTask leaves the progress bar hidden while the swipe
     * spinner shows; the task sets it back to 0 when it finishes.
     */
    public int refreshMode = 0;
    public DateFormatter dateHelper;

    public LocationManager locationManager;
    public Location lastLocation;

    // ==================== DATE RANGE ====================
    public int datesInitialized = 0;
    /**
     * Range bounds as date strings. While datesInitialized is 0, loadAppointments sets both to
     * today in yyyy-MM-dd form and then sets the guard, so later presets and picker choices are
     * not overwritten; LoadAppointmentsTask turns them into start-of-day and end-of-day values.
     */
    public String startDate, endDate;

    /**
     * Prefix for the due amounts on each card, read from preferences in onCreate with ₹ as the
     * default.
     */
    public String currency;
    /**
     * Replaced by a new dialog each time the filter menu item is chosen.
     */
    public Dialog filterDialog;

    /**
     * Stays this empty object when the stored "userDetails" string is missing or not valid JSON,
     * since the parse in onCreate fails and is caught; optInt lookups in the adapter then return
     * their defaults.
     */
    public JSONObject userDetails = new JSONObject();

    // ==================== LIFECYCLE ====================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_hc);


        // The status bar color call exists from Lollipop on, and the color only shows when the
        // translucent status flag is cleared and system bar backgrounds are drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        context = this;
        // Logs one screen-view event per creation, with a fixed screen name and the activity's
        // simple class name as the screen class.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AssignedHC.this);
        String screenName=this.getClass().getSimpleName();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"Assigned HC");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,screenName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
        Log.i("Test_analytics",FirebaseAnalytics.Event.SCREEN_VIEW+"  Screen : "+screenName);
        session = new DatabaseHelper(this);
        // Record 1 supplies the session token used by every request in this class.
        loginInfo = session.getDeveloper(1);
        token = loginInfo.caption;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        dateHelper =  new DateFormatter();

        // Lock orientation based on device
        if (isTablet) {
            // Locks orientation by device type, so layouts only have to handle landscape on
            // tablets and portrait on phones.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressAssinged);

        // ==================== TOOLBAR ====================
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ==================== DRAWER / NAVIGATION ====================
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // Inflated with attachToRoot false so that navLayout's layout params apply, then added to
        // navLayout explicitly.
        View drawerView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout ,false);
        navLayout.addView(drawerView);
        LinearLayout drawerContainer=findViewById(R.id.navLayout);


        // The app name string serves as both the open and close description; onPostCreate and
        // onConfigurationChanged keep the toggle icon in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        NavigationMenu navigationMenu=new NavigationMenu(AssignedHC.this);
        navigationMenu.setupNavigation(drawerLayout);

        // Runs before the list views, currency and userDetails below are assigned. onPreExecute
        // runs inside this call but needs only progressBar and dateHelper, which are already set;
        // onPostExecute is posted to the main thread, so it runs after onCreate returns, when the
        // rest is in place.
        loadAppointments();

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        currency = prefs.getString("currency", "₹");
        try {
            // An absent preference gives an empty string, which JSONObject rejects; the catch
            // leaves userDetails as the empty object set at its declaration.
            userDetails = new JSONObject(prefs.getString("userDetails", ""));
        }catch (Exception e){
            e.printStackTrace();
        }

        // ==================== VIEW INITIALIZATION ====================
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) findViewById(R.id.noListLayout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.assignedRecyclerView);

        // ==================== SETUP REFRESH & LIST ====================
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        // A vertical layout manager makes the list a single scrolling column of header and card
        // rows.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Starts in normal mode so the next non-swipe load shows the progress bar.
        refreshMode = 0;
        // Asks for fine location once at startup if it is not yet granted, using request code 0.
        if (ContextCompat.checkSelfPermission(AssignedHC.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AssignedHC.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION},
                    0);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the filter item opens the dialog; every selection still falls through to the
        // superclass call at the end.
        if (item.getItemId() == R.id.pref) {


            // A fresh dialog is built on each selection, so the check marks are set again from the
            // current dateFilter every time.
            filterDialog = new Dialog(AssignedHC.this);
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            filterDialog.setContentView(R.layout.dialog_appointment_pref);

            LinearLayout prefToday = (LinearLayout) filterDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = (LinearLayout) filterDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = (LinearLayout) filterDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = (LinearLayout) filterDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = (LinearLayout) filterDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = (LinearLayout) filterDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView todayImg = (ImageView) filterDialog.findViewById(R.id.imgViewToday);
            ImageView yesterdayImg = (ImageView) filterDialog.findViewById(R.id.imgViewYesterday);
            ImageView last2DaysImg = (ImageView) filterDialog.findViewById(R.id.imgViewLast2Days);
            ImageView lastWeekImg = (ImageView) filterDialog.findViewById(R.id.imgViewLastWeek);
            ImageView customImg = (ImageView) filterDialog.findViewById(R.id.imgViewCustom);
            ImageView thisWeekImg = (ImageView) filterDialog.findViewById(R.id.imgViewThisWeek);
            TextView close = (TextView) filterDialog.findViewById(R.id.tvClose);

            // Shows the check image of the active filter and hides the others each case touches;
            // images a case does not touch, and every image when dateFilter is 0, keep the
            // visibility given in the layout.
            switch (this.dateFilter) {
                case 3:
                    todayImg.setVisibility(View.GONE);
                    yesterdayImg.setVisibility(View.GONE);
                    last2DaysImg.setVisibility(View.GONE);
                    lastWeekImg.setVisibility(View.GONE);
                    thisWeekImg.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    todayImg.setVisibility(View.GONE);
                    yesterdayImg.setVisibility(View.GONE);
                    last2DaysImg.setVisibility(View.GONE);
                    lastWeekImg.setVisibility(View.VISIBLE);
                    customImg.setVisibility(View.GONE);
                    break;
                case 8:
                    todayImg.setVisibility(View.GONE);
                    yesterdayImg.setVisibility(View.GONE);
                    last2DaysImg.setVisibility(View.VISIBLE);
                    lastWeekImg.setVisibility(View.GONE);
                    customImg.setVisibility(View.GONE);
                    break;
                case 2:
                    todayImg.setVisibility(View.GONE);
                    yesterdayImg.setVisibility(View.VISIBLE);
                    last2DaysImg.setVisibility(View.GONE);
                    lastWeekImg.setVisibility(View.GONE);
                    customImg.setVisibility(View.GONE);
                    break;
                case 1:
                    todayImg.setVisibility(View.VISIBLE);
                    yesterdayImg.setVisibility(View.GONE);
                    last2DaysImg.setVisibility(View.GONE);
                    lastWeekImg.setVisibility(View.GONE);
                    customImg.setVisibility(View.GONE);
                    break;
                case 9:
                    todayImg.setVisibility(View.GONE);
                    yesterdayImg.setVisibility(View.GONE);
                    last2DaysImg.setVisibility(View.GONE);
                    lastWeekImg.setVisibility(View.GONE);
                    thisWeekImg.setVisibility(View.GONE);
                    customImg.setVisibility(View.VISIBLE);
                    break;
            }

            // Each row's listener receives the check images so it can move the mark when tapped;
            // the this-week listener receives a different set of images from the others.
            prefToday.setOnClickListener(new AssignedHCStatusOneClick(this, todayImg, yesterdayImg, last2DaysImg, lastWeekImg, customImg));
            prefYesterday.setOnClickListener(new AssignedHCStatusTwoClick(this, todayImg, yesterdayImg, last2DaysImg, lastWeekImg, customImg));
            prefLast2Days.setOnClickListener(new AssignedHCStatusEightClick(this, todayImg, yesterdayImg, last2DaysImg, lastWeekImg, customImg));
            prefLastWeek.setOnClickListener(new AssignedHCStatusFourClick(this, todayImg, yesterdayImg, last2DaysImg, lastWeekImg, customImg));
            prefThisWeek.setOnClickListener(new AssignedThisWeekListener(this, todayImg, yesterdayImg, thisWeekImg, lastWeekImg));
            prefCustom.setOnClickListener(new AssignedCustomRangeListener(this, todayImg, yesterdayImg, last2DaysImg, lastWeekImg, customImg));
            close.setOnClickListener(new AssignedDialogCloseListener(this));

            filterDialog.show();

        }
        // The superclass result is returned even after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Marks this load as swipe-driven before starting it, so the progress bar stays hidden
        // behind the refresh spinner.
        refreshMode = 1;
        loadAppointments();
    }

    /**
     * Expects a non-empty list, because it reads index 0 without a check; the only call shown, in
     * LoadAppointmentsTask, runs just when hcList has at least one entry. It sorts in place,
     * builds a new row list with header rows of viewType 1, and installs a new adapter over that
     * list.
     */
    public void populateList(ArrayList<HomeCollectionItem> rawAppointments) {

        // Sort by inProgressFlag descending
        Collections.sort(rawAppointments, new Comparator<HomeCollectionItem>() {
            // Subtracting the flags puts items with inProgressFlag 1 before those with 0, and
            // Collections.sort is stable, so equal flags keep server order. Example: flags 0, 1, 0
            // become 1, 0, 0.
            @Override
            public int compare(HomeCollectionItem a, HomeCollectionItem b) {
                // In-progress items (inProgressFlag=1) come before upcoming (inProgressFlag=0)
                return b.inProgressFlag - a.inProgressFlag;
            }
        });

        Context ctx = context;
        ArrayList<HomeCollectionItem> items = new ArrayList<>();

        // First item decides which header to show
        if (rawAppointments.get(0).inProgressFlag == 1) {
            // In progress exists
            HomeCollectionItem header = new HomeCollectionItem();
            // viewType 1 marks a header row; the adapter inflates the header layout for it and
            // shows dateText as the title.
            header.viewType = 1;
            header.dateText = "In Progress.";
            items.add(header);
            items.add(rawAppointments.get(0));  // in-progress item directly under header

            // Check if there are more items after the in-progress one
            if (rawAppointments.size() > 1) {
                // Added only when something follows, so a lone in-progress item gets no empty
                // Upcoming section. Example: flags 1, 1, 0 give In Progress, first item, Upcoming,
                // second item, third item.
                HomeCollectionItem upcomingHeader = new HomeCollectionItem();
                upcomingHeader.viewType = 1;
                upcomingHeader.dateText = "Upcoming collections.";
                items.add(upcomingHeader);
            }

        } else {
            // No in-progress — go straight to upcoming
            HomeCollectionItem header = new HomeCollectionItem();
            header.viewType = 1;
            header.dateText = "Upcoming collections.";
            items.add(header);
            items.add(rawAppointments.get(0));
        }

        // Add remaining upcoming items
        for (int i = 1; i < rawAppointments.size(); i++) {
            // Starts at index 1 because index 0 was already placed under the first header above.
            items.add(rawAppointments.get(i));
        }

        // A new adapter is created on each load and replaces the previous one in the RecyclerView.
        adapter = new AppointmentsAdapter(ctx, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Call with 0 to choose a whole range. The 0 branch attaches the start listener, first calls
     * itself with 1, which shows an end-date picker, and then shows the start-date picker, so two
     * pickers open in that order. Both start at today's date through the year, month and day
     * arguments.
     */
    public void showDatePicker(int fromOrTo) {

        final DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        if (fromOrTo == 0) {

            // The start listener only stores startDate; no reload happens until the end date is
            // set.
            date.dateSetListener = startDateListener;
            showDatePicker(1);

        } else {

            // The end listener stores endDate, switches the filter to custom and reloads.
            date.dateSetListener = endDateListener;
        }
        // Both pickers are shown under the same fragment tag.
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    public void loadAppointments() {
        // Only the first call sets the range to today; after that the stored bounds are reused, so
        // swipe refreshes and unassign reloads keep whatever range is active.
        if (datesInitialized == 0) {
            // Formats today as yyyy-MM-dd, the same string used for both bounds, so the first load
            // covers one day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            startDate = sdf.format(cal.getTime());
            endDate = sdf.format(cal.getTime());
            datesInitialized = 1;
        }
        // A new task is created on every call, since an AsyncTask instance can be executed only
        // once.
        LoadAppointmentsTask appointmentTask = new LoadAppointmentsTask();
        appointmentTask.execute();
    }

    /**
     * DatePicker months count from 0, so one is added; the parts are joined without zero padding,
     * so month 2 and day 5 appear as "2" and "5" rather than the two-digit form loadAppointments
     * writes.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            startDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        }
    };

    /**
     * Completes a custom range: stores the end date with the same month shift and no padding, sets
     * dateFilter to 9 and starts a load.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            endDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            // Filter 9 is the value the dialog's switch uses to mark the custom row.
            dateFilter = 9;
            loadAppointments();
        }
    };

    /**
     * Copies the [start, end] pair that DateRangeCalculator returns for the current dateFilter
     * into startDate and endDate and reloads; filters 0 and 9 reach the default branch and neither
     * change the range nor reload.
     */
    public void applyDatePreset() {
        String[] dateRange;

        switch (this.dateFilter) {
            case 1:
                dateRange = DateRangeCalculator.getDateRange(1);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;

            case 8:
                dateRange = DateRangeCalculator.getDateRange(8);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;

            case 2:
                dateRange = DateRangeCalculator.getDateRange(2);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;

            case 4:
                dateRange = DateRangeCalculator.getDateRange(4);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;

            case 3:
                dateRange = DateRangeCalculator.getDateRange(3);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;

            default:
                return; // no preset range for this filter
        }

        loadAppointments();
    }


    // ==================== LIFECYCLE OVERRIDES ====================
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer toggle icon in line with the drawer's restored open or closed state
        // once creation is done.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on so the toggle can refresh its icon and sizes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // ==================== MENU ====================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the date option menu whose filter item opens the dialog in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_date_option, menu);
        return true;
    }

    /**
     * Binds the row list built by populateList: viewType 1 rows get the header layout and all
     * other rows the assigned-collection card with its click listeners.
     */
    public class AppointmentsAdapter extends RecyclerView.Adapter {

        /**
         * Outer activity reference, reachable by listeners that are handed the adapter.
         */
        public final AssignedHC hc = AssignedHC.this;

        public ArrayList<HomeCollectionItem> items;
        public Context context;
        public int currentPosition;

        public AppointmentsAdapter(Context context, ArrayList<HomeCollectionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Stores the last position asked about, which onCreateViewHolder reads to pick a
            // layout.
            currentPosition = position;
            return items.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;

            // Picks the layout from the item at currentPosition, the position most recently passed
            // to getItemViewType, instead of from the viewType argument.
            if (items.get(currentPosition).viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                holder = new AppointmentsAdapter.HeaderViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_assigned_list_for_cp, parent, false);
                holder = new AppointmentsAdapter.ItemViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Both holder types extend BaseViewHolder, so this cast holds for every holder this
            // adapter creates.
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

            if (items.get(position).viewType == 1) {

                AppointmentsAdapter.HeaderViewHolder headerViewHolder = (AppointmentsAdapter.HeaderViewHolder) baseViewHolder;
                headerViewHolder.headerText.setText(items.get(position).dateText);


            } else {
                AppointmentsAdapter.ItemViewHolder itemViewHolder = (AppointmentsAdapter.ItemViewHolder) baseViewHolder;

                // Shows the designation and name joined by a space.
                itemViewHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                itemViewHolder.date.setText(items.get(position).dateText);



                itemViewHolder.time.setText(items.get(position).startTimeText + " - " + items.get(position).endTimeText);
                // isPaid 1 gives a green paid label; any other value gives an orange due label
                // whose amount depends on the advance below.
                if(items.get(position).isPaid==1) {
                    itemViewHolder.paidStatus.setText(R.string.paid);
                    itemViewHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                }
                else if (!items.get(position).billAdvance.equals("0") && !items.get(position).billAdvance.isEmpty()) {
                    // Amounts arrive as strings, and the amount due is computed as a float
                    // difference. Example: billTotal "500" and billAdvance "200" print "Due - ₹
                    // 300.0" with the default currency. When the advance is "0" or empty, the total
                    // string is shown unchanged, as in "Due - ₹ 500".
                    itemViewHolder.paidStatus.setText("Due - "+currency+" "+(Float.parseFloat(items.get(position).billTotal) - Float.parseFloat(items.get(position).billAdvance)));
                    itemViewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                } else {
                    itemViewHolder.paidStatus.setText("Due - "+currency+" "+items.get(position).billTotal);
                    itemViewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // Hides the whole address row when the address is null or empty, so no blank line
                // is left on the card.
                if(items.get(position).address != null && items.get(position).address.length() > 0){
                    itemViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.address.setText(items.get(position).address);
                }
                else{
                    itemViewHolder.addressLayout.setVisibility(View.GONE);
                }
                // These listeners receive the adapter and holder, or the row position, so they can
                // read the bound item and reach the activity through the adapter.
                itemViewHolder.viewDetails.setOnClickListener(new AssignedHCViewDetailsClick(this,itemViewHolder));

                itemViewHolder.cardView.setOnClickListener(new AssignedHCUnassignedViewClick(this, itemViewHolder));
                itemViewHolder.navigate.setOnClickListener(new DirectionsClickListener(this,itemViewHolder));
                itemViewHolder.contactLayout.setOnClickListener(new AssignedCallListener(this,position));

                // A stored hideUnassignHc of 1 hides the card's menu button; missing user details
                // give 0 and leave it shown.
                if(userDetails.optInt("hideUnassignHc", 0) == 1) {
                    itemViewHolder.menuButton.setVisibility(View.GONE);
                }

                itemViewHolder.menuButton.setOnClickListener(new AssignedMenuListener(this,position));

            }

        }

    /**
     * Looks up each card view once when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    public class ItemViewHolder extends BaseViewHolder {

        public TextView fullName;
        public TextView time;
        public TextView date;
        public TextView address;
        public TextView paidStatus;
        public TextView viewDetails;
        public TextView navigate;
        public ImageView contactLayout;
        public ImageView menuButton;
        public MaterialCardView cardView;
        public LinearLayout addressLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            fullName = (TextView) itemView.findViewById(R.id.txtFullName);
            TextView contact = (TextView) itemView.findViewById(R.id.txtContact);
            time = (TextView) itemView.findViewById(R.id.txtTime);
            date = (TextView) itemView.findViewById(R.id.txtDate);
            address = (TextView) itemView.findViewById(R.id.txtAddress);
            paidStatus = (TextView) itemView.findViewById(R.id.txtPaidStatus);
            viewDetails = (TextView) itemView.findViewById(R.id.txtViewDetails);
            navigate = (TextView) itemView.findViewById(R.id.txtNavigate);
            LinearLayout bottomLayout = (LinearLayout) itemView.findViewById(R.id.layoutOptions);
            addressLayout  = (LinearLayout) itemView.findViewById(R.id.layoutAddress);
            contactLayout = (ImageView) itemView.findViewById(R.id.layoutContact);
            menuButton = (ImageView) itemView.findViewById(R.id.assigned_menu);
            cardView = (MaterialCardView) itemView.findViewById(R.id.cardAssignedHC);

        }
    }

        /**
         * Holds the title view of a header row, filled from the item's dateText.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            }

        }

        /**
         * Common base for both row holders, so onCreateViewHolder and onBindViewHolder can handle
         * either kind through one type.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Sends one unassign request for a single home collection with the user's comment; the
     * progress bar shows from start to finish, and on success the list is reloaded.
     */
    public class UnassignTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public int homeCollectionId;
        public String comment;

        public UnassignTask(int homeCollectionId,String comment) {
            this.homeCollectionId = homeCollectionId;
            this.comment = comment;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", token);
            data.put("unassignComment", this.comment);
            // The id is sent as text because the request data map holds only strings.
            data.put("homeCollectionId", String.valueOf(homeCollectionId));
            ApiClient webServiceCaller = new ApiClient();
            // Runs off the main thread; a null or empty response is treated as a failure in
            // onPostExecute.
            response = webServiceCaller.post(AppUtils.unassignCollectingPersonUrl, data);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            try {
                // A missing or empty reply gets the error toast and skips JSON parsing.
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    return ;
                }

                JSONObject object = new JSONObject(response);
                // getInt throws when "code" is missing or not a number, and the catch below then
                // shows the error toast.
                int resultCode = object.getInt("code");
                // Code 200 alone counts as success; the reload keeps the current range, because
                // loadAppointments resets dates only on its first call.
                if (resultCode ==200) {
                    Toast.makeText(context, "Home collection unassigned successfully.", Toast.LENGTH_SHORT).show();
                    if(AssignedHC.this != null) {
                        AssignedHC.this.loadAppointments();
                    }
                }
                else{
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Fetches the assigned collections for the stored range and either fills the list or shows the
     * empty-list layout; every failure path ends on the empty layout, some with a toast.
     */
    public class LoadAppointmentsTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String startTime;
        public String endTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows only for loads not started by a swipe, because the swipe
            // spinner already indicates loading.
            if (refreshMode == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The bounds are converted on the main thread before the background step starts, so a
            // change to startDate or endDate during the request does not affect it.
            startTime =  dateHelper.toStartOfDay(startDate);
            endTime =  dateHelper.toEndOfDay(endDate);
            // Clearing here, and again before parsing, ensures items from an earlier load never
            // mix with the new reply.
            appointments.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("token", token);
            data.put("startTime", startTime);
            data.put("endTime", endTime);
            ApiClient webServiceCaller = new ApiClient();
            response = webServiceCaller.post(AppUtils.collectingPersonAssignedHcUrl, data);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Stops the swipe spinner and resets the mode whatever the outcome, so the next plain
            // load shows the progress bar again.
            swipeRefresh.setRefreshing( false);
            refreshMode = 0;

            try {
                if (response == null || response.equals("")) {
                    Toast.makeText(context, "No assigned home collections found.", Toast.LENGTH_SHORT).show();
                    mainLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                    return ;
                }

                JSONObject object = new JSONObject(response);
                // optInt gives 0 when "code" is missing or not a number, which takes the not-found
                // branch with its toast.
                int resultCode = object.optInt("code");

                if (resultCode == 200) {

                    // A missing hcList makes this null, so length() throws and the catch shows the
                    // empty layout.
                    JSONArray appointmentsArray = object.optJSONArray("hcList");
                    if (appointmentsArray.length() > 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                        noListLayout.setVisibility(View.GONE);
                        // Cleared once more so only items parsed from this reply reach
                        // populateList.
                        appointments.clear();

                        for (int i = 0; i < appointmentsArray.length(); i++) {


                            JSONObject appointmentObject = appointmentsArray.getJSONObject(i);
                            HomeCollectionItem item = new HomeCollectionItem();
                            // Missing numeric fields become 0 through optInt, so an item without
                            // isPaid is shown as due and one without inProgressFlag as upcoming.
                            item.id = appointmentObject.optInt("id");
                            item.isPaid = appointmentObject.optInt("isPaid");
                            item.inProgressFlag =  appointmentObject.optInt("inProgressFlag");
                            item.completionFlag =  appointmentObject.optInt("completionFlag");
                            item.designation = appointmentObject.optString( "designation");
                            item.name = appointmentObject.optString( "name");
                            item.mobile = appointmentObject.optString( "mobile");
                            appointmentObject.optString("email");
                            item.latLong =  appointmentObject.optString("latlong");
                            appointmentObject.optJSONObject("billId").optString("labBillId");
                            // Amounts come from the nested billId object and stay strings; the
                            // adapter parses them when it computes a due amount.
                            item.billTotal = appointmentObject.optJSONObject("billId").optString("billTotalAmount");
                            item.billAdvance = appointmentObject.optJSONObject("billId").optString("billAdvance");

                            // The Z is a quoted literal, not an offset, so each time is read as a
                            // wall-clock value in the zone named IST.
                            SimpleDateFormat serverDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'");
                            serverDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));

                            // A start or end time that does not match the pattern throws, and the
                            // catch then shows the empty layout for the whole reply, dropping
                            // items already parsed.
                            Date startTime = serverDateFormat.parse(appointmentObject.optString("startTime"));
                            Date endTime = serverDateFormat.parse(appointmentObject.optString("endTime"));

                            item.startDate = serverDateFormat.parse(appointmentObject.optString("startTime"));

                            // Display text is built here once, so binding a card only copies
                            // strings.
                            item.startTimeText = dateHelper.formatTime(startTime);
                            item.endTimeText = dateHelper.formatTime(endTime);
                            item.dateText = dateHelper.formatDayWithMonth(startTime);

                            appointmentObject.optString( "countryCode");
                            item.address = appointmentObject.optString("address");
                            appointmentObject.optString("sex");
                            appointmentObject.optString("patientAge");

                            appointments.add(item);

                        }

                        // Reached only when hcList has at least one entry, which keeps
                        // populateList's read of index 0 valid.
                        populateList(appointments);


                    } else {

                        // An empty but successful list shows the empty layout without a toast,
                        // unlike the missing-reply and non-200 paths.
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);

                        return ;
                    }
                } else {

                    Toast.makeText(context, "No assigned home collections found.", Toast.LENGTH_SHORT).show();
                    mainLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                    return ;
                }


            } catch (Exception e) {
                // Any parse or JSON failure is logged and shows the empty-list layout, without a
                // toast.
                e.printStackTrace();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
            }

        }

    }




}
