/*
 * Shows the bills a server returns for a chosen date range, with pull to refresh, a text search in
 * the action bar and a dialog for choosing the range. On creation it reads the stored range code
 * and the user row from the local database, then starts ChoiceDialogHelper. That task calls
 * requestBills on a worker thread and parses the JSON on the main thread into BillingHistoryItem
 * objects. displayBills then hands copies of those items to a new BillingHistoryAdapter. The
 * instance fields are shared state between these steps: dateFilter and customRangeMode choose the
 * range, and fullList keeps the last load so a closed search can restore it.
 */
package com.velvavel.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.adapter.BillingHistoryAdapter;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.BillingHistoryItem;
import app.model.BillTestLine;
import app.ui.listeners.BillingCustomFilterListener;
import app.ui.listeners.BillingDialogDismissListener;
import app.ui.listeners.BillingHistorySearchWatcher;
import app.ui.listeners.BillingLastTwoDaysFilterListener;
import app.ui.listeners.BillingLastWeekFilterListener;
import app.ui.listeners.BillingThisWeekFilterListener;
import app.ui.listeners.BillingTodayFilterListener;
import app.ui.listeners.BillingYesterdayFilterListener;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public because other code works on the instance directly: requestBills reads
 * dateFilter, customRangeMode, fromDate, toDate, user and dateFormatter from it, and the filter
 * listeners, dismiss listener and search watcher are all built with this activity.
 */
public class BillingHistory extends AppCompatActivity {
    public Menu menu;
    public Toolbar toolbar;
    public Context context;
    /**
     * Range code shared by requestBills and the settings dialog. 1, 2, 3, 4 and 8 are each passed
     * unchanged to DateRangeCalculator.getDateRange, and 9 means the picked custom range. onCreate
     * replaces the starting 1 with the stored BILLING_PREF value before the first fetch.
     */
    public int dateFilter = 1;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LinearLayout recyclerLayout, noListLayout;
    /**
     * Raw arrays from the last response whose code was 200. Each billsInfo entry is one test line,
     * linked to its bill when its billForId equals the bill's Id.
     */
    public JSONArray bills, billsInfo;
    public BillingHistoryAdapter adapter;
    /**
     * Built from scratch by each onPostExecute and read by displayBills, which copies it into
     * fullList and displayedList.
     */
    public ArrayList<BillingHistoryItem> billList;
    public boolean isTablet;
    public String currency;
    public SharedPreferences preferences;
    public SwipeRefreshLayout swipeRefresh2, swipeRefresh;
    public Badge user;
    public DateFormatter dateFormatter;
    public ProgressDialog progressDialog;
    public MenuItem searchMenuItem;
    public AutoCompleteTextView searchBar;
    public DatabaseHelper dbHelper;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Filled only by the two picker listeners in year-month-day form, and null until a date has
     * been picked. requestBills reads them only when customRangeMode is 1 or dateFilter is 9.
     */
    public String fromDate, toDate;
    /**
     * One-shot flag: toDateListener sets it to 1 and requestBills sets it back to 0 after it sends
     * the request.
     */
    public int customRangeMode = 0;

