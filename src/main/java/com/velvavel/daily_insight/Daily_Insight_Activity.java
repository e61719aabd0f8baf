/*
 * Shows a list of dashboard insight cards loaded from the local database and sorted by value, with
 * a spinner that stores the chosen reporting period and an add-card dialog offering card types.
 * onCreate does all setup: it picks the layout, orientation and toolbar width from a tablet flag,
 * logs a screen view, and reads the session and profile from DatabaseHelper. It also registers a
 * connectivity receiver and starts a background department fetch when fewer than two department
 * names are cached. NetworkChangeReceiver shows or hides a no-internet view, and must stay
 * registered from onCreate until onDestroy.
 */
package com.velvavel.daily_insight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.collection.dialog.AddTypeOneListener;
import app.collection.dialog.AddTypeThreeListener;
import app.collection.dialog.AddTypeTwoListener;
import app.collection.dialog.AddTypeZeroListener;
import app.collection.dialog.DashboardAdapter;
import app.collection.dialog.ElevationItemTouchCallback;
import app.collection.dialog.ItemMarker;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.DashboardInsight;
import app.model.Department;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DrawerMenu;
import app.util.NavigationMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself to DashboardAdapter as its ItemMarker, so the adapter can call back
 * into this screen.
 */
public class Daily_Insight_Activity extends AppCompatActivity implements ItemMarker {

    public TextView noInternetLayout;
    public LinearLayout mainLayout, tolbarLayout, addcardLayout, navLayout;
    public Spinner spinner;
    public Context context;
    public Badge userSession;
    public UserProfile userProfile;
    public DatabaseHelper dbHelper;
    /**
     * Starts as an empty list so the sort and the adapter still work when the dashboard table has
     * no rows; onCreate replaces it with the database list only when rows exist.
     */
    public ArrayList<DashboardInsight> insights = new ArrayList<>();
    public RecyclerView insightRecycler;
    public DashboardAdapter insightAdapter;
    public NetworkChangeReceiver networkReceiver;
    public ItemTouchHelper touchHelper;
    /**
     * Defaults to an empty object, so optInt lookups in addCardDialog return 0 when the stored
     * features are missing or fail to parse.
     */
    public JSONObject labFeatures = new JSONObject();
    /**
     * Only addCardDialog reads these three flags; onCreate loads them from preferences with
     * defaults 0, 1 and 3.
     */
    public int isFinanceManager = 0, isDoctor, isCollectionCenter;
    public SharedPreferences preferences;

