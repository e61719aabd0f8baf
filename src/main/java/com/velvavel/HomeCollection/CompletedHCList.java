/*
 * Shows the home collections completed by the signed-in lab user within a date range, fetched from
 * a server and listed day by day. onCreate reads the API token from the local database and the
 * user id and currency from shared preferences, then calls loadList. On its first call, loadList
 * defaults the range to today through seven days ahead, then starts a FetchListTask. The task
 * posts the range to the server and parses each returned entry into a HomeCollectionItem in
 * hcList. displayList then sorts that list by start time, inserts a date header row before each
 * new day and hands the result to HcListAdapter. Swipe-to-refresh, the end-date picker and
 * applyPresetFilter update the shared startDate, endDate, dateFilter or refreshMode fields and
 * call loadList again.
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
import app.homecollection.listeners.CompletedCallListener;
import app.homecollection.listeners.CompletedHCDialogDismissClick;
import app.homecollection.listeners.CompletedHCShowAllClick;
import app.homecollection.listeners.CompletedHCStatusEightClick;
import app.homecollection.listeners.CompletedHCStatusFourClick;
import app.homecollection.listeners.CompletedHCStatusOneClick;
import app.homecollection.listeners.CompletedHCStatusThreeClick;
import app.homecollection.listeners.CompletedHCStatusTwoClick;
import app.homecollection.listeners.CompletedHCViewDetailsClick;
import app.model.Badge;
import app.model.HomeCollectionItem;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;
import app.util.ApiClient;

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
 * Registered as its own swipe listener in onCreate, so a pull-down gesture lands in onRefresh.
 */