    /**
     * Only stores the start date. No fetch starts until toDateListener also fires.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // DatePicker months count from zero, hence the +1. Parts are not zero-padded, so month
            // index 2 and day 7 produce year-3-7.
            fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    };
    /**
     * Picking the end date is what applies the custom range: it closes the settings dialog,
     * switches the range code to 9 and starts a new fetch with a progress spinner.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            try {
                // prefDialog is the settings dialog built in onOptionsItemSelected. If it was
                // never built, dismiss throws, and the catch then skips the flag changes and the
                // fetch.
                prefDialog.dismiss();
                // Both flags are set before execute so that requestBills, running on the worker
                // thread, takes the custom branch. Because dateFilter stays 9, later pull
                // refreshes also reuse fromDate and toDate.
                customRangeMode = 1;
                dateFilter = 9;
                new ChoiceDialogHelper().execute();
                // The dialog is created after the task starts. This is still ordered correctly,
                // because onPostExecute runs on the main thread and so only after this handler has
                // returned and progressDialog is set.
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Dialog prefDialog;

    /**
     * Runs on the AsyncTask worker thread and must not touch views. It posts the user token and a
     * UTC start and end to AppUtils.billDetailsUrl and returns the raw response body. It returns
     * null when the post throws, or when dateFilter matches no case.
     */
    public static String requestBills(BillingHistory context) {
        String response = null;
        // customRangeMode 1 means the next request uses fromDate and toDate from the date pickers.
        // It is put back to 0 after that one request, even if the request failed, so a later
        // refresh goes through the dateFilter switch instead, unless dateFilter is still 9.
        if (context.customRangeMode == 1 || context.dateFilter == 9) {
            try {
                // dateFormatter widens the picked days to whole days in UTC: the start of fromDate
                // and the end of toDate. Picking the same day twice therefore asks for that single
                // day.
                String startDate = context.dateFormatter.toStartOfDayUtc(context.fromDate);
                String endDate = context.dateFormatter.toEndOfDayUtc(context.toDate);

                HashMap<String, String> postDataParams = new HashMap<>();

                // user was loaded from local database row 1 in onCreate, and its caption is sent
                // as the token.
                postDataParams.put("token", context.user.caption);
                postDataParams.put("fromDate", startDate);
                postDataParams.put("toDate", endDate);
                ApiClient h = new ApiClient();
                response = h.post(AppUtils.billDetailsUrl, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.customRangeMode = 0;
        } else {
            // Cases 1, 2, 8, 4 and 3 differ only in the code passed to getDateRange. Any other
            // value, including 0 when onCreate read no BILLING_PREF row, matches no case and
            // leaves response null.
            switch (context.dateFilter) {

                case 1:
                    try {
                        // Element 0 of the returned array is used as the range start and element 1
                        // as the range end, and each is widened to a full UTC day as in the custom
                        // branch.
                        String qDate[] = DateRangeCalculator.getDateRange(1);
                        String startDate = context.dateFormatter.toStartOfDayUtc(qDate[0]);
                        String endDate = context.dateFormatter.toEndOfDayUtc(qDate[1]);

                        HashMap<String, String> postDataParams = new HashMap<>();

                        postDataParams.put("token", context.user.caption);
                        postDataParams.put("fromDate", startDate);
                        postDataParams.put("toDate", endDate);
                        ApiClient h = new ApiClient();
                        response = h.post(AppUtils.billDetailsUrl, postDataParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        String qDate[] = DateRangeCalculator.getDateRange(2);
                        String startDate = context.dateFormatter.toStartOfDayUtc(qDate[0]);
                        String endDate = context.dateFormatter.toEndOfDayUtc(qDate[1]);

                        HashMap<String, String> postDataParams = new HashMap<String, String>();
                        postDataParams.put("token", context.user.caption);
                        postDataParams.put("fromDate", startDate);
                        postDataParams.put("toDate", endDate);
                        ApiClient h = new ApiClient();
                        response = h.post(AppUtils.billDetailsUrl, postDataParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        String qDate[] = DateRangeCalculator.getDateRange(8);
                        String startDate = context.dateFormatter.toStartOfDayUtc(qDate[0]);
                        String endDate = context.dateFormatter.toEndOfDayUtc(qDate[1]);

                        HashMap<String, String> postDataParams = new HashMap<String, String>();
                        postDataParams.put("token", context.user.caption);
                        postDataParams.put("fromDate", startDate);
                        postDataParams.put("toDate", endDate);
                        ApiClient h = new ApiClient();
                        response = h.post(AppUtils.billDetailsUrl, postDataParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        String qDate[] = DateRangeCalculator.getDateRange(4);
                        String startDate = context.dateFormatter.toStartOfDayUtc(qDate[0]);
                        String endDate = context.dateFormatter.toEndOfDayUtc(qDate[1]);

                        HashMap<String, String> postDataParams = new HashMap<String, String>();
                        postDataParams.put("token", context.user.caption);
                        postDataParams.put("fromDate", startDate);
                        postDataParams.put("toDate", endDate);
                        ApiClient h = new ApiClient();
                        response = h.post(AppUtils.billDetailsUrl, postDataParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        String qDate[] = DateRangeCalculator.getDateRange(3);
                        String startDate = context.dateFormatter.toStartOfDayUtc(qDate[0]);
                        String endDate = context.dateFormatter.toEndOfDayUtc(qDate[1]);

                        HashMap<String, String> postDataParams = new HashMap<String, String>();
                        postDataParams.put("token", context.user.caption);
                        postDataParams.put("fromDate", startDate);
                        postDataParams.put("toDate", endDate);
                        ApiClient h = new ApiClient();
                        response = h.post(AppUtils.billDetailsUrl, postDataParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return response;
    }

    // Keeps the bills whose patient name, referral or lab bill id contains the query
    public static List<BillingHistoryItem> filterBills(BillingHistory context, List<BillingHistoryItem> list, String query) {
        // Both sides are lowercased, so matching ignores case. An empty query keeps every item,
        // because every string contains the empty string. The order of the input list is kept.
        String lowerQuery = query.toLowerCase();
        List<BillingHistoryItem> filtered = new ArrayList<>();
        for (BillingHistoryItem item : list) {
            // fullName and referral must not be null. Items built in onPostExecute get them from
            // optString, which returns a string even when the key is missing.
            String name = item.fullName.toLowerCase();
            String referral = item.referral.toLowerCase();
            // The numeric lab bill id is searched as decimal text, so the query 12 keeps a bill
            // whose labBillId is 3125.
            String billId = String.valueOf(item.labBillId);
            if (!name.contains(lowerQuery) && !referral.contains(lowerQuery) && !billId.contains(lowerQuery)) {
                continue;
            }
            filtered.add(item);
        }
        return filtered;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_history);
        context = this;

        // Logs one screen view event each time the activity is created, including re-creations.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String className = getClass().getSimpleName();
        Bundle mBundle = new Bundle();
        mBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Biling History");
        mBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, mBundle);
        Log.i("Test_analytics", "  Screen : " + className);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        user = new Badge();
        dbHelper = new DatabaseHelper(this);
        // The Badge created on the line above is replaced by the database row. Its caption becomes
        // the request token in requestBills.
        user = dbHelper.getDeveloper(1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads the stored range code. If no row matches, moveToFirst returns false and getInt
        // throws. The catch absorbs that, so pref stays 0.
        String query = "Select * from preferences where preferenceName = 'BILLING_PREF'";
        Cursor cursor = db.rawQuery(query, null);
        int pref = 0;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                pref = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // close sits outside the inner try, so the cursor is closed even when reading it
            // failed.
            cursor.close();
        }

        // Overrides the field's starting value of 1. A stored value outside 1, 2, 3, 4, 8 and 9
        // makes requestBills send nothing, and the settings dialog then marks no row.
        dateFilter = pref;
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // The currency symbol is passed to each new BillingHistoryAdapter. "₹" is used when the
        // key is absent.
        currency = preferences.getString("currency", "₹");
        dateFormatter = new DateFormatter();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);


        // Orientation is locked from the isTablet resource: landscape on tablets, portrait
        // otherwise.
        if (isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerBillHistory);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes skip a full relayout.
        recyclerView.setHasFixedSize(true);

        noListLayout = (LinearLayout) findViewById(R.id.layoutNolist);
        recyclerLayout = (LinearLayout) findViewById(R.id.layoutRecycler);
        // Two refresh containers are wired identically and both are stopped in onPostExecute, so
        // pulling on either one reloads the bills.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh2 = (SwipeRefreshLayout) findViewById(R.id.swipe_container2);

        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without the progress dialog; the swipe spinner shows progress instead.
                reloadBills();
            }
        });
        swipeRefresh2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadBills();
            }
        });
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        swipeRefresh2.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child 0 is the first visible row. Its top goes negative once it is partly
                // scrolled off, so pull to refresh is enabled only while that row is fully in
                // view. An empty list yields 0, which keeps refresh enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                swipeRefresh2.setEnabled(topRowVerticalPosition >= 0);
            }
        });


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // Links the drawer to the toolbar's navigation button. syncState and
        // onConfigurationChanged below keep its icon in step.
        drawerToggle = new ActionBarDrawerToggle(
                this,                                       // provides context
                drawerLayout,                               // DrawerLayout object
                toolbar,                                    // Toolbar object used in place of action bar
                R.string.app_name,                          // description of open action of drawer for accessibility
                R.string.app_name                          // description of close action of drawer  for accessibility
        );
        drawerLayout.setDrawerListener(drawerToggle);
        // The navigation layout is inflated without attaching it, then added to navLayout
        // explicitly, before NavigationMenu is set up on the drawer.
        View view = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);


        NavigationMenu navigation = new NavigationMenu(this);
        navigation.setupNavigation(drawerLayout);

        // When offline it only shows a toast: no fetch starts and no spinner is shown. A later
        // pull to refresh still calls reloadBills.
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            new ChoiceDialogHelper().execute();
            showProgress();
        }
    }

    /**
     * fullList holds every bill from the last load and is what the adapter returns to when search
     * closes. displayedList refers to the list last given to a new adapter.
     */
    public List<BillingHistoryItem> displayedList = new ArrayList<>();
    public List<BillingHistoryItem> fullList = new ArrayList<>();

    /**
     * Called only from onPostExecute on the main thread, after billList has been rebuilt from a
     * response with code 200.
     */
    public void displayBills() {
        if (billList.size() == 0) {
            recyclerLayout.setVisibility(View.GONE);

            noListLayout.setVisibility(View.VISIBLE);
        } else {
            noListLayout.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
        }
        // Each bill is copied into a new BillingHistoryItem. The copies still share the same tests list
        // object with the originals.
        List<BillingHistoryItem> filteredList = billList;
        // fullList is cleared and refilled in place, while displayedList gets a new list. Both end
        // up holding the same copy objects.
        fullList.clear();

        List<BillingHistoryItem> list = new ArrayList<>();

        for (int i = 0; i < filteredList.size(); i++) {
            BillingHistoryItem d = new BillingHistoryItem();
            d.labUserId = billList.get(i).labUserId;
            d.fullName = billList.get(i).fullName;
            d.age = billList.get(i).age;
            d.sex = billList.get(i).sex;
            d.billId = billList.get(i).billId;
            d.paymentType = billList.get(i).paymentType;
            d.referral = billList.get(i).referral;
            d.totalAmount = billList.get(i).totalAmount;
            d.advance = billList.get(i).advance;
            d.reserved = billList.get(i).reserved;
            d.concession = billList.get(i).concession;
            d.time = billList.get(i).time;
            d.date = billList.get(i).date;
            d.tests = billList.get(i).tests;
            d.additionalAmount = billList.get(i).additionalAmount;
            d.shortDateTime = billList.get(i).shortDateTime;
            d.labBillId = billList.get(i).labBillId;
            list.add(d);

            fullList.add(d);
        }
        displayedList = list;
        // A new adapter is built on each load, so any adapter the search watcher may have filtered
        // is replaced.
        adapter = new BillingHistoryAdapter(list, context, currency);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that the search branch can reach its first item.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_billing_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();
                // searching records which state the search icon is in. This branch closes the
                // search: it restores the title, hides the keyboard and puts the full list back.
                if (searching) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    // adapter is still null if no response with code 200 has been displayed yet,
                    // for example after an offline start.
                    if (adapter != null) {
                        adapter.updateBills(fullList);
                        adapter.notifyDataSetChanged();
                    }
                    searching = false;
                } else {
                    // This branch opens the search: it swaps the title for the searchbar layout,
                    // shows the keyboard and changes the icon to close.
                    menu.getItem(0).setVisible(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    // setCustomView inflates a new searchbar each time the search opens, so
                    // searchBar and the watcher added below are new on each open.
                    actionBar.setCustomView(R.layout.searchbar);

                    actionBar.setDisplayShowTitleEnabled(false);
                    searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);

                    // setWidth takes pixels, so the field is 900 pixels wide on every screen
                    // density.
                    searchBar.setWidth(900);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searching = true;
                    // Threshold 1 lets the autocomplete react from the first typed character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new BillingHistorySearchWatcher(this));
                }
                break;
            case R.id.settings:
                // Builds the range dialog from scratch each time it is opened. Its rows map to
                // codes 1 Today, 2 Yesterday, 8 Last 2 days, 3 This week, 4 Last week and 9
                // Custom.
                prefDialog = new Dialog(this);
                prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prefDialog.setContentView(R.layout.dialog_billing_history_pref);

                LinearLayout ll_prefToday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefToday);
                LinearLayout ll_prefYesterday = (LinearLayout) prefDialog.findViewById(R.id.ll_prefYesterday);
                LinearLayout ll_prefLast2days = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLast2days);
                LinearLayout ll_prefLastWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefLastWeek);
                LinearLayout ll_prefThisWeek = (LinearLayout) prefDialog.findViewById(R.id.ll_prefThisWeek);
                LinearLayout ll_prefCustom = (LinearLayout) prefDialog.findViewById(R.id.ll_prefCustom);

                ImageView imgViewToday = (ImageView) prefDialog.findViewById(R.id.imgViewToday);
                ImageView imgViewYesterday = (ImageView) prefDialog.findViewById(R.id.imgViewYesterday);
                ImageView imgViewLast2Days = (ImageView) prefDialog.findViewById(R.id.imgViewLast2Days);
                ImageView imgViewLastWeek = (ImageView) prefDialog.findViewById(R.id.imgViewLastWeek);
                ImageView imgViewThisWeek = (ImageView) prefDialog.findViewById(R.id.imgViewThisWeek);
                ImageView imgViewCustom = (ImageView) prefDialog.findViewById(R.id.imgViewCustom);

                TextView tv_close = (TextView) prefDialog.findViewById(R.id.tvClose);
                // Shows only the check icon of the current code. A code with no case, such as 0,
                // leaves every icon as the layout defines it.
                switch (dateFilter) {
                    case (1):
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewToday.setVisibility(View.VISIBLE);
                        break;
                    case (2):
                        imgViewToday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.VISIBLE);
                        break;
                    case (3):
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.VISIBLE);
                        break;
                    case (4):
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.VISIBLE);
                        break;

                    case (8):
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.VISIBLE);
                        break;
                    case (9):
                        imgViewToday.setVisibility(View.GONE);
                        imgViewYesterday.setVisibility(View.GONE);
                        imgViewLast2Days.setVisibility(View.GONE);
                        imgViewLastWeek.setVisibility(View.GONE);
                        imgViewThisWeek.setVisibility(View.GONE);
                        imgViewCustom.setVisibility(View.VISIBLE);
                        break;

                }
                // Each listener gets the activity, then the five other check icons, then its own
                // icon as the last argument. The order of the first five differs from row to row.
                ll_prefToday.setOnClickListener(new BillingTodayFilterListener(this, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewThisWeek, imgViewToday));
                ll_prefYesterday.setOnClickListener(new BillingYesterdayFilterListener(this, imgViewToday, imgViewLast2Days, imgViewLastWeek, imgViewCustom, imgViewThisWeek, imgViewYesterday));
                ll_prefLast2days.setOnClickListener(new BillingLastTwoDaysFilterListener(this, imgViewToday, imgViewYesterday, imgViewLastWeek, imgViewCustom, imgViewThisWeek, imgViewLast2Days));
                ll_prefThisWeek.setOnClickListener(new BillingThisWeekFilterListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewCustom, imgViewLastWeek, imgViewThisWeek));
                ll_prefLastWeek.setOnClickListener(new BillingLastWeekFilterListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewCustom, imgViewThisWeek, imgViewLastWeek));
                ll_prefCustom.setOnClickListener(new BillingCustomFilterListener(this, imgViewToday, imgViewYesterday, imgViewLast2Days, imgViewLastWeek, imgViewThisWeek, imgViewCustom));


                // The close text gets its own listener, built with the activity, rather than the
                // dialog's built-in cancel.
                tv_close.setOnClickListener(new BillingDialogDismissListener(this));
                prefDialog.show();
                break;
        }

        // Every branch falls through to the superclass, which receives the same item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With caseNo 0, opens both pickers: the recursive call with 1 shows the end-date picker
     * first, then this start-date picker is shown. The end date is what triggers the fetch, in
     * toDateListener.
     */
    public void showDatePicker(int caseNo) {
        DialogFragment newFragment = new app.dialog.DatePickerFragment();
        Calendar c = Calendar.getInstance();
        Bundle fragArgs = new Bundle();

        // Both pickers open on the device's current date.
        fragArgs.putInt("year", c.get(Calendar.YEAR));
        fragArgs.putInt("month", c.get(Calendar.MONTH));
        fragArgs.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(fragArgs);

        // creating DatePickerDialog object and adding date listener to it
        switch (caseNo) {
            case 0:
                ((DatePickerFragment) newFragment).dateSetListener = fromDateListener;
                // Recursion stops here, because the nested call takes the default branch and does
                // not call showDatePicker again.
                showDatePicker(1);
                break;
            default:
                ((DatePickerFragment) newFragment).dateSetListener = toDateListener;
                break;

        }
        // Both fragments use the same tag, so looking one up by tag finds only one of the two.
        newFragment.show(getSupportFragmentManager(), "Date Picker");
    }


    /**
     * Starts a new fetch with no progress dialog. It is used by the pull-to-refresh handlers, and
     * any exception thrown by execute is printed and dropped.
     */
    public void reloadBills() {
        try {
            new ChoiceDialogHelper().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True while the action bar shows the search field. It is toggled only in
     * onOptionsItemSelected.
     */
    public boolean searching = false;


    /**
     * Creates a new dialog on each call and overwrites progressDialog. The dialog cannot be
     * cancelled, so it stays until onPostExecute dismisses it.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching details");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Syncs the toggle after the state has been restored, so the drawer icon matches an open
        // or closed drawer.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change on so that the toggle can update its drawable.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // searchMenuItem is captured here, and the search branch of onOptionsItemSelected relies
        // on it to swap icons.
        searchMenuItem = menu.findItem(R.id.action_search);

        return true;
    }

    /**
     * One fetch-and-display cycle. A new instance is created for each load because an AsyncTask
     * can be executed only once.
     */
    public class ChoiceDialogHelper extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                response = requestBills(BillingHistory.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The spinners are stopped first, so a failed or empty load never leaves them
                // running.
                if (progressDialog != null) progressDialog.dismiss();

                swipeRefresh.setRefreshing(false);
                swipeRefresh2.setRefreshing(false);

                // billList is replaced before parsing. When the code is not 200, this empty list
                // is never displayed and the previous adapter stays on screen.
                billList = new ArrayList<>();
                Log.d("DATA", response);
                if (response != null && !response.equals("")) {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        bills = obj.getJSONArray("bills");
                        billsInfo = obj.getJSONArray("billsInfo");
                        for (int i = 0; i < bills.length(); i++) {
                            JSONObject bill = bills.getJSONObject(i);
                            JSONObject user = bill.getJSONObject("userDetailsId");
                            BillingHistoryItem item = new BillingHistoryItem();
                            // labUserId falls back to the user's id field when labUserId is
                            // absent.
                            item.labUserId = user.optInt("labUserId", user.optInt("id"));
                            item.fullName = user.optString("fullName");
                            item.age = user.optString("age");
                            item.sex = user.optString("sex");
                            // The bill id key is read as Id with a capital I. Test lines are
                            // matched against this value.
                            item.billId = bill.optInt("Id");
                            item.labBillId = bill.optInt("labBillId");
                            item.paymentType = bill.optString("billPaymentType");
                            item.referral = bill.optString("billReferal");
                            item.totalAmount = bill.optString("billTotalAmount");
                            item.advance = bill.optString("billAdvance");
                            item.concession = bill.optString("billConcession");
                            item.additionalAmount = bill.optString("billAdditionalAmount");
                            try {

                                // billTime is parsed as UTC text ending in Z. If it does not
                                // parse, date, time and shortDateTime stay unset, but the bill is
                                // still added.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                                java.util.Date date = dateFormat.parse(bill.optString("billTime"));

                                item.date = dateFormatter.formatLongDate(date);
                                item.time = dateFormatter.formatTime(date);
                                item.shortDateTime = dateFormatter.formatShortDayTime(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Every bill scans the whole billsInfo array, so 50 bills and 400 test
                            // lines mean 20000 comparisons.
                            for (int j = 0; j < billsInfo.length(); j++) {
                                JSONObject billFor = billsInfo.getJSONObject(j);
                                if (item.billId == billFor.optInt("billForId")) {
                                    BillTestLine t = new BillTestLine();
                                    // id is read but not used. Only the matching test's name,
                                    // amount, concession and quantity are stored.
                                    int id = billFor.optInt("billForId");
                                    t.name = billFor.optString("testname");
                                    // The line's amount, concession and quantity go into start,
                                    // end and note. Readers of BillTestLine must use this
                                    // mapping.
                                    t.start = billFor.optInt("testAmount");
                                    t.end = billFor.optInt("testConsc");
                                    t.note = billFor.optString("testQuantity");
                                    item.tests.add(t);
                                }
                            }

                            billList.add(item);
                        }
                        // Reversed, so the last bill in the response array is shown first.
                        Collections.reverse(billList);
                        displayBills();
                    }
                } else {
                    // An empty or null body leaves the spinners stopped and shows the no-list
                    // layout.
                    recyclerLayout.setVisibility(View.GONE);
                    noListLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception, including a missing code, bills or billsInfo key, hides the list
                // and closes the progress dialog again.
                e.printStackTrace();
                recyclerLayout.setVisibility(View.GONE);
                noListLayout.setVisibility(View.VISIBLE);
                if (progressDialog != null) progressDialog.dismiss();
            }

        }
    }


}
