/*
 * Shows organization names stored in the local database for one lab id, with pull-to-refresh and a
 * search bar that can be toggled in the action bar. onCreate builds the views, reads the session
 * token and last update time from the database, picks orgType and then calls loadOrganizations to
 * fill the RecyclerView. A swipe starts OrganizationFetchTask, which posts the token and timestamp
 * to the server off the main thread, then writes each returned organization back into the database
 * and reloads the list. filterOrganizations does a case-insensitive substring match, and the
 * search text watcher is handed this activity.
 */
package com.velvavel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.OrganizationSearchTextWatcher;
import app.adapter.ReferralListAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Sortable;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public DatabaseHelper dbHelper;
    public LinearLayoutManager layoutManager;
    public ReferralListAdapter adapter;
    public Badge userSession = new Badge();
    public String token, lastUpdatedTime;
    public JSONObject tokenObj = new JSONObject();
    public Context activityContext;
    public boolean isTablet;
    public RecyclerView recyclerView;
    /**
     * allItems and displayedItems hold the same Sortable instances after a load; orgItems gets its
     * own copies and must exist before loadOrganizations runs.
     */
    public List<Sortable> orgItems, displayedItems, allItems;
    public String[] orgNames;
    public AutoCompleteTextView searchBar;
    public SwipeRefreshLayout swipeRefresh;
    public boolean searchOpen = false;
    public Menu optionsMenu;
    public MenuItem searchMenuItem;
    /**
     * Lab id that selects which organization names are read, and that is stored on rows inserted
     * from the server.
     */
    public int orgType;
    public Toolbar toolbar;


    /**
     * Creates two of the lists before onCreate runs; orgItems is only created in onCreate.
     */
    public OrganizationListActivity() {
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    /**
     * Reads the names for orgType and builds a fresh list that becomes displayedItems and the data
     * of a new adapter, replacing the previous one. It needs dbHelper, swipeRefresh, recyclerView
     * and orgItems set up, and is called from onCreate and from onPostExecute, both on the main
     * thread.
     */
    public void loadOrganizations() {
        orgNames = dbHelper.getOrgNames(orgType);
        for (int i = 0; i < orgNames.length; i++) {
            Sortable item = new Sortable();
            item.sortValue = orgNames[i];
            orgItems.add(item);
        }

        // Clearing first keeps a reload from doubling allItems.
        allItems.clear();

        final List<Sortable> filteredList = new ArrayList<>();

        for (int i = 0; i < orgNames.length; i++) {
            Sortable item = new Sortable();
            item.sortValue = orgNames[i];
            filteredList.add(item);
            allItems.add(item);
        }


        // Ends any spinner started by a swipe, since this also runs as the final step of a
        // refresh.
        swipeRefresh.setRefreshing(false);


        displayedItems = filteredList;
        adapter = new ReferralListAdapter(filteredList);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Organization List");
        /**Improve App Bar UI**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Tablets are locked to landscape and other devices to portrait, whatever the current
        // orientation is.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        activityContext = OrganizationListActivity.this;
        dbHelper = new DatabaseHelper(activityContext);

        // Reads the session row with id 1; its caption is the token used for the lab lookup below
        // and in the refresh request.
        userSession = dbHelper.getDeveloper(1);
        token = userSession.caption;
        lastUpdatedTime = dbHelper.getLastBillingUpdate();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        // With multicenter labs the lab id comes from a lookup by token; otherwise it is the
        // stored organization's labId.
        if (dbHelper.hasMulticenterLabs())
            orgType = dbHelper.getMulticenterLabId(token);
        else
            orgType = (dbHelper.getOrganization()).labId;


        /**Setup Recycler View**/
        orgItems = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerOrgList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Runs after swipeRefresh and orgType are set, because loadOrganizations uses both.
        loadOrganizations();


        LinearLayout noInternet = findViewById(R.id.noInternetConnection);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no rows shown the offset counts as 0, so refresh stays enabled on an empty
                // list; a negative top offset means the first row is partly scrolled off.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh only while the list is scrolled to the top
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home acts as back; the search item toggles between the title and an inline search bar.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();


                // Closing puts the title back, hides the keyboard, restores the search icon and
                // redraws the list.
                if (searchOpen) {

                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));
                    if (adapter != null)
                        adapter.notifyDataSetChanged();


                    searchOpen = false;


                } else {

                    // Opening inflates a new searchbar layout as the custom view on every open, so
                    // the watcher below is attached to a fresh text view each time.
                    // setThreshold(1) makes suggestions appear after one typed character.
                    optionsMenu.getItem(0).setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);

                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
