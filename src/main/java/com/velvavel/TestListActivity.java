/*
 * Shows the current lab's billing tests from the local database in a list, refreshes them from the
 * server on a pull-down gesture, and offers an action-bar search box. onCreate resolves the user
 * and lab, builds the list views and calls loadTests. A swipe reaches onRefresh, which after a
 * short delay either reports being offline or runs LoadTestsTask. That task inserts or updates
 * each fetched test in the database and then posts a TestListRefreshRunnable to the main thread.
 * The public fields are the state that the inner task and the helper objects handed this activity
 * read and write.
 */
package com.velvavel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.TestListRefreshRunnable;
import app.ui.TestListSearchWatcher;
import app.adapter.TestNameAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.BillingTest;
import app.model.SortableItem;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets the SwipeRefreshLayout call onRefresh directly once onCreate
 * registers this activity as its listener.
 */
public class TestListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Toolbar toolbar;
    /**
     * Toggled by the search menu item, so that each tap alternately opens and closes the search
     * bar.
     */
    public boolean searchVisible = false;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;
    public Context context;
    /**
     * Keeps the pairs in database order, while sortedTests holds the same item objects in sorted
     * order and is the list bound to the adapter.
     */
    public List<SortableItem> displayedTests = new ArrayList<>();
    public TestNameAdapter adapter;
    public LinearLayout noInternetLayout;
    public DateFormatter dateFormatter;
    public BillingTest selectedTest;
    public String authToken;
    public String[] storedTestIds;
    /**
     * Parallel to storedTestIds by index, so that entry j holds the ID of the test named at entry
     * j.
     */
    public String[] queriedTestIds;
    public int labId;
    public DatabaseHelper database;
    public boolean isTablet;
    public Menu optionsMenu;
    public MenuItem searchMenuItem;
    public AutoCompleteTextView searchBar;
    public List<SortableItem> sortedTests = new ArrayList<>();
    public Badge userInfo = new Badge();
    /**
     * Created in onCreate; loadTests adds one item per stored test to it.
     */
    public List<SortableItem> allTests;

    // Rebuilds the displayed test list from the tests stored locally for the current lab
    public void loadTests() {
        storedTestIds = database.getBillingTestNames(labId);
        SQLiteOpenHelper dbHelper = database;
        // Reads the IDs for the same lab as getBillingTestNames, so the two arrays describe the
        // same set of tests.
        String query = "SELECT test_ID FROM billingTestList where testListLabId = '" + labId + "'";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
        // Positions the cursor on the first row so the first getString call reads row 0.
        cursor.moveToFirst();
        String[] ids = new String[cursor.getCount()];
        if (cursor.getCount() > 0) {
            for (int j = 0; j < cursor.getCount(); j++) {
                ids[j] = cursor.getString(cursor.getColumnIndex("test_ID"));
                cursor.moveToNext();
            }
        } else {
            ids = new String[0];
        }
        cursor.close();
        queriedTestIds = ids;

        // Pairs names and IDs by index, so the query must return at least as many rows as there
        // are names, and in the same order.
        for (int j = 0; j < storedTestIds.length; j++) {
            SortableItem ff = new SortableItem();
            ff.name = storedTestIds[j];
            ff.order = queriedTestIds[j];
            allTests.add(ff);
        }
        String[] testIds = queriedTestIds;
        // Clearing first means a repeated call replaces the displayed items rather than appending
        // to them.
        displayedTests.clear();
        List<SortableItem> tests = new ArrayList<>();
        for (int i = 0; i < storedTestIds.length; i++) {
            SortableItem st = new SortableItem();
            st.order = testIds[i];
            st.name = storedTestIds[i];
            tests.add(st);
            displayedTests.add(st);
        }
        // Only this list is sorted, using SortableItem's own ordering; displayedTests keeps the
        // unsorted order.
        Collections.sort(tests);

        // Stops the spinner, which matters when this method runs again after a refresh.
        swipeRefresh.setRefreshing(false);
        sortedTests = tests;
        // A new adapter is built on each call, so the view always shows the latest sorted list.
        adapter = new TestNameAdapter(tests);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test List");


        // The status bar colour needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // with the translucent flag cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        boolean isTabletDevice = getResources().getBoolean(R.bool.isTablet);
        if(isTabletDevice){
            isTablet =true;
        }
        getResources().getBoolean(R.bool.isPortrait);
        // Locks tablets to landscape and every other device to portrait.
        if(isTabletDevice == true){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        database = new DatabaseHelper(context);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        // Row 1's caption serves both as the request token and as the key for looking up a
        // multicenter lab.
        userInfo = database.getDeveloper(1);
        authToken = userInfo.caption;
        // Must be created before loadTests runs below, because loadTests adds to this list.
        allTests = new ArrayList<>();
        dateFormatter = new DateFormatter();
        if (database.hasMulticenterLabs()) {
            labId = database.getMulticenterLabId(userInfo.caption);
        } else {
            labId = database.getOrganization().labId;
        }

        // The list must be configured before loadTests, which sets its adapter.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerTestList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        loadTests();

        // Only onRefresh uses this view, so finding it after the first load is enough.
        noInternetLayout = (LinearLayout)findViewById(R.id.noInternetConnection);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The top of the first laid-out child decides the value; a child scrolled 40 px
                // above the edge gives -40, which disables pull-to-refresh, while an empty list
                // gives 0 and keeps it enabled.
                int topPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topPosition >= 0);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();

                // Closing restores the title, hides the keyboard and restores the search icon,
                // then rebinds the adapter's rows.
                if (searchVisible) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    searchVisible = false;
                } else {
                    optionsMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    // Each opening inflates a fresh custom view, so a new search bar gets a new
                    // TestListSearchWatcher.
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    View view = actionBar.getCustomView();
                    searchBar = (AutoCompleteTextView) view.findViewById(R.id.auto_SearchBar);
                    // TextView.setWidth takes pixels, so the bar's on-screen size depends on
                    // screen density.
                    searchBar.setWidth(900);
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));

                    searchVisible = true;

                    // A threshold of 1 starts suggestions after a single typed character.
                    searchBar.setThreshold(1);
                    searchBar.addTextChangedListener(new TestListSearchWatcher(this));
                }
                break;
        }

        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        // This Handler is created on the main thread, so the delayed check runs there after 3000
        // ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!AppUtils.isNetworkConnected(context)){
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }else {
                    // A new task is built on each refresh, since an AsyncTask instance can execute
                    // only once.
                    new LoadTestsTask().execute();
                }
            }
        }, 3000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that opening the search bar can reach the menu's first item.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.test_list_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This must be set before the search toggle swaps its icon; onPrepareOptionsMenu runs
        // before the menu is shown.
        searchMenuItem = menu.findItem(R.id.action_search);

        return true;
    }

    public class LoadTestsTask extends AsyncTask<Void, Void, Void> {

        public String response;
        /**
         * Shadows the activity's labId. onPreExecute resolves it on the main thread from
         * authToken, which onCreate set to userInfo.caption, so it matches the activity's own
         * choice.
         */
        public int labId;
        public JSONArray testsArray;
        public TestListActivity owner = TestListActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (database.hasMulticenterLabs()) {
                labId = database.getMulticenterLabId(authToken);
            } else {
                labId = database.getOrganization().labId;
            }
        }

        @Override
        public Void doInBackground(Void... payload) {
            try {
                ApiClient client = new ApiClient();
                HashMap<String, String> postParams = new HashMap<String, String>();
                postParams.put("token", authToken);
                response = client.post(AppUtils.billingTestListUrl, postParams);

                // On a null response nothing is written and no message is shown, though
                // onPostExecute still stops the spinner.
                if (response != null) {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("code");
                    if (code == 200) {
                        testsArray = result.getJSONArray("billingTestList");
                        // An empty array writes nothing and skips the list refresh.
                        if (testsArray.length() > 0) {
                            // One BillingTest object is overwritten for each entry and stored
                            // before the next overwrite, and every entry shares the single sync
                            // time taken here.
                            selectedTest = new BillingTest();
                            String lastSyncDate = dateFormatter.formatIsoUtc(new Date());
                            selectedTest.syncDate = lastSyncDate;
                            for (int i = 0; i < testsArray.length(); i++) {
                                JSONObject singleTest = testsArray.getJSONObject(i);
                                selectedTest.testId = singleTest.getString("testID");
                                selectedTest.testName = singleTest.getString("testName");
                                selectedTest.testAmount = singleTest.getString("testAmount");
                                selectedTest.isProfile = singleTest.getString("isProfile");
                                selectedTest.testCode = singleTest.getString("testCode");
                                selectedTest.testCategory = singleTest.getString("testCategory");
                                selectedTest.labId = labId;


                                // Writes each row with upsert semantics keyed by testID, so a test
                                // the server sends again is updated rather than duplicated.
                                if (database.hasBillingTest(singleTest.getString("testID"))) {
                                    database.updateBillingTest(selectedTest);
                                } else {
                                    database.insertBillingTest(selectedTest);
                                }
                            }

                            // The refresh goes through runOnUiThread because doInBackground runs
                            // off the main thread, where views must not be touched.
                            runOnUiThread(new TestListRefreshRunnable(this));
                        }
                    } else {
                        // A non-200 code leaves the database unchanged and shows the message on
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception error) {
                // Any exception, such as a missing JSON key, ends the loop early; rows already
                // written stay in the database and the list is not refreshed.
                error.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once doInBackground returns, so the spinner stops whether or
            // not the fetch succeeded.
            swipeRefresh.setRefreshing(false);

        }
    }

    // Returns the tests whose name contains the query, ignoring case
    public static List filterTests(TestListActivity tList, List test, String query) {

        // Both sides are lowercased, so "Glu" becomes "glu" and matches "Fasting Glucose"; an
        // empty query matches every item.
        query = query.toLowerCase();

        final List<SortableItem> filteredTestList = new ArrayList<>();
        // This is an unchecked cast, so every element of the raw list must be a SortableItem with
        // a non-null name.
        for (SortableItem testID : (List<SortableItem>) test) {
            final String text = testID.name.toLowerCase();
            if (text.contains(query)) {
                filteredTestList.add(testID);
            }
        }

        // Returns a new list in the input's order and leaves the input list unchanged.
        return filteredTestList;
    }

}
