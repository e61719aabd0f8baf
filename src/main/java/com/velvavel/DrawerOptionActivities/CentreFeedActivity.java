/*
 * Shows a paged, endlessly scrolling list of centre updates fetched from a server, behind a
 * navigation drawer. onCreate reads user flags from shared preferences and the local database,
 * decides whether the add button is offered, and starts the first FeedLoadTask when the network is
 * up. Each FeedLoadTask posts the token, lowerBoundValue and pageSize, parses the JSON reply into
 * CentreUpdate items appended to feedItems, and calls refreshAdapter, which rebinds the list and
 * advances lowerBoundValue by one page. The scroll listener, FeedLoadTask and refreshAdapter share
 * canLoadMore, maxItemCount, endReached and lowerBoundValue to decide when the next page is
 * requested and when paging stops. When opened with a userType extra, StatusLogTask also sends the
 * relation id and user type to a separate endpoint.
 */
package com.velvavel.DrawerOptionActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.AddCentreFeedActivity;
import com.velvavel.R;

import app.adapter.UpdateCentreAdapter;
import app.model.Badge;
import app.model.CentreUpdate;
import app.model.UserProfile;
import app.util.AppUtils;
import app.util.ApiClient;
import app.util.DateFormatter;
import app.util.NavigationMenu;
import app.database.DatabaseHelper;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentreFeedActivity extends AppCompatActivity {

    boolean isTablet;
    Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<CentreUpdate> feedItems;
    private UpdateCentreAdapter adapter;
    private DateFormatter dateHelper;
    ProgressBar progressBar;
    LinearLayout noUpdatesLayout,tutorialLayout;

    /**
     * Overwritten from preferences in onCreate; the value 1 makes the profile's isDefault flag
     * decide both the add button and the tutorial panel, any other value makes centerFeedFlag
     * decide them.
     */
    int isDoctor = 1;
    int isAdmin;
    int profileFlag, centerFeedFlag;
    UserProfile profile;

    /**
     * Paging state: lowerBoundValue is the offset sent with the next request and grows by pageSize
     * after each non-empty page, so after three pages it is 21; endReached becomes 1 once the
     * server returns an empty page, and from then on the scroll listener stops requesting.
     */
    int lowerBoundValue = 0;
    int pageSize = 7;
    int endReached = 0;

    /**
     * maxItemCount is the largest adapter item count seen so far; canLoadMore true means the
     * listener is waiting for the list to grow, false means one more page may be requested.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount,maxItemCount=0;
    private boolean canLoadMore = true;

    DrawerLayout drawerLayout;
    LinearLayout navLayout;
    ActionBarDrawerToggle drawerToggle;

    SharedPreferences prefs;
    Badge settings;
    DatabaseHelper dbHelper;
    FloatingActionButton addFab;
    String userToken,authToken;
    Bundle intentExtras;
    int userType, relationId;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_update);
        context = this;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        String screenName = "Center Feed Activity";
        String className = this.getClass().getSimpleName();
        Bundle screenBundle = new Bundle();
        screenBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        screenBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenBundle);
        Log.i("Test_analytics", "  Screen : " + className);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Centre Updates");
        dbHelper = new DatabaseHelper(this);
        profile = new UserProfile();

        settings = new Badge();
        // The row read here supplies caption, which serves as the request token whenever the
        // intent carries no "token" extra.
        settings = dbHelper.getDeveloper(1);
        profile = dbHelper.getDoctor();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        prefs = getApplicationContext().getSharedPreferences(
                AppUtils.preferencesName, MODE_PRIVATE);
        isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int financeFlag = prefs.getInt("isFinanceManager", 0);
        final int centerFlag = prefs.getInt("isCollectionCenter", 3);
        centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        isAdmin = prefs.getInt("isAdmin", 3);

        String userName = prefs.getString("userName", "");
        final int userAppointmentFlag = prefs.getInt("userAppointmentFlag", 0);
        intentExtras = getIntent().getExtras();
        dateHelper = new DateFormatter();


        if (intentExtras != null) {
            authToken = intentExtras.getString("token");
            // A "token" extra takes priority; without one, the stored caption is used.
            userToken = authToken == null ? settings.caption : authToken;

            // StatusLogTask is started only when the intent names a userType; relationId is read
            // alongside it and is 0 if that extra is absent.
            if (intentExtras.containsKey("userType")) {
                userType = intentExtras.getInt("userType");
                relationId = intentExtras.getInt("relationId");
                new StatusLogTask().execute();
            }
        } else {
            userToken = settings.caption;
        }
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Tablets are locked to landscape and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = findViewById(R.id.navLayoutdashboard);

        // The toggle links the toolbar's drawer icon to drawerLayout; onConfigurationChanged and
        // onPostCreate keep its indicator in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // The drawer's content is inflated into navLayout first, so NavigationMenu can wire up its
        // items afterwards.
        View navView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navView);
        NavigationMenu navMenu = new NavigationMenu(this);
        navMenu.setupNavigation(drawerLayout);

        feedItems = new ArrayList<CentreUpdate>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCentreUpdateList);
        recyclerView.setHasFixedSize(true);
        progressBar = (ProgressBar) findViewById(R.id.progressLoadingUpdates);
        ImageView imgViewCenterUpdate = (ImageView) findViewById(R.id.imgViewCentreUpdate);
        TextView txtViewNoUpdates = (TextView) findViewById(R.id.txtNoUpdates);
        noUpdatesLayout = (LinearLayout) findViewById(R.id.layoutNoUpdates);
        tutorialLayout = (LinearLayout)findViewById(R.id.layoutTutorial);


        noUpdatesLayout.setVisibility(View.GONE);
        tutorialLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        addFab = (FloatingActionButton) findViewById(R.id.fabNewUpdate);
        // The add button is offered only to users allowed to post: profile.isDefault == 1 when
        // isDoctor is 1, otherwise centerFeedFlag == 1; everyone else gets a hidden button with no
        // listener.
        if (isDoctor == 1) {
            profileFlag = profile.isDefault;
            if (profileFlag != 1) {
                addFab.hide();
            } else {
                addFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the drawer, opens the add screen and finishes this activity so it
                        // is not left on the back stack.
                        drawerLayout.closeDrawer(navLayout, true);
                        Intent intent = new Intent(getApplicationContext(), AddCentreFeedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

        } else {

            if(centerFeedFlag!=1)
            {
                addFab.hide();

            }else
            {
                addFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawerLayout.closeDrawer(navLayout, true);
                        Intent intent = new Intent(getApplicationContext(), AddCentreFeedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

        }


        // Only the first page is requested here; later pages come from the scroll listener once
        // items exist.
        if (AppUtils.isNetworkConnected(getApplicationContext()))
        {
            TextView txtNoConnect = findViewById(R.id.txtViewNoInternetConnection);
            txtNoConnect.setVisibility(View.GONE);
            new FeedLoadTask().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
            TextView txtNoConnect = findViewById(R.id.txtViewNoInternetConnection);
            txtNoConnect.setText("No Internet Connection");
            txtNoConnect.setVisibility(View.VISIBLE);

        }


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example with pageSize 7: after the first page total is 7, which exceeds
                // maxItemCount 0, so canLoadMore turns false and maxItemCount becomes 7. With 5
                // rows visible from position 0, 7 - 5 = 2 <= 0 + 10, so the next page is
                // requested.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (canLoadMore)
                {
                    if(totalItemCount>maxItemCount)
                    {
                        canLoadMore = false;
                        maxItemCount = totalItemCount;
                    }
                }

                // Load the next page once the list is scrolled close to its end
                if (!canLoadMore && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + 10) && endReached == 0) {
                    // Set back to true at once, so later scroll events request nothing more until
                    // the item count exceeds maxItemCount again, which stops duplicate requests
                    // while this one is running.
                    new FeedLoadTask().execute();
                    canLoadMore = true;
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Loads one page: the network call runs in doInBackground and all view changes happen in
     * onPostExecute on the main thread.
     */
    class FeedLoadTask extends AsyncTask<Void, Void, Void> {

        String responseBody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress bar appears only for the first page; later pages load without it.
            if (lowerBoundValue == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Request parameters
                HashMap<String, String> hMap = new HashMap<String, String>();

                hMap.put("token", userToken);
                // The request map takes strings, so the offset and page size are sent as decimal
                // text.
                hMap.put("lowerBoundValue", ""+ lowerBoundValue);
                hMap.put("items", ""+ pageSize);

                ApiClient _apiClient = new ApiClient();

                // Any exception leaves responseBody null, which onPostExecute treats as no
                // response.
                responseBody = _apiClient.sendRequest(AppUtils.getAllCenterUpdatesUrl, hMap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            try {

                // No response shows the empty state while nothing is listed; otherwise the next
                // scroll requests the page again. The tutorial appears only to users whose
                // posting flag is 1. endReached is left unchanged here.
                if (responseBody == null && feedItems.size() > 0) {
                    canLoadMore = false;
                } else if (responseBody == null) {

                    noUpdatesLayout.setVisibility(View.VISIBLE);
                    if(isDoctor==1) {

                        if(profile.isDefault==1){
                            tutorialLayout.setVisibility(View.VISIBLE);
                        }else tutorialLayout.setVisibility(View.GONE);

                    }else{

                        if(centerFeedFlag==1){
                            tutorialLayout.setVisibility(View.VISIBLE);
                        }else tutorialLayout.setVisibility(View.GONE);

                    }


                } else {

                    JSONObject jsonObj = new JSONObject(responseBody);

                    // Only codes 200 and 500 change the screen; any other code leaves the views as
                    // they are, with the progress bar already hidden.
                    switch (jsonObj.getInt("code")) {

                        case 200:
                            JSONArray ar = jsonObj.getJSONArray("centerUpdateList");

                            // An empty page ends paging: the empty state is shown only if nothing
                            // has ever been listed. The method returns before refreshAdapter, so
                            // lowerBoundValue does not advance.
                            if(ar.length()==0) {

                                if(layoutManager.getItemCount()==0) {
                                    noUpdatesLayout.setVisibility(View.VISIBLE);
                                    if(isDoctor==1) {

                                        if(profile.isDefault==1){
                                            tutorialLayout.setVisibility(View.VISIBLE);
                                        }else tutorialLayout.setVisibility(View.GONE);

                                    }else{

                                        if(centerFeedFlag==1){
                                            tutorialLayout.setVisibility(View.VISIBLE);
                                        }else tutorialLayout.setVisibility(View.GONE);

                                    }
                                }
                                else {
                                    noUpdatesLayout.setVisibility(View.GONE);
                                    tutorialLayout.setVisibility(View.GONE);

                                }
                                endReached = 1;
                                return;

                            }

                            noUpdatesLayout.setVisibility(View.GONE);
                            tutorialLayout.setVisibility(View.GONE);

                            // Saved so that a page whose items were all disabled can be detected
                            // after the loop.
                            int countBefore = feedItems.size();
                            for (int i = 0; i < ar.length(); i++) {
                                CentreUpdate item = new CentreUpdate();

                                JSONObject jsonObject = ar.getJSONObject(i);

                                // labId holds a nested object, and only labName is kept. The labId
                                // and labArea reads still require those keys; a missing one throws
                                // JSONException, which ends the loop and skips refreshAdapter,
                                // while items already added stay in feedItems.
                                JSONObject labObject = jsonObject.getJSONObject("labId");
                                labObject.getString("labId");
                                labObject.getString("labArea");
                                item.labName = labObject.getString("labName");

                                item.title = jsonObject.getString("title");
                                item.description = jsonObject.getString("description");
                                item.category = Integer.parseInt(jsonObject.getString("category"));
                                item.id = Integer.parseInt(jsonObject.getString("id"));

                                // The 'T' and 'Z' are matched as literal text, and the time is
                                // read in the zone named "IST". A parse failure is only logged and
                                // leaves date null.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                                Date date = null;
                                PrettyTime formatter = new PrettyTime();

                                try {
                                    date = sdf.parse(jsonObject.getString("updateDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                item.dateLabel = dateHelper.formatMonthYear(date);
                                item.timeAgo = formatter.format(date);

                                // imagePath stays unset when the server sends the text "null" or
                                // "-".
                                if (!jsonObject.getString("imagePath").equals("null") &&
                                        !jsonObject.getString("imagePath").equals("-")) {
                                    item.imagePath = jsonObject.getString("imagePath");
                                }

                                // Items flagged isDisable 1 are parsed but never added to the
                                // list.
                                if (jsonObject.getInt("isDisable") != 1)
                                    feedItems.add(item);
                            }

                            // Runs for every non-empty page, even one whose items were all
                            // disabled, so lowerBoundValue still moves past that page.
                            refreshAdapter();

                            // A page with no enabled items does not grow the list, so the next
                            // page is requested directly.
                            if (feedItems.size() == countBefore && endReached == 0) {
                                new FeedLoadTask().execute();
                            }

                            break;
                        // Code 500 shows the empty state even if items are already listed, and
                        // leaves endReached unchanged.
                        case 500:

                            noUpdatesLayout.setVisibility(View.VISIBLE);
                            if(isDoctor==1) {

                                if(profile.isDefault==1){
                                    tutorialLayout.setVisibility(View.VISIBLE);
                                }else tutorialLayout.setVisibility(View.GONE);

                            }else{

                                if(centerFeedFlag==1){
                                    tutorialLayout.setVisibility(View.VISIBLE);
                                }else tutorialLayout.setVisibility(View.GONE);

                            }

                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException ex) {

                ex.printStackTrace();
            }
        }

    }


    /**
     * Example: with lowerBoundValue 0 a new adapter is set and the offset becomes 7; on the next
     * call it is 7, so a new adapter over the same feedItems list is swapped in and the offset
     * becomes 14. The offset only ever grows from 0, so one branch always runs and adapter is
     * never null at notifyDataSetChanged.
     */
    private void refreshAdapter() {
        if (lowerBoundValue == 0) {
            adapter = new UpdateCentreAdapter(feedItems, context, userToken, isAdmin, isDoctor, centerFeedFlag);
            recyclerView.setAdapter(adapter);
        } else if (lowerBoundValue > 0) {
            adapter = new UpdateCentreAdapter(feedItems, context, userToken, isAdmin, isDoctor, centerFeedFlag);
            // Passing false to swapAdapter keeps the existing views for reuse instead of removing
            // and recycling them.
            recyclerView.swapAdapter(adapter, false);
        }
        adapter.notifyDataSetChanged();
        lowerBoundValue += pageSize;

    }


    /**
     * Sends relationId and userType once and does nothing with the reply except log it; the feed
     * does not wait for it.
     */
    class StatusLogTask extends AsyncTask<Void, Void, Void> {

        String statusResponse;

        @Override
        protected Void doInBackground(Void... voids) {

            HashMap<String, String> hMap = new HashMap<>();

            hMap.put("relationId", String.valueOf(relationId));
            hMap.put("userType", String.valueOf(userType));

            ApiClient mApiClient = new ApiClient();
            statusResponse = mApiClient.sendRequest(AppUtils.updateCampaignRelationUrl, hMap);
            Log.e("Status Response", statusResponse);

            return null;
        }

    }

}