// Get Search Bar Component
                    searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                    searchBar.setWidth(900);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchOpen = true;
                    searchBar.setThreshold(1);


                    searchBar.addTextChangedListener(new OrganizationSearchTextWatcher(this));


                }
                break;


        }

        // Every id is also passed to the superclass, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lowercases the pattern and each sortValue and keeps items whose text contains the pattern,
     * in the original order and as the same instances. For example, "LAB" keeps "City Lab" and
     * "laboratory" but not "Clinic". A null sortValue throws NullPointerException.
     */
    public static List<Sortable> filterOrganizations(OrganizationListActivity activity, final List<Sortable> list, String pattern) {
        pattern = pattern.toLowerCase();
        final List<Sortable> filteredList = new ArrayList<>();

        for (final Sortable item : list) {
            final String text = item.sortValue.toLowerCase();
            if (text.contains(pattern)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    @Override
    public void onRefresh() {
        // Creates a new task on each swipe, because an AsyncTask instance can be executed only
        // once.
        new OrganizationFetchTask().execute();
    }

    public class OrganizationFetchTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public JSONArray orgArray;

        @Override
        public Void doInBackground(Void... params) {
            try {
                // put overwrites both keys, so the shared tokenObj can be reused on later
                // refreshes; it is sent as its string form under the key "tokenObj".
                tokenObj.put("token", token);
                tokenObj.put("lastUpdatedTime", lastUpdatedTime);
                HashMap<String, String> dataTosend = new HashMap<String, String>();
                dataTosend.put("tokenObj", "" + tokenObj);
                ApiClient webAccess = new ApiClient();
                // If the JSON step fails, response stays null and onPostExecute skips parsing.
                response = webAccess.post(AppUtils.organizationListUrl, dataTosend);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner is stopped first, so it also stops when the response is null or cannot
            // be parsed.
            swipeRefresh.setRefreshing(false);
            try {
                if (response != null) {
                    JSONObject responseObj = new JSONObject(response);

                    // Only code 200 is processed; a missing "code" or "orgList" throws
                    // JSONException, which is caught below and leaves the database as it was.
                    if (responseObj.getInt("code") == 200) {

                        orgArray = responseObj.getJSONArray("orgList");
                        // An empty server list returns without reloading, so the list already on
                        // screen stays.
                        if (orgArray.length() == 0)
                            return;


                        for (int i = 0; i < orgArray.length(); i++) {
                            JSONObject orgObj = orgArray.getJSONObject(i);
                            int orgId = orgObj.getInt("orgId");
                            String orgFullName = orgObj.getString("orgFullName");


                            // Rows are matched by orgId: an existing id, such as 7, only gets its
                            // name replaced, while a new id is inserted with the current orgType.
                            if (dbHelper.hasOrganization(orgId))
                                dbHelper.updateOrgName(orgId, orgFullName);
                            else
                                dbHelper.insertOrganizationRow(orgId, orgFullName, orgType);
                        }

                        // Reloads once, after every row has been written.
                        loadOrganizations();


                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the search toggle can show item 0.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.test_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Looked up each time the menu is prepared; the search toggle swaps this item's icon.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }


}
