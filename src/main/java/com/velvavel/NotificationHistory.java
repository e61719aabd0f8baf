/*
 * Shows a paged list of the user's notifications fetched over HTTPS, loading more as the list is
 * scrolled. onCreate takes the token from the intent extras or the stored user, sets up a vertical
 * RecyclerView and starts the first FetchNotificationsTask. The scroll listener starts another
 * task near the end of the list. Each task fetches text in the background through
 * fetchNotifications, then on the UI thread parses the JSON into NotificationItems, appends them
 * to the shared notifications list and calls showPage. The fields loading, previousTotal and
 * endReached gate new requests, and Refresh resets the paging fields and clears the list.
 */
package com.velvavel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.NotificationAdapter;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.NotificationItem;
import app.util.AppUtils;

import org.joda.time.Instant;
import org.ocpsoft.prettytime.PrettyTime;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHistory extends AppCompatActivity {

    public Toolbar toolbar;
    public List<NotificationItem> notifications;
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public ProgressBar progressBar;
    /**
     * token goes into the query string; it comes from the "token" extra whenever any extras exist,
     * so extras without that key leave it null and the query then carries the text "null".
     */
    public String responseBody, token;
    public Badge userData;
    public Bundle extras;
    public Context context;
    public DatabaseHelper session;
    public boolean isTablet;
    /**
     * The item count recorded when loading was last cleared; a later clear needs the count to grow
     * past it.
     */
    public int previousTotal = 0;
    /**
     * Starts true because onCreate starts the first fetch; it is set back to true whenever the
     * scroll listener starts another fetch.
     */
    public boolean loading = true;
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Offset sent as lowerBoundValues; showPage advances it by pageSize after each page, and
     * Refresh sets it back to 0.
     */
    public int lowerBound = 0;
    public int pageSize = 10;
    public LinearLayoutManager layoutManager;
    /**
     * Set to 1 when the server returns an empty array; while it is 1 the scroll listener starts no
     * fetch, and only Refresh clears it.
     */
    public int endReached = 0;

    /**
     * responseBody is a shared field: the background step writes the task's own result and
     * onPostExecute copies it into responseBody and reads it on the UI thread.
     */
    public class FetchNotificationsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when offline or when an exception escapes doInBackground; it becomes "" when
         * fetchNotifications fails.
         */
        private String result;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Offline is detected before any request is made, so the toast and a null result
                // replace the network call.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                    result = null;
                } else {
                    // Runs on the background thread and reads token, lowerBound and pageSize from
                    // the activity at that moment.
                    result = fetchNotifications(NotificationHistory.this);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            responseBody = result;

            try {

                // Both null and "" lead to the connection-error toast in the else branch below.
                if (responseBody != null && !responseBody.equals("")) {

                    try {
                        JSONObject mainObject = new JSONObject(responseBody);
                        // "code" is a field inside the JSON body, not the HTTP status; a missing
                        // field throws and goes to the inner catch.
                        int status = mainObject.getInt("code");
                        Toast toast;
                        if (status == 200) {

                            JSONArray array = mainObject.getJSONArray("docActivityListNew");

                            // An empty page means no data if nothing is shown yet, and the end of
                            // the list otherwise; layoutManager.getItemCount reports the current
                            // adapter's size.
                            if (array.length() == 0) {
                                if (layoutManager.getItemCount() == 0) {
                                    toast = Toast.makeText(getApplicationContext(), "There is no data to view", Toast.LENGTH_LONG);
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), "You have reached the End", Toast.LENGTH_LONG);

                                }

                                // Both messages set endReached, so scrolling starts no more
                                // fetches until Refresh.
                                endReached = 1;
                                toast.show();

                            } else {

                                List<NotificationItem> page = new ArrayList<NotificationItem>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    NotificationItem notification = new NotificationItem();
                                    // getJSONObject/getString throw on a missing key, which lands
                                    // in the catch below. Items parsed from this page are dropped
                                    // and showPage is skipped. "designation" uses
                                    // optString, so a missing value becomes "" instead.
                                    JSONObject labReportObj = obj.getJSONObject("labReportId");
                                    notification.group = labReportObj.getJSONObject("reportID").getString("testName");
                                    notification.owner = labReportObj.getJSONObject("userDetailsId").getString("fullName");
                                    notification.hash = labReportObj.getJSONObject("userDetailsId").optString("designation");
                                    notification.size = labReportObj.getLong("labReportId");
                                    // The integer "isRead" value is stored in priority as is.
                                    notification.priority = obj.getInt("isRead");
                                    notification.path = obj.getString("message");

                                    long millis = System.currentTimeMillis();
                                    // Instant.parse expects ISO-8601 text; other formats throw,
                                    // which the inner catch handles like any parse failure.
                                    Instant dateTime = Instant.parse(obj.getString("notificationDate"));

                                    // PrettyTime turns the date into a phrase relative to now,
                                    // such as "2 hours ago"; it is worked out once here and does
                                    // not change as time passes.
                                    notification.title = new PrettyTime().format(dateTime.toDate());


                                    page.add(notification);
                                }
                                // Appends to the same list object that each adapter built in
                                // showPage wraps.
                                notifications.addAll(page);

                                showPage();
                            }
                        }
                        else{
                            // showPage was not called, so lowerBound is unchanged and clearing
                            // loading lets the next scroll retry the same offset.
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            toast = Toast.makeText(getApplicationContext(), "Error while fetching data. Please contact Labcore Support", Toast.LENGTH_SHORT);

                            toast.show();
                        }

                    } catch (Exception e) {
                        // Parse failures also clear loading without advancing lowerBound, so the
                        // same page can be requested again.
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(getApplicationContext(), "Error while fetching data. Please contact Labcore Support", Toast.LENGTH_SHORT);
                        toast.show();
                        e.printStackTrace();
                    }
                } else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getApplicationContext(), "There was an error fetching the data. " +
                            "Please check your Internet Connection and try again!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                // The outer catch leaves loading and endReached unchanged and only hides the
                // spinner and logs.
                progressBar.setVisibility(View.GONE);
                Log.e("Notification Crash", "NotificationHistory");
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the request from the activity's fields, e.g. lowerBound 20 and pageSize 10 give
     * "?token=T&lowerBoundValues=20&items=10". It returns the body text, or "" on any exception,
     * including error statuses where getInputStream throws and non-https URLs where the cast
     * fails.
     */
    public static String fetchNotifications(NotificationHistory history) {
        HttpsURLConnection conn = null;
        try {
            StringBuilder builder = new StringBuilder();
            String urlString = AppUtils.doctorActivityListUrl + "?token=" + history.token + "&lowerBoundValues=" + history.lowerBound + "&items=" + history.pageSize;

            URL url;
            url = new URL(urlString);
            conn = (HttpsURLConnection) url.openConnection();
            // The reader uses the platform default charset to decode the response.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            try {
                // Reads in 1024-char chunks until read returns -1, appending only the nread chars
                // filled on each pass.
                char cbuf[] = new char[1024];
                int nread;
                while ((nread = in.read(cbuf)) != -1)
                    builder.append(cbuf, 0, nread);
            } finally {
                in.close();
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is released before either return
            // value is used.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }


    /**
     * Builds a new adapter over notifications for every page. The first page sets it directly, and
     * later pages go through swapAdapter. lowerBound then moves by pageSize: 0 → 10 after the first page,
     * 10 → 20 after the second.
     */
    public void showPage() {

        // The new adapter wraps the same notifications list, so it shows every page loaded so far.
        adapter = new NotificationAdapter(notifications, context);
        adapter.notifyDataSetChanged();

        // lowerBound is 0 only for the first page after onCreate or Refresh, which attaches the
        // adapter with setAdapter.
        if (lowerBound == 0) {

            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        } else if (lowerBound > 0) {


            // The false argument tells RecyclerView not to remove and recycle the views already on
            // screen before switching adapters.
            recyclerView.swapAdapter(adapter, false);
            progressBar.setVisibility(View.GONE);
        }

        // Moves the offset to the next page, e.g. 0 becomes 10 after the first page with pageSize
        // 10.
        lowerBound += pageSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);

        //for status bar background change only for Lollipop and Higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        context = this;
        session = new DatabaseHelper(context);
        userData = new Badge();
        // The new Badge is replaced straight away; when there are no extras, a stored user is
        // required because its caption becomes the token.
        userData = session.getDeveloper(1);
        extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString("token");
        } else {
            token = userData.caption;
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // Tablets are locked to landscape and phones to portrait, using the same isTablet resource
        // as the other screens.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        session.getDoctor();
        notifications = new ArrayList<NotificationItem>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerNotificationList);
        recyclerView.setHasFixedSize(true);

        // The constructor already sets VERTICAL, so the setOrientation call below makes no change.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        NotificationHistory.FetchNotificationsTask task = new NotificationHistory.FetchNotificationsTask();
        // The first fetch starts before the scroll listener is attached; loading is already true
        // for it.
        task.execute();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts only the views currently attached, i.e. the rows on screen.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // loading starts true with previousTotal 0, so the first scroll event with rows
                    // clears it; it stays set until a fetched page adds rows beyond previousTotal.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fetches when the rows left past the visible ones are within 15 of the first
                // visible position, e.g. total 10, visible 6, first 0 gives 4 ≤ 15. A first page
                // of 10 therefore meets the test on any scroll.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 15) && endReached==0) {
                    Log.i("...", "end called");

                    NotificationHistory.FetchNotificationsTask task = new NotificationHistory.FetchNotificationsTask();
                    task.execute();
                    // execute returns at once; loading is set here and stays true until a scroll
                    // sees more items than previousTotal.
                    loading = true;
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.Refresh:
                // With lowerBound back at 0, the next showPage uses setAdapter again instead of
                // swapAdapter.
                lowerBound = 0;
                pageSize = 10;
                endReached = 0;
                previousTotal = 0;
                // The current adapter wraps this list, so notifying it after clear empties the
                // visible rows before the new fetch returns.
                notifications.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                NotificationHistory.FetchNotificationsTask task = new NotificationHistory.FetchNotificationsTask();
                task.execute();
                break;

            case android.R.id.home:
                // The home arrow is handled like the Back key and returns true, so the super call
                // below is skipped for it.
                this.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