public class CompletedHCList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Toolbar toolbar;
    public Badge userInfo;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Dialog prefDialog;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayoutDashboard, mainLayout, noListLayout;
    public ArrayList<HomeCollectionItem> hcList;
    public HcListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SharedPreferences prefs;
    public DatabaseHelper session;
    /**
     * dateFilter holds the code whose checkmark the options dialog shows: 1 Today, 2 Yesterday, 8
     * Last2Days, 4 LastWeek, 3 ThisWeek and 9 Custom. It stays 0, matching none of them, until
     * something sets it. refreshMode is 0 for loads that show the progress bar and 1 for swipe
     * loads, which rely on the swipe spinner instead.
     */
    public int labUserId, dateFilter, refreshMode = 0;
    public boolean isTablet;
    public String currency, token;
    public Context context;
    public DateFormatter dateFormatter;
    /**
     * Raw range the next load uses: "yyyy-MM-dd" when set by loadList or DateRangeCalculator, and
     * built from picker numbers when set by the date listeners. FetchListTask converts these in
     * onPreExecute.
     */
    public String startDate,endDate;
    /**
     * Becomes 1 after loadList writes the default range, so later loads keep whatever range was
     * chosen since.
     */
    public int datesInitialized = 0;

    /**
     * Only stores the start date and does not reload; the range is applied when the end-date
     * listener fires.
     */
    public DatePickerDialog.OnDateSetListener startDateListener
            = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1; month and day are concatenated
            // without zero padding.
            startDate = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener
            = new DatePickerDialog.OnDateSetListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            endDate = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
            // Code 9 makes the options dialog show the custom checkmark next time, and keeps
            // applyPresetFilter from overwriting this range.
            dateFilter = 9;
            loadList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_collected_list);

        // Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Cpmpleted HC List");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.i("Test_analytics","  Screen : " + getClass().getSimpleName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;
        session = new DatabaseHelper(this);
        // Record 1 of the local database supplies the user, and its caption field is sent as the
        // API token on every fetch.
        userInfo = session.getDeveloper(1);
        token = userInfo.caption;
        // Comes from a resource value, so the orientation lock below follows the device's resource
        // qualifiers.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        dateFormatter = new DateFormatter();

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Defaults to 0 when no user id was stored; the value is sent as collectingPersonId.
        labUserId = prefs.getInt("labUserId", 0);
        // Used as the prefix of the "Due" amount on unpaid cards.
        currency = prefs.getString("currency", "₹");
        progressBar = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayoutDashboard = findViewById(R.id.navLayoutdashboard);
        // Inflated without attaching, then added by hand, so the nav bar sits inside the dashboard
        // container.
        View navBarView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayoutDashboard, false);
        navLayoutDashboard.addView(navBarView);
        LinearLayout navLayout = findViewById(R.id.navLayout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);

        // Lets the toolbar's drawer icon follow the drawer's open and close state.
        drawerLayout.setDrawerListener(drawerToggle);
        NavigationMenu navigationMenu = new NavigationMenu(this);
        navigationMenu.setupNavigation(drawerLayout);

        hcList = new ArrayList<>();
        mainLayout = findViewById(R.id.mainLayout);
        noListLayout = findViewById(R.id.noListLayout);
        swipeRefresh = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.sampleCollectedRecyclerView);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Mode 0 makes the first load show the full progress bar.
        refreshMode = 0;
        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Builds a fresh dialog on each tap of this item; other menu items fall straight through
        // to the superclass.
        if (id == R.id.pref) {
            prefDialog = new Dialog(this);
            prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            prefDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout prefToday = prefDialog.findViewById(R.id.ll_prefToday);
            LinearLayout prefYesterday = prefDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout prefLast2Days = prefDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout prefLastWeek = prefDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout prefCustom = prefDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout prefThisWeek = prefDialog.findViewById(R.id.ll_prefThisWeek);
            ImageView imgViewToday = prefDialog.findViewById(R.id.imgViewToday);
            ImageView imgViewYesterday = prefDialog.findViewById(R.id.imgViewYesterday);
            ImageView imgViewLast2Days = prefDialog.findViewById(R.id.imgViewLast2Days);
            ImageView imgViewLastWeek = prefDialog.findViewById(R.id.imgViewLastWeek);
            ImageView imgViewCustom = prefDialog.findViewById(R.id.imgViewCustom);
            ImageView imgViewThisWeek = prefDialog.findViewById(R.id.imgViewThisWeek);
            TextView tvClose = prefDialog.findViewById(R.id.tvClose);

            // Shows the checkmark of the current filter. With dateFilter still 0, no case matches
            // and every checkmark keeps its layout default.
            switch (dateFilter) {
                case 1:
                    imgViewToday.setVisibility(View.VISIBLE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 2:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.VISIBLE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 8:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.VISIBLE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 4:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.VISIBLE);
                    imgViewCustom.setVisibility(View.GONE);
                    break;
                case 3:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    imgViewToday.setVisibility(View.GONE);
                    imgViewYesterday.setVisibility(View.GONE);
                    imgViewLast2Days.setVisibility(View.GONE);
                    imgViewLastWeek.setVisibility(View.GONE);
                    imgViewThisWeek.setVisibility(View.GONE);
                    imgViewCustom.setVisibility(View.VISIBLE);
                    break;
            }
            // Each row gets its own listener built from this activity and the checkmark views. The
            // ThisWeek listener receives a different set of four views from the other rows.
            prefToday.setOnClickListener(new CompletedHCStatusOneClick(this,
                    imgViewToday, imgViewYesterday, imgViewLast2Days,
                    imgViewLastWeek, imgViewCustom));
            prefYesterday.setOnClickListener(new CompletedHCStatusTwoClick(this,
                    imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek,
                    imgViewCustom));
            prefLast2Days.setOnClickListener(new CompletedHCStatusEightClick(this,
                    imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek,
                    imgViewCustom));
            prefLastWeek.setOnClickListener(new CompletedHCStatusFourClick(this,
                    imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek,
                    imgViewCustom));
            prefThisWeek.setOnClickListener(new CompletedHCStatusThreeClick(this,
                    imgViewToday, imgViewYesterday, imgViewThisWeek, imgViewLastWeek));
            prefCustom.setOnClickListener(new CompletedHCShowAllClick(this,
                    imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek,
                    imgViewCustom));
            tvClose.setOnClickListener(new CompletedHCDialogDismissClick(this));
            prefDialog.show();
        }
        // The superclass result is returned even after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon after the activity state is restored, so it matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onRefresh() {
        // Mode 1 keeps the progress bar hidden while the swipe spinner is already showing.
        refreshMode = 1;
        loadList();
    }

    public void loadList() {
        // Runs only on the first call, which onCreate makes. Later calls from swipe, presets or
        // pickers keep their own dates. The end date is today plus seven calendar days, and
        // Calendar rolls over month and year ends.
        if (datesInitialized == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Set start date to today
            startDate = sdf.format(calendar.getTime());
            // Set end date to 7 days from today
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            endDate = sdf.format(calendar.getTime());
            datesInitialized = 1;
        }
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        FetchListTask task = new FetchListTask();
        task.execute();
    }

    /**
     * Fetches on a background thread and does all parsing and view updates in onPostExecute on the
     * UI thread.
     */
    public class FetchListTask extends AsyncTask<Void, Void, Void> {

        /**
         * startDate and endDate shadow the activity's fields and hold the converted bounds for
         * this request only.
         */
        public String response,startDate,endDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (refreshMode == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Conversion runs on the UI thread before the request starts, so the background step
            // reads only this task's own copies.
            startDate = dateFormatter.toStartOfDay(CompletedHCList.this.startDate);
            endDate = dateFormatter.toEndOfDay(CompletedHCList.this.endDate);

            // The adapter keeps its own list built by generateHeaders, so the screen still shows
            // the previous rows until a new list is displayed.
            hcList.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Form fields of the POST: token, the converted range bounds and the user id as
            // collectingPersonId.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("token", token);
            nameValuePairs.put("startDate", startDate);
            nameValuePairs.put("endDate", endDate);
            nameValuePairs.put("collectingPersonId", String.valueOf(labUserId));

            response = new ApiClient()
                    .post(AppUtils.completedHomeCollectionUrl, nameValuePairs);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Progress bar, swipe spinner and refreshMode are reset before parsing, so they are
            // reset whatever the outcome.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            refreshMode = 0;
            try {
                // A null or empty response changes nothing else, leaving the previous rows or
                // empty view on screen.
                if (response != null && !response.equals("")) {
                    JSONObject jObj = new JSONObject(response);
                    // optInt gives 0 when "code" is missing, which lands in the failure branch
                    // below.
                    if (jObj.optInt("code") == 200) {
                        // getJSONArray throws when "hcList" is absent or not an array, which goes
                        // to the catch block.
                        JSONArray hcArray = jObj.getJSONArray("hcList");

                        // An empty array is a normal result and shows the no-list layout without a
                        // toast.
                        if (hcArray != null && hcArray.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noListLayout.setVisibility(View.GONE);
                            String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                            hcList.clear();
                            for (int i = 0; i < hcArray.length(); i++) {
                                JSONObject jsonObject = hcArray.getJSONObject(i);
                                HomeCollectionItem item = new HomeCollectionItem();
                                item.id = jsonObject.optInt("id");
                                item.name = jsonObject.optString("name");
                                item.mobile = jsonObject.optString("mobile");
                                String email = jsonObject.optString("email");
                                String sex = jsonObject.optString("sex");
                                item.designation = jsonObject.optString("designation");
                                String age = jsonObject.optString("patientAge");
                                item.address = jsonObject.optString("address");
                                String countryCode = jsonObject.optString("countryCode");
                                String patientComments = jsonObject.optString("comments");
                                String rejectedComments = jsonObject.optString("rejectedComments");
                                // A missing or non-object billId becomes an empty object, so
                                // labBillId and billTotalAmount come back as empty strings.
                                JSONObject billObj = jsonObject.optJSONObject("billId");
                                if (billObj == null) {
                                    billObj = new JSONObject();
                                }
                                String billId = billObj.optString("labBillId");
                                item.billTotalAmount = billObj.optString("billTotalAmount");
                                item.latLong = jsonObject.optString("latlong");
                                int confirmedByUser = jsonObject.optInt("confirmationFlag");
                                item.isPaid = jsonObject.optInt("isPaid");
                                String city = jsonObject.optString("city");
                                // The 'Z' is quoted, so it is matched as a literal letter and not
                                // read as an offset. The time is interpreted in the zone named
                                // IST. If any entry has an unparsable time, the whole batch goes
                                // to the catch block and none of it is displayed.
                                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                                Date start = sdf.parse(jsonObject.optString("startTime"));
                                Date end = sdf.parse(jsonObject.optString("endTime"));
                                // Parsed again into its own Date. This value drives both the sort
                                // and the day grouping in displayList.
                                item.startDateTime = sdf.parse(jsonObject.optString("startTime"));
                                item.startTimeText = dateFormatter.formatTime(start);
                                item.endTime = dateFormatter.formatTime(end);
                                item.date = dateFormatter.formatDayWithMonth(start);

                                hcList.add(item);
                            }
                            displayList(hcList);
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noListLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT)
                                .show();
                        mainLayout.setVisibility(View.GONE);
                        noListLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to load list.", Toast.LENGTH_SHORT)
                        .show();
                mainLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Sorts hcList in place, earliest start first, because generateHeaders detects day changes
     * only between neighbouring items. A new adapter is built on every load.
     */
    public void displayList(ArrayList<HomeCollectionItem> listData) {
        Collections.sort(listData, new Comparator<HomeCollectionItem>() {
            @Override
            public int compare(HomeCollectionItem o1, HomeCollectionItem o2) {
                return o1.startDateTime.compareTo(o2.startDateTime);
            }
        });
        adapter = new HcListAdapter(context, generateHeaders(listData));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Precondition: listData is non-empty and sorted by startDateTime, or get(0) throws. The only
     * caller passes a list of at least one item. For example, items on day A at 09:00 and 14:00
     * and on day B at 10:00 become [header A, A 09:00, A 14:00, header B, B 10:00].
     */
    private ArrayList<HomeCollectionItem> generateHeaders(ArrayList<HomeCollectionItem> listData) {
        HomeCollectionItem item;

        ArrayList<HomeCollectionItem> finalList = new ArrayList<>();

        // Initialize with the first record (Date Header will be construct using this)
        item = new HomeCollectionItem();
        // viewType 1 marks a header row. The adapter treats any other value as a collection card.
        item.viewType = 1;
        item.date = listData.get(0).date;
        finalList.add(item);
        finalList.add(listData.get(0));

        // Set headers to all records wrt date changes and add records to finalList
        DateTimeComparator dateComparator = DateTimeComparator.getDateOnlyInstance();
        // ds is the start of the first item in the current day group; each later item is compared
        // against it.
        Instant ds = new Instant(listData.get(0).startDateTime);
        for (int i = 1; i < listData.size(); i++) {
            // Check date change
            if (dateComparator.compare(ds.toDateTime(), new Instant(listData.get(i).startDateTime).toDateTime()) != 0) {
                // Header
                item = new HomeCollectionItem();
                item.viewType = 1;
                item.date = listData.get(i).date;
                finalList.add(item);
                // Update date change
                ds = new Instant(listData.get(i).startDateTime);
            }
            // Regular item
            finalList.add(listData.get(i));
        }
        return finalList;
    }

    /**
     * Codes 1, 2, 3, 4 and 8 are passed through to DateRangeCalculator, and its two returned
     * values replace the range. onCreate has already called loadList, so datesInitialized is 1 and
     * these dates are kept.
     */
    public void applyPresetFilter() {
        String[] dateRange;

        switch (dateFilter) {
            case 1:
                dateRange = DateRangeCalculator.getDateRange(1);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;
            case 2:
                dateRange = DateRangeCalculator.getDateRange(2);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;
            case 3:
                dateRange = DateRangeCalculator.getDateRange(3);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;
            case 4:
                dateRange = DateRangeCalculator.getDateRange(4);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;
            case 8:
                dateRange = DateRangeCalculator.getDateRange(8);
                startDate = dateRange[0];
                endDate = dateRange[1];
                break;
            // Code 0 and the custom code 9 return without reloading; a custom range is loaded only
            // through the end-date picker.
            default:
                return;
        }
        loadList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the drawer toggle so its icon stays in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * which 0 opens both pickers and any other value opens only the end-date picker. Each picker
     * is preset to today's date.
     */
    public void showDatePicker(int which) {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        if (which == 0) {
            date.dateSetListener = startDateListener;
            showDatePicker(1);
        } else {
            date.dateSetListener = endDateListener;
        }
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Displays the flat list from generateHeaders, mixing header rows and collection cards by each
     * item's viewType.
     */
    public class HcListAdapter extends RecyclerView.Adapter {
        /**
         * Gives code that holds the adapter a reference to the enclosing activity.
         */
        public final CompletedHCList activity = CompletedHCList.this;
        public ArrayList<HomeCollectionItem> items;
        /**
         * Last position passed to getItemViewType. onCreateViewHolder reads it instead of its
         * viewType argument, so it must point at the row whose holder is being created.
         */
        public int currentViewType;

        public HcListAdapter(Context context, ArrayList<HomeCollectionItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view;
            // The view type is taken from the position last passed to getItemViewType
            if (items.get(currentViewType).viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unassignedhc, parent, false);
                viewHolder = new UnassignedViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder made by onCreateViewHolder is a BaseViewHolder subclass, so this cast
            // holds.
            BaseViewHolder base = (BaseViewHolder) holder;
            // The holder class was chosen from the same viewType field, so a header position
            // always carries a HeaderViewHolder.
            int type = items.get(position).viewType;

            if (type == 1) {
                ((HeaderViewHolder) base).header.setText(items.get(position).date);
            } else {
                UnassignedViewHolder unassignedHolder = (UnassignedViewHolder) base;
                // The reschedule action is removed from the layout, while assign and the options
                // stay invisible but keep their space, so the card keeps its shape.
                unassignedHolder.reschedule.setVisibility(View.GONE);
                unassignedHolder.assign.setVisibility(View.INVISIBLE);
                unassignedHolder.options.setVisibility(View.INVISIBLE);
                // Designation and name are joined with a space.
                unassignedHolder.fullName.setText(items.get(position).designation + " " + items.get(position).name);
                unassignedHolder.date.setText(items.get(position).date);
                unassignedHolder.time.setText(items.get(position).startTimeText + " - " + items.get(position).endTime);

                // The address row is shown only when there is text; recycled holders need the
                // explicit GONE in the else branch.
                if (items.get(position).address != null && items.get(position).address.length() > 0) {
                    unassignedHolder.addressLayout.setVisibility(View.VISIBLE);
                    unassignedHolder.address.setText(items.get(position).address);
                } else {
                    unassignedHolder.addressLayout.setVisibility(View.GONE);
                }

                // Only 1 counts as paid. When the entry had no bill object, the due label ends in
                // an empty amount, as in "Due - ₹ ".
                if (items.get(position).isPaid == 1) {
                    unassignedHolder.paidStatus.setText(R.string.paid);
                    unassignedHolder.paidStatus.setBackgroundResource(R.drawable.greencolorroundedbutton);
                } else {
                    unassignedHolder.paidStatus.setText("Due - " + currency + " " + items.get(position).billTotalAmount);
                    unassignedHolder.paidStatus.setBackgroundResource(R.drawable.orangecolorroundedbutton);
                }
                // Each click listener receives this adapter and the position at bind time.
                unassignedHolder.cardView.setOnClickListener(new CompletedHCViewDetailsClick(this, position));
                unassignedHolder.contact.setOnClickListener(new CompletedCallListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Stores the position for onCreateViewHolder, which follows this call when a new
            // holder is needed.
            currentViewType = position;
            return items.get(position).viewType;
        }

        /**
         * Holder for a collection card. Its fields are looked up once here and reused each time
         * the holder is rebound.
         */
        public class UnassignedViewHolder extends BaseViewHolder {
            public TextView fullName, time, date, address, paidStatus, reschedule, assign;
            public LinearLayout addressLayout, options;
            public ImageView contact;
            public MaterialCardView cardView;

            public UnassignedViewHolder(View view) {
                super(view);
                fullName = view.findViewById(R.id.txtFullName);
                TextView contact = view.findViewById(R.id.txtContact);
                time = view.findViewById(R.id.txtTime);
                date = view.findViewById(R.id.txtDate);
                address = view.findViewById(R.id.txtAddress);
                paidStatus = view.findViewById(R.id.txtPaidStatus);
                reschedule = view.findViewById(R.id.txtReschedule);
                assign = view.findViewById(R.id.txtAssign);
                options = view.findViewById(R.id.layoutOptions);
                // The clickable contact target is the view with id layoutContact, held as an
                // ImageView.
                this.contact = view.findViewById(R.id.layoutContact);
                addressLayout = view.findViewById(R.id.layoutAddress);
                cardView = view.findViewById(R.id.cardUnassignedHC);
            }
        }

        /**
         * Holder for a date header row; only its text is set on bind.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            public TextView header;

            public HeaderViewHolder(View view) {
                super(view);
                header = view.findViewById(R.id.txtHeader);
            }
        }

        /**
         * Common supertype that lets onBindViewHolder cast any holder before checking its row
         * type.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
