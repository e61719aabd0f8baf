/*
 * Fetches the home collections in a date range that have no collecting person yet, shows them
 * grouped by day, and lets the user assign one to the lab user saved in preferences. loadList
 * fixes startDate and endDate and starts LoadHomeCollectionsTask. That task posts the range with
 * the session token, parses the reply into homeCollections and passes it to populateList.
 * populateList sorts the items, inserts day header rows and installs a new UnassignedHCAdapter.
 * The options dialog, the date pickers, swipe-to-refresh and a successful
 * AssignCollectingPersonTask all lead back to loadList. isRefreshing tells the load task whether
 * to show the progress bar or rely on the swipe spinner.
 */
package com.velvavel.HomeCollection;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.homecollection.listeners.UnassignedPendingClickListener;
import app.homecollection.listeners.UnassignedAcceptedClickListener;
import app.homecollection.listeners.UnassignedCompletedClickListener;
import app.homecollection.listeners.UnassignedCancelledClickListener;
import app.homecollection.listeners.UnassignedRescheduledClickListener;
import app.homecollection.listeners.UnassignedListOptionClickListener;
import app.homecollection.listeners.UnassignedDismissClickListener;
import app.homecollection.listeners.UnassignedOpenDetailsClickListener;
import app.homecollection.listeners.UnassignedAssignClickListener;
import app.homecollection.listeners.UnassignedCallClickListener;
import app.model.Badge;
import app.model.HomeCollectionItem;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;

import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;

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
 * The activity is its own swipe listener, so onRefresh here starts a reload without the
 * full-screen progress bar.
 */