    /**
     * Filled from the database in onCreate; fewer than two entries makes onCreate start
     * DepartmentListTask.
     */
    public String[] departmentNames;
    public boolean isTablet;
    /**
     * Index 0 is the spinner's title; indexes 1 to 5 map to dashboard preferences 0 to 4 in
     * onItemSelected.
     */
    public String[] tabTitles = {"Daily Insights", "Today's insight", "Yesterday's insight", "Last seven days insight", "This week's insight", "This month's insight"};

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean resource read per configuration; it chooses the layout, the locked orientation,
        // the toolbar width ratio and the menu helper below.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            setContentView(R.layout.activity_daily_insight_tab);
        } else {
            setContentView(R.layout.activity_daily__insight_);
        }

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Logs a standard screen_view event carrying the display name and this class's simple
        // name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String activity = this.getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Daily Insights");
        bundle.putString("screen_class", activity);

        firebaseAnalytics.logEvent("screen_view", bundle);
        Log.i("Test_analytics", "  Screen : " + activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        dbHelper = new DatabaseHelper(this);
        userProfile = new UserProfile();
        userSession = new Badge();
        // userSession's caption is sent as the token in DepartmentListTask, and
        // userProfile.isDefault gates the finance card for doctors, so both must be loaded before
        // those run.
        userSession = dbHelper.getDeveloper(1);
        userProfile = dbHelper.getDoctor();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, which is why both flag calls come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));

        }
        // A receiver registered this way runs onReceive on the main thread, so it cannot run
        // before onCreate returns and the layouts it touches below are assigned.
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        departmentNames = dbHelper.getDepartmentNames();
        // For example, zero or one stored name starts the fetch, while two or more skip it; the
        // task only writes to the database, so departmentNames keeps the value read here.
        if (departmentNames.length < 2) {
            new DepartmentListTask().execute();
        }
        mainLayout = findViewById(R.id.layoutMain);
        noInternetLayout = findViewById(R.id.layoutNoInternet);
        insightRecycler = findViewById(R.id.recyclerDailyInsight);
        // Checking the row count first keeps insights as the empty list when the table has no
        // rows; the cursor is closed before the list is used.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("Select * from dashboardnew", null);
        c.moveToFirst();
        if (c.getCount() != 0) {
            insights = dbHelper.getDashboardInsights();
        }
        c.close();
        // Sorts ascending by value converted with Double.valueOf, so values 3, 12.5 and 100 come
        // out in that numeric order.
        Collections.sort(insights, new Comparator<DashboardInsight>() {
            @Override
            public int compare(DashboardInsight o1, DashboardInsight o2) {
                return Double.valueOf(o1.value).compareTo(Double.valueOf(o2.value));
            }
        });
        // The adapter gets this same list, so later changes to its contents show after
        // notifyDataSetChanged.
        insightAdapter = new DashboardAdapter(context, this, insights);
        insightRecycler.setHasFixedSize(true);
        insightRecycler.setAdapter(insightAdapter);
        insightAdapter.notifyDataSetChanged();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        insightRecycler.setLayoutManager(layoutManager);
        // ItemTouchHelper forwards touch gestures on the rows to the callback, which works on the
        // adapter.
        ItemTouchHelper.Callback callback = new ElevationItemTouchCallback(insightAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(insightRecycler);
        spinner = findViewById(R.id.spinnerInsight);
        addcardLayout = findViewById(R.id.layoutAddCard);
        tolbarLayout = findViewById(R.id.layoutToolbar);

        // Width is in pixels; for example, a 1080 px phone gives a toolbar of (int)(1080 * 0.9) =
        // 972 px, and a 1920 px tablet gives 1824 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        FrameLayout.LayoutParams params;


        if (isTablet) {
            // The cast needs the toolbar layout's parent to be a FrameLayout in both layouts; any
            // other parent throws ClassCastException.
            params = (FrameLayout.LayoutParams) tolbarLayout.getLayoutParams();
            params.width = (int) (width * 0.95);
            tolbarLayout.setLayoutParams(params);

        } else {
            params = (FrameLayout.LayoutParams) tolbarLayout.getLayoutParams();
            params.width = (int) (width * 0.9);
            tolbarLayout.setLayoutParams(params);

        }


        // Defaults apply when no value is stored: isDoctor 1, isFinanceManager 0 and
        // isCollectionCenter 3, so a non-doctor with no stored values never passes the
        // collection-center check.
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        isDoctor = preferences.getInt("isDoctor", 1);
        String labName = preferences.getString("labName", "");
        isFinanceManager = preferences.getInt("isFinanceManager", 0);
        isCollectionCenter = preferences.getInt("isCollectionCenter", 3);

        // An empty or malformed string makes the JSONObject constructor throw; because userDetails
        // is parsed first, a failure there also skips the labFeatures parse, leaving labFeatures
        // at its previous value.
        try {
            String userDetails = preferences.getString("userDetails", "");
            JSONObject userDetailsJson = new JSONObject(userDetails);
            String labFeaturesText = preferences.getString("labFeatures", "");
            labFeatures = new JSONObject(labFeaturesText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = findViewById(R.id.navLayoutdashboard);

        // onConfigurationChanged and onPostCreate pass state to this toggle so the drawer
        // indicator stays in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        (drawerLayout).setDrawerListener(drawerToggle);
        // Inflated with attachToRoot false so navLayout's layout params apply, then added
        // explicitly.
        View nlayout = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(nlayout);
        // Tablets get DrawerMenu and phones get NavigationMenu, both set up on the same drawer
        // layout.
        if (isTablet) {
            new DrawerMenu(this).setupMenu(drawerLayout);
        } else {
            new NavigationMenu(this).setupNavigation(drawerLayout);
        }
        addcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardDialog();
            }
        });


        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.dailyinsight_spinner_layout, tabTitles);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    try {
                        String itemName = "insights today";
                        String id = "btn_today_insight";

                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "Button_Clicked");
                        bundle.putString("value", id);
                        bundle.putString("item_name", itemName);

                        firebaseAnalytics.logEvent("Button_Clicked", bundle);

                        Log.i("Test_analytics", "  Button : " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", e.getMessage() + "");
                    }
                    // Preference 0 corresponds to the today entry at spinner index 1; each later
                    // branch stores its index minus one.
                    dbHelper.setDashboardPreference(0);
                } else if (i == 2) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    try {
                        String itemName = "insights yesterday";
                        String id = "btn_yesterday_insight";

                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "Button_Clicked");
                        bundle.putString("value", id);
                        bundle.putString("item_name", itemName);

                        firebaseAnalytics.logEvent("Button_Clicked", bundle);

                        Log.i("Test_analytics", "  Button : " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", e.getMessage() + "");
                    }
                    dbHelper.setDashboardPreference(1);
                } else if (i == 3) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    try {
                        String itemName = "insights last 7 days";
                        String id = "btn_last7days_insight";

                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "Button_Clicked");
                        bundle.putString("value", id);
                        bundle.putString("item_name", itemName);

                        firebaseAnalytics.logEvent("Button_Clicked", bundle);

                        Log.i("Test_analytics", "  Button : " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", e.getMessage() + "");
                    }
                    dbHelper.setDashboardPreference(2);
                } else if (i == 4) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    try {
                        String itemName = "insights this week";
                        String id = "btn_this_week_insight";

                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "Button_Clicked");
                        bundle.putString("value", id);
                        bundle.putString("item_name", itemName);

                        firebaseAnalytics.logEvent("Button_Clicked", bundle);

                        Log.i("Test_analytics", "  Button : " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", e.getMessage() + "");
                    }
                    dbHelper.setDashboardPreference(3);
                } else if (i == 5) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    try {
                        String itemName = "insight this month";
                        String id = "btn_this_month_insight";

                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "Button_Clicked");
                        bundle.putString("value", id);
                        bundle.putString("item_name", itemName);

                        firebaseAnalytics.logEvent("Button_Clicked", bundle);

                        Log.i("Test_analytics", "  Button : " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", e.getMessage() + "");
                    }
                    dbHelper.setDashboardPreference(4);
                } else {
                    // The first entry is only the spinner's title
                    return;
                }
                // Reached only for indexes 1 to 5, after the preference is stored, so the adapter
                // rebinds every row.
                insightAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the title entry when the selection disappears.
                spinner.setSelection(0);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's layout in step after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * isConnected starts false, so the first broadcast that finds a connected network hides the
     * no-internet view and enables the main layout.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public boolean isConnected = false;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // cm is null-checked, and a null network array is handled the same way as finding no
            // connected network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] allNetworkInfo = cm != null ? cm.getAllNetworkInfo() : null;

            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    // The first network in the CONNECTED state ends the scan; the UI changes only
                    // when the state moves from disconnected to connected.
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (isConnected) {
                        } else {
                            isConnected = true;
                            noInternetLayout.setVisibility(View.GONE);
                            mainLayout.setEnabled(true);
                        }
                        return;
                    }
                }
                // Reached when no network is connected, including a zero-length array; the toast
                // is shown on every such broadcast, even when already disconnected.
                Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
                isConnected = false;
                noInternetLayout.setVisibility(View.VISIBLE);
                mainLayout.setEnabled(false);
            } else {
                Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
                isConnected = false;
                noInternetLayout.setVisibility(View.VISIBLE);
                mainLayout.setEnabled(false);
            }

        }
    }

    /**
     * Builds a new title-less dialog on each click of the add-card layout, with four card-type
     * options.
     */
    void addCardDialog() {
        final Dialog dialog = new Dialog(Daily_Insight_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_layout_swipe);

        LinearLayout financeType = dialog.findViewById(R.id.FinanceLayout);
        LinearLayout testType = dialog.findViewById(R.id.TestLayout);
        LinearLayout patientType = dialog.findViewById(R.id.PatientLayout);
        LinearLayout tatType = dialog.findViewById(R.id.TATLayout);

        // Doctors see the finance card only when the profile's isDefault is 1. Other users need
        // collection-center value 0, the "FinanaceDashboard" lab feature (key spelled as stored)
        // set to 1, and the finance-manager flag set to 1. Everyone else never sees it.
        if (isDoctor == 1) {
            if (userProfile.isDefault == 1)
                financeType.setVisibility(View.VISIBLE);
            else
                financeType.setVisibility(View.GONE);
        } else if (isCollectionCenter == 0) {
            // optInt returns 0 when the key is absent, so with isCollectionCenter 0, the feature
            // at 1 and isFinanceManager 0 the card stays hidden.
            if (labFeatures.optInt("FinanaceDashboard", 0) == 1 && isFinanceManager == 1) {
                financeType.setVisibility(View.VISIBLE);
            } else {
                financeType.setVisibility(View.GONE);
            }
        } else
            financeType.setVisibility(View.GONE);


        // The listener is attached even when the finance layout is GONE; a GONE view cannot be
        // tapped, so it only fires when shown.
        financeType.setOnClickListener(new AddTypeZeroListener(Daily_Insight_Activity.this, dialog));

        // Each listener receives this activity and the dialog it belongs to.
        testType.setOnClickListener(new AddTypeOneListener(Daily_Insight_Activity.this, dialog));

        tatType.setOnClickListener(new AddTypeThreeListener(Daily_Insight_Activity.this, dialog));

        patientType.setOnClickListener(new AddTypeTwoListener(Daily_Insight_Activity.this, dialog));

        dialog.show();
    }

    /**
     * Runs doInBackground off the main thread and has no onPostExecute, so it changes only
     * preferences and the database, not the current screen.
     */
    public class DepartmentListTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> param = new HashMap<>();
                // The session's caption is posted as the token form field.
                param.put("token", userSession.caption);
                ApiClient apiClient = new ApiClient();
                String result = apiClient.post(AppUtils.departmentListUrl, param);
                Log.e("Dept list", result);
                // A null or empty response is skipped without error.
                if (result != null && !result.equals("")) {
                    JSONObject resultJson = new JSONObject(result);
                    // A missing code or a malformed body throws, and the outer catch ends the task
                    // without writing anything.
                    int code = resultJson.getInt("code");
                    if (code == 200) {
                        SharedPreferences.Editor editor = preferences.edit();
                        JSONArray departmentArray = resultJson.getJSONArray("departmentList");
                        // optJSONObject returns null when lab_features is absent, and calling
                        // toString on null throws; the inner catch swallows that, so departments
                        // are still saved. commit writes synchronously, which is allowed on this
                        // background thread.
                        try {
                            // Only the stored preference is updated; the activity's labFeatures
                            // field keeps its old value until the next onCreate reads it.
                            editor.putString("labFeatures", resultJson.optJSONObject("lab_features").toString());
                            editor.commit();
                        } catch (Exception e) {
                        }
                        // An empty departmentList leaves the database untouched.
                        if (departmentArray.length() > 0) {
                            ArrayList<Department> departments = new ArrayList<>();
                            for (int i = 0; i < departmentArray.length(); i++) {
                                Department department = new Department();
                                JSONObject inner = departmentArray.getJSONObject(i);
                                // Any missing field throws before insertDepartments is reached, so
                                // one bad entry means no departments are inserted.
                                department.id = inner.getInt("id");
                                department.name = inner.getString("name");
                                department.labId = inner.getInt("labId");
                                department.departmentType = inner.getInt("departmentType");
                                departments.add(department);
                            }
                            dbHelper.insertDepartments(departments);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // AsyncTask with a Void result requires returning null.
            return null;
        }
    }
}
