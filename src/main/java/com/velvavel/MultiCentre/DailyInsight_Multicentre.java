/*
 * Shows the multicentre insight cards. onCreate loads the stored insights, sorts them by position
 * and hands them to InsightAdapter, which receives touch gestures through an ItemTouchHelper. A
 * card is added from a dialog that lists the stored multicentre labs. The period spinner writes a
 * preference to DatabaseHelper and clears the adapter's response cache so the cards redraw. The
 * drawer toggle built in onCreate is synced in onPostCreate and given configuration changes, and
 * the connectivity receiver registered in onCreate is removed in onDestroy. When fewer than two
 * department names are stored, DeptNetworkTask fetches the department list in the background and
 * saves it.
 */
package com.velvavel.MultiCentre;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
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

import app.database.DatabaseHelper;
import app.model.InsightItem;
import app.model.LabAccount;
import app.collection.dialog.ElevationItemTouchCallback;
import app.collection.dialog.ItemMarker;
import app.report.ui.AddTestClickListener;
import app.report.ui.BackToDashboardClick;
import app.report.ui.DailyInsightFinanceClickListener;
import app.report.ui.DashboardNavClick;
import app.report.ui.EmptyClickListener;
import app.report.ui.InsightAdapter;
import app.report.ui.OpenInsightClickListener;
import app.model.Department;
import app.util.ApiClient;
import app.util.AppUtils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyInsight_Multicentre extends AppCompatActivity implements ItemMarker {
    /**
     * Spinner labels, indexed by spinner position: positions 1 to 5 map to stored preference
     * values 0 to 4 in the selection listener, so adding or reordering a label means changing that
     * switch as well.
     */
    public String[] insightOptions = {"Daily Insights", "Today's insight", "Yesterday's insight", "Last seven days insight", "This week's insight", "This month's insight" };
    public String[] centreNames;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * the activity.
     */
    public DailyInsightConnectivityReceiver connectivityReceiver;
    public SharedPreferences prefs;
    public RecyclerView insightList;
    public DatabaseHelper database;
    public Context context;
    public InsightAdapter insightAdapter;
    /**
     * Replaced in onCreate, and the replacement list is the one shared with insightAdapter.
     */
    public ArrayList<InsightItem> insights = new ArrayList<>();
    public LinearLayout addCardLayout, toolbarLayout, navBarLayout, insightLayout, dashboardLayout, backToDashboardLayout, blankLayout, financeLayout;
    public String selectedLabName, selectedLabId, selectedLabToken;
    public ItemTouchHelper touchHelper;
    public Spinner insightSpinner;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Read from shared preferences in onCreate, with 0 when the key is absent.
     */
    public int financeManagerFlag;

    public DailyInsight_Multicentre() {
        new DateTime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_insight__multicentre);
        //Analytics Code Starts
        //Get intance of firebase analytical class
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Daily Insights");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        Log.i("Test_analytics", mFirebaseAnalytics + "  Screen : " + getClass().getSimpleName() );
        //Analytics Code Ends
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        database = new DatabaseHelper(context);
        database.getDoctor();
        connectivityReceiver = new DailyInsightConnectivityReceiver();
        // Registered before any network work starts so a lost connection is reported with a toast
        // while this screen is open.
        registerReceiver(connectivityReceiver, new IntentFilter
                (ConnectivityManager.CONNECTIVITY_ACTION));
        centreNames = database.getDepartmentNames();
        // A department fetch starts only for zero or one stored names. For example, a length of 1
        // starts DeptNetworkTask, while 2 or more skips it.
        if(centreNames.length < 2) {
            DailyInsight_Multicentre.DeptNetworkTask deptTask = new DailyInsight_Multicentre.DeptNetworkTask();
            deptTask.execute();
        }
        // Starts as an empty list, so an empty multicenterInsights table still gives the adapter a
        // valid, empty list.
        insights = new ArrayList<InsightItem>();
        insightList = (RecyclerView) findViewById(R.id.recyclerDailyInsight);
        // The cursor is used only to test whether the table has rows; the rows themselves come
        // from getMulticenterInsights, and the cursor is closed right after.
        Cursor cursor = database.getReadableDatabase().rawQuery("Select * from multicenterInsights", null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0)
        {
            insights = database.getMulticenterInsights();
        }
        cursor.close();

        // Sorts ascending by position compared as Double, so the on-screen order follows stored
        // positions. For example, positions 3, 1, 2 show as 1, 2, 3. This must run before the
        // adapter is built because the adapter shares this same list.
        Collections.sort(insights, new Comparator() {


            public int compare (Object obj1, Object obj2) {

                Double can1 = Double.valueOf(((InsightItem) obj1).position);
                Double can2 = Double.valueOf( ((InsightItem) obj2).position );

                return can1.compareTo(can2);
            }

        } );

        // The activity is passed as the ItemMarker the adapter works with, along with the sorted
        // insight list.
        insightAdapter = new InsightAdapter(context, this, insights);
        insightList.setHasFixedSize(true);
        insightList.setAdapter(insightAdapter);
        insightAdapter.notifyDataSetChanged();
        insightList.setLayoutManager(new LinearLayoutManager(context));

        // The touch helper sends swipe and drag events on insightList through this callback, which
        // wraps the adapter.
        ElevationItemTouchCallback callback = new ElevationItemTouchCallback(insightAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(insightList);

        addCardLayout = (LinearLayout) findViewById(R.id.layoutAddCard);
        toolbarLayout = (LinearLayout) findViewById(R.id.layoutToolbar);
        insightSpinner = (Spinner) findViewById(R.id.spinnerInsight);

        // Sets the toolbar row to 90% of the display width, truncated to whole pixels. For
        // example, 1080 px gives 972.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)toolbarLayout.getLayoutParams();
        params1.width = (int)(width*0.9);
        toolbarLayout.setLayoutParams(params1);

        // Each tap builds a new dialog from the current database contents, so labs added since the
        // last tap appear.
        addCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Dialog dialogMulticentreInsight;
                dialogMulticentreInsight = new Dialog(DailyInsight_Multicentre.this);
                dialogMulticentreInsight.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMulticentreInsight.setContentView(R.layout.dialog_labnames_insight_multicentre);

                LinearLayout layoutInflate = (LinearLayout)dialogMulticentreInsight.findViewById(R.id.layoutInflate);
                ArrayList<LabAccount> multicenterLabs = database.getMulticenterSupports();
                View view1;

                // One row is added per multicentre lab. With no labs, the dialog still shows but
                // has no rows.
                for(int i=0;i<multicenterLabs.size();i++)
                {

                    view1 = getLayoutInflater().inflate(R.layout.layout_lab_names_multicentre_insight,layoutInflate,false);
                    LinearLayout layoutItem = (LinearLayout)view1.findViewById(R.id.layoutMain);
                    TextView txtName = (TextView)view1.findViewById(R.id.txtLabName);
                    TextView txtAddress = (TextView)view1.findViewById(R.id.txtLabAddress);
                    TextView txtHasAddTest = (TextView)view1.findViewById(R.id.txtIsDefault);
                    // The ID, token and isDefault values are put in text views inside the row so
                    // that AddTestClickListener can read the chosen lab from those views, along
                    // with the dialog.
                    TextView txtLabId = (TextView)view1.findViewById(R.id.txtLabId);
                    TextView txtLabToken = (TextView)view1.findViewById(R.id.txtLabToken);

                    txtName.setText(multicenterLabs.get(i).labName);
                    txtAddress.setText(multicenterLabs.get(i).labArea);
                    txtHasAddTest.setText(String.valueOf(multicenterLabs.get(i).isDefault));
                    txtLabId.setText(String.valueOf(multicenterLabs.get(i).labId));
                    txtLabToken.setText(multicenterLabs.get(i).token);

                    layoutItem.setOnClickListener(new AddTestClickListener(DailyInsight_Multicentre.this,txtHasAddTest,txtLabId,txtName, txtLabToken, dialogMulticentreInsight));

                    layoutInflate.addView(view1);
                }
                dialogMulticentreInsight.show();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.dailyinsight_spinner_layout,insightOptions);

        insightSpinner.setAdapter(adapter);
        insightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
             // the first entry is only a title, the periods start at the second one
             switch(i){
                 case 1: database.setMulticenterPreference(0);
                 break;
                 case 2: database.setMulticenterPreference(1);
                 break;
                 case 3: database.setMulticenterPreference(2);
                 break;
                 case 4: database.setMulticenterPreference(3);
                 break;
                 case 5:database.setMulticenterPreference(4);
                 break;
                 // Position 0 is the title entry. It returns before the cache is cleared, so
                 // selecting it leaves the stored preference and the shown data as they were.
                 default: return;
             }
                // Drops cached responses before rebinding so the cards do not reuse data fetched
                // for the previous period.
                insightAdapter.responseCache.clear();
                insightAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the title entry when the selection is cleared.
                insightSpinner.setSelection(0);
            }
        });

        /*
        Code Added for Navigation bar

        */
        drawerLayout = (DrawerLayout)findViewById(R.id.mDrawerLayout);
        navBarLayout = (LinearLayout)findViewById(R.id.mNavigationBarLayout) ;

        // The shared multicentre navigation menu is inflated into this activity's drawer
        // container.
        View navbarItem = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre,navBarLayout, false);
        navBarLayout.addView(navbarItem);

        // Ties the toolbar's navigation button to the drawer. syncState in onPostCreate and
        // onConfigurationChanged keep its indicator in step.
        drawerToggle = new ActionBarDrawerToggle(DailyInsight_Multicentre.this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        navBarLayout = (LinearLayout)findViewById(R.id.mNavigationBarLayout) ;

        ImageView imgNavProfileUpdate = findViewById(R.id.imgUpdateProfile);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

        int isDoctorDone = prefs.getInt("isDoctor", 1);
        int isCollectionCenterDone = prefs.getInt("isCollectionCenter", 3);
        financeManagerFlag = prefs.getInt("isFinanceManager",0);

        // Each drawer entry gets a click listener built with this activity.
        financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);

        financeLayout.setOnClickListener(new DailyInsightFinanceClickListener(this));

        dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);
        dashboardLayout.setOnClickListener(new BackToDashboardClick(this));

        backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);
        backToDashboardLayout.setOnClickListener(new DashboardNavClick(this));

        insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);
        insightLayout.setOnClickListener(new OpenInsightClickListener(this));
        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankLayout.setOnClickListener(new EmptyClickListener(this));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update its drawable after a rotation or other configuration
        // change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is caught so that super.onDestroy still runs.
            unregisterReceiver(connectivityReceiver);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after the drawer's saved state is restored, so the toolbar indicator matches
        // whether the drawer is open.
        drawerToggle.syncState();
    }

    /**
     * Checks every network the ConnectivityManager reports. The first one in the CONNECTED state
     * sets isConnected and returns with no message. Otherwise, including when the service or its
     * list is null, a toast is shown and the flag is cleared.
     */
    public class DailyInsightConnectivityReceiver extends BroadcastReceiver
    {
        public boolean isConnected = false;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null)
            {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null)
                {
                    for (int i = 0; i < netInfo.length; i++)
                    {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        {
                            if (!this.isConnected)
                            {
                                this.isConnected = true;
                            }
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            this.isConnected = false;
        }


    }
    /**
     * Only started from onCreate when fewer than two department names are stored. It stores the
     * fetched departments and has no onPostExecute, so nothing is handed back to the activity.
     */
    public class DeptNetworkTask extends AsyncTask<Void,Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG","Dept Network call");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> param = new HashMap<>();
                // The request token is the caption of developer record 1 in the local database.
                param.put("token", database.getDeveloper(1).caption);
                String result = new ApiClient().post(AppUtils.departmentListUrl, param);
                // A null or empty reply is ignored, and nothing is written.
                if (result != null && !result.equals("")) {
                    JSONObject resultJson = new JSONObject(result);
                    // Only code 200 leads to a write. Any other code leaves the stored departments
                    // unchanged.
                    if (resultJson.getInt("code") == 200) {
                        JSONArray departmentArray = resultJson.getJSONArray("departmentList");
                        ArrayList<Department> departments = new ArrayList<>();
                        // Every entry must have id, name, labId and departmentType. One missing
                        // key throws a JSONException before insertDepartments runs, so none of the
                        // batch is saved and the exception is only printed.
                        for (int i = 0; i < departmentArray.length(); i++) {
                            Department department = new Department();
                            JSONObject inner = departmentArray.getJSONObject(i);
                            department.id = inner.getInt("id");
                            department.name = inner.getString("name");
                            department.labId = inner.getInt("labId");
                            department.departmentType = inner.getInt("departmentType");
                            departments.add(department);
                        }
                        database.insertDepartments(departments);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // AsyncTask<Void, Void, Void> requires a return value, and null is the only Void
            // value.
            return null;
        }
    }
}