public class UnassignedHCList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    public DrawerLayout drawerLayout;
    public LinearLayout navLayoutDashboard;
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    public Context context;

    public Dialog prefDialog;
    public Badge userProfile;
    public ProgressBar progressBar;
    public DatabaseHelper sessionManager;
    public boolean isTablet;

    public SharedPreferences prefs;
    public String token;
    /**
     * Collecting person id sent by AssignCollectingPersonTask; it stays 0 when preferences hold no
     * "labUserId".
     */
    public int labUserId = 0;
    public LinearLayout mainLayout, noListLayout;
    /**
     * Preset range code read by setDateRangeFromFilter and the options dialog: 1 today, 2
     * yesterday, 3 this week, 4 last week, 8 last 2 days, 9 custom. It stays 0 until a preset or a
     * custom range is chosen, and no dialog case matches 0.
     */
    public int dateFilter;
    /**
     * startDate and endDate are date strings that LoadHomeCollectionsTask widens to the start and
     * end of day before posting.
     */
    public String currency, startDate, endDate;

    public DateFormatter dateFormatter;
    public UnassignedHCAdapter adapter;
    /**
     * Buffer for parsed rows; populateList sorts it in place, and the adapter gets a separate list
     * built from it.
     */
    public ArrayList<HomeCollectionItem> homeCollections = new  ArrayList<HomeCollectionItem>();
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Both are 0/1 flags; dateRangeInitialized stops loadList from replacing a chosen range with
     * the default one on later loads.
     */
    public int isRefreshing = 0 ,dateRangeInitialized = 0;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;

    /**
     * Only records the start; no load happens here because the end picker, opened with it,
     * finishes the custom range.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based and nothing is zero-padded, so month index 2 and
            // day 7 give "<year>-3-7".
            startDate = year + "-" + (month + 1) + "-" + day;

        }
    };
    /**
     * Completes the custom range: it marks dateFilter as 9 so the options dialog ticks "custom",
     * then reloads with the start picked just before.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endDate = year + "-" + (month + 1) + "-" + day;
            // custom date range
            dateFilter = 9;
            loadList();
        }
    };
    /**
     * Copies the two-element range from DateRangeCalculator for the chosen preset code into
     * startDate and endDate, then reloads. Codes without a case here, such as 9 or 0, return early
     * and trigger no load.
     */
    public void setDateRangeFromFilter(){
        String dates[]= new String[2];
        switch (dateFilter) {
            case 1: // today
                dates = DateRangeCalculator.getDateRange(1);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 2: // yesterday

                dates = DateRangeCalculator.getDateRange(2);
                startDate = dates[0];
                endDate = dates[1];
                break;
            case 8: // last 2 days
                dates =   DateRangeCalculator.getDateRange(8);

                startDate = dates[0];
                endDate = dates[1];
                break;
            case 4: // last week
                dates =   DateRangeCalculator.getDateRange(4);

                startDate = dates[0];
                endDate = dates[1];
                break;
            case 3: // this week
                dates =   DateRangeCalculator.getDateRange(3);

                startDate = dates[0];
                endDate = dates[1];
                break;
            default:
                return;
        }
        loadList();
    }

    /**
     * Opens the two pickers seeded with today's date. With pickerType 0 the method first calls
     * itself with 1, so the end picker is shown before the start picker and ends up underneath it.
     * The user answers start first, then end, and the end listener triggers the load.
     */
    public void showDatePicker(int pickerType) {
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        if (pickerType == 0) {
            // start date picker; the end date picker is opened underneath it
            datePicker.dateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            datePicker.dateSetListener = endDateListener;
        }
        datePicker.show(getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unassinged_hclist);
        // Status bar colouring needs API 21 or later; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        this.context = this;

        FirebaseAnalytics mFirebaseAnalytics;
// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Unassigned HC List");
        bundle.putString("screen_class", getClass().getSimpleName());
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        Log.i("Test_analytics","  Screen : "+ getClass().getSimpleName());
        sessionManager = new DatabaseHelper(this);
        // get user profile
        userProfile = sessionManager.getDeveloper(1);
        token = userProfile.caption;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        dateFormatter = new DateFormatter();
        // The orientation is fixed by device class, landscape on tablets and portrait on phones.
        if (isTablet) {
            //Do something specific for tablet
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        labUserId = prefs.getInt("labUserId", 0);
        // Currency symbol shown in the "Due" label on unpaid cards; it falls back to a fixed
        // symbol when not stored.
        currency = prefs.getString("currency", "\u20b9");
        progressBar = (ProgressBar) findViewById(R.id.progressAssinged);

        //Action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayoutDashboard = (LinearLayout) findViewById(R.id.navLayoutdashboard);

        // The shared navigation layout is inflated into the drawer container before NavigationMenu
        // wires its entries.
        View nav = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayoutDashboard, false);
        navLayoutDashboard.addView(nav);

        LinearLayout navLayout = (LinearLayout)findViewById(R.id.navLayout);

        // The toggle also needs onConfigurationChanged and onPostCreate below to keep its
        // indicator in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        NavigationMenu navigationMenu = new NavigationMenu(this);
        navigationMenu.setupNavigation(drawerLayout);

        // The load starts before mainLayout, noListLayout, swipeRefresh and recyclerView are
        // looked up. This works because onPreExecute runs right away and touches only progressBar.
        // onPostExecute is posted to the main thread and runs after onCreate has returned, when
        // those fields are set.
        loadList();

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        noListLayout = (LinearLayout) findViewById(R.id.noListLayout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.unassignedRecyclerView);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        isRefreshing = 0;
    }
    /**
     * Builds the range on first use only, then starts a new task each time. Overlapping calls are
     * not coalesced, so a swipe during a load starts a second request.
     */
    public void loadList(){
        if(dateRangeInitialized  == 0){
            // Default range is today through the same calendar day seven days later. Calendar.add
            // rolls over month ends, so the 28th of a 30-day month gives an end on the 5th of the
            // next month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            startDate = sdf.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 7);
            endDate = sdf.format(c.getTime());
            dateRangeInitialized = 1;
        }
        LoadHomeCollectionsTask loadHomeCollectionsTask = new LoadHomeCollectionsTask();
        loadHomeCollectionsTask.execute();
    }

    /**
     * Needs a non-empty list, because list.get(0) seeds the first header; the load task only calls
     * it when hcList has entries.
     */
    public void populateList(ArrayList<HomeCollectionItem> list){
        // Sorting mutates the caller's list, homeCollections, before rows are copied out.
        Collections.sort(list, new Comparator<HomeCollectionItem>() {
            @Override
            public int compare(HomeCollectionItem appointment, HomeCollectionItem appointment2) {
                return appointment.startTime.compareTo(appointment2.startTime);
            }
        });
        ArrayList<HomeCollectionItem> sortedList = new ArrayList<HomeCollectionItem>();
        // Header rows are plain items with viewType 1 and only dateLabel set; the adapter checks
        // viewType against TYPE_HEADER to pick the layout.
        HomeCollectionItem  item = new HomeCollectionItem();
        item.viewType = 1;
        item.dateLabel = list.get(0).dateLabel;
        sortedList.add(item);
        sortedList.add(list.get(0));
        // Items are compared by calendar day only, ignoring time. Sorted items at day A 09:00, day
        // A 11:00 and day B 08:00 give header A, item, item, header B, item.
        DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
        Instant prevDate = new Instant(list.get(0).startTime);
        for(int i =1 ; i < list.size(); i++){
            Instant currentDate = new Instant(list.get(i).startTime);
            if(dateComparator.compare(prevDate.toDateTime(), currentDate.toDateTime()) != 0){
                item = new HomeCollectionItem();
                item.viewType = 1;
                item.dateLabel = list.get(i).dateLabel;
                sortedList.add(item);
                // prevDate moves only when a new day starts; items on the same day need no update
                // because the comparison ignores time.
                prevDate = new Instant(list.get(i).startTime);
            }
            sortedList.add(list.get(i));
        }

        // A new adapter is built on every load instead of updating the old one, so the list scroll
        // position resets.
        adapter = new UnassignedHCAdapter(context, sortedList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds a fresh preference dialog on each tap of the pref menu item; the tick icons show
        // which preset dateFilter holds.
        if (item.getItemId() == R.id.pref) {
            prefDialog = new Dialog(this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday,prefYesterday,prefLast2days,prefLastWeek,prefCustom,prefThisWeek;
            prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
            prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
            prefLast2days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
            prefLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
            prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);
            prefThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
            final ImageView imgToday, imgYesterday, imgLast2Days, imgThisWeek, imgLastWeek, imgCustom;
            imgToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
            imgYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
            imgLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
            imgLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
            imgCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);
            imgThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
            TextView tvClose = (TextView) prefDialog.findViewById(R.id.tvClose);
            // Only the tick for the current code is made visible; images a case does not set keep
            // the visibility the layout gives them.
            switch (dateFilter){
                case 1: // today
                    imgToday.setVisibility(View.VISIBLE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 2: // yesterday
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.VISIBLE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 8: // last 2 days
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.VISIBLE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 4: // last week
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.VISIBLE);
                    imgCustom.setVisibility(View.GONE);
                    break;
                case 9: // custom range
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.VISIBLE);
                    break;
                case 3: // this week
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.VISIBLE);
                    imgLast2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    break;
            }
            // Each row gets the activity and the tick images so its listener can change the
            // selection; the this-week row receives a different set of images from the others.
            prefToday.setOnClickListener(new UnassignedPendingClickListener(this, imgToday,imgYesterday,imgLast2Days,imgLastWeek,imgCustom));
            prefYesterday.setOnClickListener(new UnassignedAcceptedClickListener(this, imgToday,imgYesterday,imgLast2Days,imgLastWeek,imgCustom));
            prefLast2days.setOnClickListener(new UnassignedCompletedClickListener(this, imgToday,imgYesterday,imgLast2Days,imgLastWeek,imgCustom));
            prefLastWeek.setOnClickListener(new UnassignedCancelledClickListener(this, imgToday,imgYesterday,imgLast2Days,imgLastWeek,imgCustom));
            prefThisWeek.setOnClickListener(new UnassignedRescheduledClickListener(this, imgToday, imgYesterday, imgThisWeek, imgLastWeek));
            prefCustom.setOnClickListener(new UnassignedListOptionClickListener(this, imgToday,imgYesterday,imgLast2Days,imgLastWeek,imgCustom));
            tvClose.setOnClickListener(new UnassignedDismissClickListener(this));
            prefDialog.show();

        }
        // Reached for every item, including pref, so the superclass still sees the selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * isRefreshing is set back to 0 when a load ends, so only the swiped load skips the progress
     * bar and relies on the swipe spinner.
     */
    @Override
    public void onRefresh() {
        isRefreshing = 1;
        loadList();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Passes the new configuration to the drawer toggle so its indicator matches the new
        // layout.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu_date_option items, which include the pref entry handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_date_option, menu);
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's restored open or closed state once restore has
        // finished.
        drawerToggle.syncState();
    }


    /**
     * Posts the current range and the token, then on the main thread shows either the grouped list
     * or the empty layout.
     */
    public class LoadHomeCollectionsTask extends AsyncTask<Void, Void, Void> {
        /**
         * These startDate and endDate shadow the activity's fields; onPreExecute fills them with
         * day-bounded copies, so doInBackground reads the task's values.
         */
        public String startDate, endDate, response;
        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> form_data = new HashMap<String, String>();
            form_data.put("token",token);
            form_data.put("startDate",startDate);
            form_data.put("endDate",endDate);
            // The raw reply is kept in response for onPostExecute; a null or empty reply is
            // handled there as "no list".
            response = new ApiClient().post(AppUtils.unassignedHcUrl, form_data);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // The progress bar, swipe spinner and isRefreshing are reset before parsing, so they
            // are cleared on success, on empty replies and on errors alike.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            isRefreshing = 0;
            try {
                if(response != null && !response.equals("")){
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing code reads as 0 through optInt and takes the failure branch with a
                    // toast. A missing hcList makes getJSONArray throw, which ends in the catch
                    // block.
                    if(jsonObject.optInt("code") == 200){
                        JSONArray items = jsonObject.getJSONArray("hcList");
                        if(items!= null && items.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            homeCollections.clear();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject data = items.getJSONObject(i);
                                HomeCollectionItem homeCollectionItem = new HomeCollectionItem();
                                homeCollectionItem.id = data.optInt("id");
                                homeCollectionItem.name = data.optString("name");
                                homeCollectionItem.mobile = data.optString("mobile");
                                data.optString("email");
                                data.optString("sex");
                                homeCollectionItem.designation = data.optString("designation");
                                data.optString("patientAge");
                                homeCollectionItem.address = data.optString("address");
                                data.optString("countryCode");
                                data.optString("comments");
                                data.optString("rejectedComments");
                                // An entry with no billId object makes optJSONObject return null
                                // and the chained call throw. Parsing stops, the catch block shows
                                // the failure toast, and entries parsed so far are not shown.
                                data.optJSONObject("billId").optString("labBillId");
                                homeCollectionItem.billTotalAmount = data.optJSONObject("billId").optString("billTotalAmount");
                                homeCollectionItem.latLong = data.optString("latlong");
                                data.optInt("confirmationFlag");
                                homeCollectionItem.isPaid = data.optInt("isPaid");
                                data.optString("city");

                                // The quotes make 'Z' match a literal character, so the date and
                                // time fields are read in the zone set on the next line, not as
                                // UTC.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                format.setTimeZone(TimeZone.getTimeZone("IST"));
                                // A startTime or endTime that does not match the pattern throws
                                // ParseException, which also ends in the catch block.
                                Date startDate = format.parse(data.optString("startTime"));
                                Date endDate = format.parse(data.optString("endTime"));


                                homeCollectionItem.startTime = format.parse(data.optString("startTime"));
                                homeCollectionItem.startTimeLabel =dateFormatter.formatTime(startDate);
                                homeCollectionItem.endTimeLabel = dateFormatter.formatTime(endDate);
                                homeCollectionItem.dateLabel = dateFormatter.formatDayWithMonth(startDate);
                                homeCollections.add(homeCollectionItem);
                            }
                            // The early return skips the shared noListLayout line below, which
                            // runs on every path without a list.
                            populateList(homeCollections);
                            return;
                        }else {
                            mainLayout.setVisibility(View.GONE);
                        }
                    }else{
                        Toast.makeText(context,"Failed to load list.", Toast.LENGTH_SHORT).show();
                        mainLayout.setVisibility(View.GONE);
                    }

                }else {
                    mainLayout.setVisibility(View.GONE);
                }
                noListLayout.setVisibility(View.VISIBLE);
            } catch(Exception e){
                e.printStackTrace();
                Toast.makeText(context,"Failed to load list.", Toast.LENGTH_SHORT).show();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Swipe-triggered loads skip the progress bar because the swipe spinner is already
            // showing.
            if(isRefreshing == 0){
                progressBar.setVisibility(View.VISIBLE);
            }
            // The activity's dates are copied and widened by dateFormatter at start time, so later
            // changes to the activity fields do not affect a request already running.
            this.startDate = dateFormatter.toStartOfDay(UnassignedHCList.this.startDate);
            this.endDate = dateFormatter.toEndOfDay(UnassignedHCList.this.endDate);
            // Clearing here leaves rows on screen, because the adapter holds the separate list
            // built by populateList.
            homeCollections.clear();
        }
    }

    /**
     * Assigns one home collection to labUserId and, if the reply has code 200, reloads the list so
     * the assigned entry can drop out.
     */
    public class AssignCollectingPersonTask extends AsyncTask<Void, Void, Void> {
        public String homeCollectionId, response;

        public AssignCollectingPersonTask(int id){
            // The id is kept as a string because the form map takes only string values.
            homeCollectionId = String.valueOf(id);
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> form_data = new HashMap<String, String>();
            form_data.put("token",token);
            form_data.put("homeCollectionId",homeCollectionId);
            form_data.put("collectingPersonId", String.valueOf(labUserId));
            response = new ApiClient().post(AppUtils.assignCollectingPersonUrl, form_data);

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                if(response != null && !response.equals("")){
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response", String.valueOf(jsonObject));
                    if(jsonObject.optInt("code") == 200){
                        // The reload goes through loadList, which shows the progress bar again
                        // unless a swipe is in progress.
                        loadList();
                    }else{
                        Toast.makeText(context, "Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to assign collecting person. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Displays the mixed list from populateList: header rows whose viewType equals TYPE_HEADER,
     * and card rows for every other viewType.
     */
    public class UnassignedHCAdapter extends RecyclerView.Adapter{

        /**
         * Gives click listeners, which receive the adapter, a route back to the activity and its
         * tasks.
         */
        public final UnassignedHCList host = UnassignedHCList.this;

        public ArrayList<HomeCollectionItem> items;
        public Context context;

        private static final int TYPE_HEADER = 1;
        /**
         * Set by getItemViewType and read in onCreateViewHolder, which relies on RecyclerView
         * asking for a position's view type right before creating a holder for it.
         */
        public int currentPosition;

        public UnassignedHCAdapter(Context context,ArrayList<HomeCollectionItem> items){
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            currentPosition = position;
            // The item's own viewType is returned, so the viewType argument RecyclerView passes to
            // onCreateViewHolder carries the same value.
            return items.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            // The layout is picked from the item at currentPosition rather than from the viewType
            // parameter.
            if(items.get(currentPosition).viewType == TYPE_HEADER){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header,parent,false);
                viewHolder = new HeaderViewHolder(v);
            } else{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                viewHolder = new CardViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder viewHolder = (BaseViewHolder)holder;

            if(items.get(position).viewType == TYPE_HEADER){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
                headerViewHolder.headerText.setText(items.get(position).dateLabel);
            } else {
                CardViewHolder cardViewHolder = (CardViewHolder)viewHolder;
                // Reschedule and the options row are hidden on every bind, so a recycled holder
                // never shows them in this list.
                cardViewHolder.reschedule.setVisibility(View.GONE);
                cardViewHolder.optionsLayout.setVisibility(View.GONE);

                // Designation and name are joined with a space; an empty designation leaves a
                // leading space.
                cardViewHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                cardViewHolder.date.setText(items.get(position).dateLabel);
                cardViewHolder.time.setText(items.get(position).startTimeLabel + " - " + items.get(position).endTimeLabel);
                cardViewHolder.assign.setText("Self Assign");
                cardViewHolder.assign.setAllCaps(true);

                // The address block shows only for a non-null, non-empty address; the else branch
                // hides it again on recycled holders.
                if(items.get(position).address != null
                        && items.get(position).address.length() > 0){
                    cardViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    cardViewHolder.address.setText(items.get(position).address);
                }else {
                    cardViewHolder.addressLayout.setVisibility(View.GONE);
                }

                // Only isPaid equal to 1 counts as paid; any other value shows "Due - " followed
                // by the currency symbol and the bill total.
                if(items.get(position).isPaid == 1){
                    cardViewHolder.paidStatus.setText(R.string.paid);
                    cardViewHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                }else {
                    cardViewHolder.paidStatus.setText("Due - " + currency + " " + items.get(position).billTotalAmount);
                    cardViewHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }

                // Listeners get the adapter position, which counts header rows, so it indexes this
                // adapter's items and not homeCollections.
                cardViewHolder.cardView.setOnClickListener(new UnassignedOpenDetailsClickListener(this, position));

                cardViewHolder.assign.setOnClickListener(new UnassignedAssignClickListener(this, position));

                cardViewHolder.contactIcon.setOnClickListener(new UnassignedCallClickListener(this, position));

            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Common type for both holders so onBindViewHolder can cast once before choosing the
         * header or card branch.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class CardViewHolder extends BaseViewHolder{

            public TextView fullName, time, date, address, paidStatus, reschedule, assign;
            public LinearLayout optionsLayout, addressLayout;
            public ImageView contactIcon;
            public MaterialCardView cardView;

            /**
             * Each view is looked up once per holder and reused on every bind; contactNo is looked
             * up but not stored.
             */
            public CardViewHolder(View v) {
                super(v);
                fullName = (TextView) v.findViewById(R.id.txtFullName);
                TextView contactNo = (TextView) v.findViewById(R.id.txtContact);
                time = (TextView) v.findViewById(R.id.txtTime);
                date = (TextView) v.findViewById(R.id.txtDate);
                address = (TextView) v.findViewById(R.id.txtAddress);
                paidStatus = (TextView) v.findViewById(R.id.txtPaidStatus);
                reschedule = (TextView) v.findViewById(R.id.txtReschedule);
                assign = (TextView) v.findViewById(R.id.txtAssign);
                optionsLayout = (LinearLayout) v.findViewById(R.id.layoutOptions);
                addressLayout = (LinearLayout) v.findViewById(R.id.layoutAddress);
                contactIcon = (ImageView) v.findViewById(R.id.layoutContact);
                cardView = (MaterialCardView)v.findViewById(R.id.cardUnassignedHC);
            }
        }
        public class HeaderViewHolder extends BaseViewHolder{
            public TextView headerText;
            public HeaderViewHolder(View v){
                super(v);
                headerText = (TextView)v.findViewById(R.id.txtHeader);
            }
        }
    }
}
