/*
 * Lets a user search patients by name or mobile number, then loads the chosen patient's lab
 * reports into a date-grouped list from which reports open in SlidingReportView. Typing three or
 * more characters starts a PatientSearchTask, whose result fills the shared patients list shown by
 * PatientAdapter. LoadReportsTask takes an index into that same list: fetchReport stores the raw
 * body in responseBody, then parseReportList rebuilds reports from it, so the two must run in that
 * order. On the main thread, LoadReportsTask interleaves header copies into filteredReports and
 * copies them into a fresh ReportAdapter. The static helpers, the tasks and the adapters all
 * communicate through the activity's public fields rather than return values.
 */
package com.velvavel.DrawerOptionActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;
import com.velvavel.SlidingReportView;

import app.ui.LabReportFetchTask;
import app.database.DatabaseHelper;
import app.ui.listeners.HistoryLoadClickListener;
import app.model.Badge;
import app.model.LabReport;
import app.model.ReportDetails;
import app.model.BillGroup;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.NavigationMenu;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractInstant;
import org.joda.time.chrono.ISOChronology;
import org.ocpsoft.prettytime.PrettyTime;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two static helpers take the activity as a parameter because they have no instance of their
 * own; they read and write its fields (responseBody, reports, patient, bill) directly.
 */
public class HistoryActivity extends AppCompatActivity {
    public Context context;
    public DatabaseHelper database;
    public Badge session;
    /**
     * Raw body of the last report-list request. fetchReport writes it, and both parseReportList
     * and LoadReportsTask.onPostExecute read it. PatientSearchTask declares its own field with
     * this name, so searches never overwrite it.
     */
    public String responseBody;
    /**
     * Parsed reports for the selected patient, cleared and refilled by parseReportList and then
     * sorted with Collections.sort.
     */
    public List<LabReport>         reports;
    /**
     * The sorted reports interleaved with header copies whose rowType is 1; rebuilt on each load
     * and cleared when a patient search returns.
     */
    public List<LabReport>         filteredReports;
    /**
     * Patient search results. PatientAdapter is given this same list object, so clearing it also
     * empties the adapter's data.
     */
    public List<ReportDetails>    patients;
    public ReportDetails          patient;
    public BillGroup bill;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter patientAdapter;
    public RecyclerView            patientRecycler;
    public LinearLayout navLayout;
    public androidx.appcompat.widget.Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public LinearLayout searchingLayout;
    public LinearLayout dataLayout;
    public LinearLayout noRecordsLayout;
    public LinearLayout            patientNumberLayout;
    public ListView reportList;
    public ReportAdapter           reportAdapter;
    public ProgressBar progressBar;
    public DateFormatter dateFormatter;
    public TextView sampleDateView;
    /**
     * Search mode: 0 for name (the default) and 1 for mobile number. PatientSearchTask reads it
     * when it builds its URL.
     */
    public int    searchType;
    public TextView closeButton;

    public TextView searchByNameView;
    public TextView searchByMobileView;
    public EditText searchEditText;
    public ImageView clearButton;


    public TextView dialogPatientName;
    public TextView dialogAge;
    public TextView dialogReferringDoctor;
    public TextView dialogRegId;
    public TextView dialogReportDate;
    public TextView dialogReportId;
    public TextView dialogSampleId;
    /**
     * Pixel width of the display, read once in onCreate and used to size the report info dialog.
     */
    public int screenWidth;
    /**
     * Outcome of the last LoadReportsTask: 0 for success, 1 when offline with no list to show, 2
     * for a connection or parse problem. It is set in the background and turned into a toast in
     * onPostExecute.
     */
    public int loadState = 0;
    public boolean isTablet;

    /**
     * Runs on LoadReportsTask's background thread. It builds the URL from the session token and
     * the sortOrder of the patient at index, then reads the whole response in 1024-character
     * chunks into responseBody.
     */
    public static void fetchReport(HistoryActivity activity, String token, int index) {
        try {
            // The id sent is the sortOrder of the patient at index. An index out of range throws
            // here, and the outer catch leaves responseBody holding its previous value.
            String url = AppUtils.patientTestListUrl + "?token=" + token + "&id="
                    + activity.patients.get(index).sortOrder;
            StringBuilder sb = new StringBuilder();
            String result;
            try {
                HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                char[] cbuf  = new char[1024];
                int    nRead;

                while (-1 != (nRead = reader.read(cbuf))) {
                    sb.append(cbuf, 0, nRead);
                }

                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request stores "" rather than null, so parseReportList sees an empty
                // body and leaves reports empty.
                result = "";
            }
            activity.responseBody = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills reports from responseBody. reports is cleared first, so a null, empty or unparseable
     * body always leaves no reports. Entries are added only at the end of each loop pass, so any
     * exception keeps the earlier entries and drops that entry and all later ones.
     */
    public static void parseReportList(HistoryActivity activity) {
        activity.reports.clear();
        try {
            String response = activity.responseBody;
            if (response != null && !response.equals("")) {
                JSONObject myObject = new JSONObject(activity.responseBody);
                // isNull is true when "code" is missing or JSON null; the value of the code is not
                // checked.
                if (!myObject.isNull("code")) {
                    JSONArray reportArray = myObject.getJSONArray("labReportList");
                    for (int i = 0; i < reportArray.length(); i++) {
                        LabReport item = new LabReport();
                        JSONObject dataObj = reportArray.getJSONObject(i);
                        // The get* calls throw when a key is missing or has the wrong type, which
                        // ends the loop. The opt* calls return "" instead.
                        JSONObject reportIdObj = dataObj.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj5 ", " " + reportIdObj.toString());
                        item.testName = reportIdObj.getString("testName");
                        item.id = dataObj.getLong("labReportId");
                        // Instant.parse expects an ISO-8601 date-time string; any other format
                        // throws and ends parsing.
                        item.startTime = Instant.parse(dataObj.getString("reportDate"));
                        item.completedTests = dataObj.getInt("completedTests");
                        item.labReportIndex = dataObj.optString("labReportIndex");
                        // dateText holds autoSampleID; the info dialog shows it as the sample id.
                        item.dateText = dataObj.optString("autoSampleID");
                        item.age = dataObj.optString("age");

                        JSONObject userObj = dataObj.getJSONObject("userDetailsId");
                        // patient and bill are activity-wide and replaced on every entry, so after
                        // the loop they hold only the last entry's values. The report info dialog
                        // reads the patient from here and each report's own bill from item.group.
                        activity.patient = new ReportDetails();
                        activity.patient.sortOrder = userObj.getInt("id");
                        activity.patient.subject = userObj.optString("fullName");
                        activity.patient.author = userObj.optString("age");
                        activity.patient.description = userObj.optString("sex");
                        activity.patient.version = userObj.getInt("labUserId");
                        activity.patient.reference = userObj.optString("patientType");
                        activity.patient.comment = userObj.optString("contact");
                        activity.patient.location = userObj.optString("labPatientId");
                        activity.patient.category = userObj.optString("designation");
                        item.fullName = userObj.optString("fullName");
                        item.designation = userObj.optString("designation");

                        // The report's group and the activity-wide bill are the same object, so
                        // the bill fields set below land on this report.
                        activity.bill = item.group = new BillGroup();
                        JSONObject billObj = dataObj.getJSONObject("billId");
                        // The result is discarded, but the call still throws when Id is missing or
                        // not an integer, stopping parsing just as the required fields above do.
                        billObj.getInt("Id");
                        activity.bill.count = billObj.getInt("billAdvance");
                        activity.bill.rank = billObj.getInt("billTotalAmount");
                        activity.bill.name = billObj.optString("billReferal");
                        billObj.getInt("isComplete");
                        // Reached only after every required field of this entry has parsed, so a
                        // report is never added half-filled.
                        activity.reports.add(item);
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Something went wrong please try again",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in order: analytics, toolbar and drawer, status bar, session,
     * orientation, views, search listeners and lists, and the report click handler. No data is
     * loaded here; reports appear only after a patient is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);




        // Logs a screen_view event that carries a fixed screen name and the runtime class name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String name = getClass().getSimpleName();
        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.SCREEN_NAME, "History Activity");
        bundle1.putString(FirebaseAnalytics.Param.SCREEN_CLASS, name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle1);
        Log.i("Test_analytics", "  Screen : " + name);

        /*---------nav bar */
        // Set up the toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout =  findViewById(R.id.navLayoutdashboard);
        // The toggle links the toolbar's home button to the drawer; onPostCreate and
        // onConfigurationChanged keep its icon in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.nav_bar_layout,  navLayout, false);
        navLayout.addView(view);

        // Navigation entries are wired by NavigationMenu inside the nav_bar_layout view added just
        // above.
        NavigationMenu navigationMenu = new NavigationMenu(this);
        navigationMenu.setupNavigation(drawerLayout);

        /** status bar customisation */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring needs API 21 or later; older devices keep the theme's default
            // bar.
            Window window = getWindow();
            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        context  = HistoryActivity.this;
        database = new DatabaseHelper(this);
        session  = new Badge();
        // The stored record with id 1 replaces the Badge created on the line above. Its caption is
        // the token sent with every request on this screen.
        session  =  database.getDeveloper(1);
        dateFormatter = new DateFormatter();


        // Tablets are held in landscape and phones in portrait, judged by the isTablet boolean
        // resource.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if(isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dataLayout          = (LinearLayout) findViewById(R.id.dataLayout);
        noRecordsLayout     = (LinearLayout) findViewById(R.id.noRecords);
        patientNumberLayout =(LinearLayout)  findViewById(R.id.recyclerPateintnumber);
        reportList =         (ListView) findViewById(R.id.list2);

        // This local shadows the field. It refers to the same view, and the text watcher below
        // captures this local.
        LinearLayout noRecordsLayout = (LinearLayout) findViewById(R.id.noRecords);
        searchingLayout = (LinearLayout) findViewById(R.id.searching);
        progressBar     =         (ProgressBar) findViewById(R.id.progressbar_loading);
        searchEditText  =         (EditText) findViewById(R.id.autoCompleteTextView);
        clearButton     =         (ImageView) findViewById(R.id.imgViewClear);
        // Emptying the field fires the text watcher with empty text, which clears the patient list
        // and shows the data layout again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        /** get device screen width*/
        DisplayMetrics displayMetrics=getApplication().getResources().getDisplayMetrics();
        // Taken from the application's display metrics once; a later rotation does not update it.
        screenWidth = displayMetrics.widthPixels;
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Trimmed, so text made only of spaces counts as empty and clears the results.
                boolean isEmpty = searchEditText.getText().toString().trim().length() == 0;

                if (isEmpty) {
                    // The shared list is cleared and a fresh adapter is set over it, so no stale
                    // patient rows remain.
                    patients.clear();
                    patientAdapter = new PatientAdapter((ArrayList)patients);
                    patientAdapter.notifyDataSetChanged();
                    patientRecycler.setAdapter(patientAdapter);
                    dataLayout.setVisibility(View.VISIBLE);
                    noRecordsLayout.setVisibility(View.GONE);
                    patientNumberLayout.setVisibility(View.GONE);
                } else {
                    // Uses the untrimmed text, so searches begin at the third character: "ab" does
                    // nothing and "abc" starts a PatientSearchTask. Each further keystroke starts
                    // another task.
                    if(s.length()>2){
                        patientNumberLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        noRecordsLayout.setVisibility(View.GONE);
                        if(s.toString().contains("")){
                            // Spaces are replaced with %20 before the keyword reaches
                            // PatientSearchTask.
                            String keyWord = s.toString().replace(" ", "%20");
                            new PatientSearchTask(keyWord).execute();
                        }else {
                            new PatientSearchTask(s.toString()).execute();
                        }


                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchingLayout.setVisibility(View.VISIBLE);
        searchByNameView =(TextView) findViewById(R.id.tvSearchPatientName);
        searchByMobileView =(TextView) findViewById(R.id.tvSearchMobNo);
        // Name mode: clears the field (which also clears the results through the watcher),
        // switches to a text keyboard, highlights this tab and sets searchType 0.
        searchByNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                searchByNameView.setTextColor(getResources().getColor(R.color.White));
                searchByMobileView.setTextColor(getResources().getColor(R.color.blue_900));
                searchEditText.setHint("Enter Patient Name");
                searchType = 0;
            }
        });
        // Mobile mode: same reset with a number keyboard and searchType 1. Clearing focus hides
        // the cursor until the user taps the field.
        searchByMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchByMobileView.setTextColor(getResources().getColor(R.color.White));
                searchByNameView.setTextColor(getResources().getColor(R.color.blue_900));
                searchEditText.setHint("Enter Mobile Number");
                searchType = 1;
                searchEditText.clearFocus();
            }
        });

        // The watcher and click listeners above use these lists, so they must exist before any
        // edit reaches those listeners.
        reports         = new ArrayList<LabReport>();
        filteredReports = new ArrayList<LabReport>();


        patients        = new ArrayList<ReportDetails>();
        patientRecycler = (RecyclerView) findViewById(R.id.recyclePatientNo);
        layoutManager   = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        patientRecycler.setLayoutManager(layoutManager);


        // Positions index the adapter's reportItems, which holds header rows as well as report
        // rows.
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps read the rows the list shows. A patient search empties the field
                // filteredReports while those rows stay on screen.
                List<LabReport> filteredReports = reportAdapter.reportItems;
                try {
                  // Started for every tapped row, header rows included, before the row type is
                  // checked; it gets the row's report id and the session token.
                  new LabReportFetchTask(filteredReports.get(position).id,session.caption).execute();

                    // 0-reports,1-dates rows
                    if (filteredReports.get(position).rowType != 1) {
                        Intent intent;
                        // Offline, a report opens only if the local database has it; online it
                        // always opens.
                        if(!AppUtils.isNetworkConnected(getApplicationContext())){
                            if (database.hasLabReport(filteredReports.get(position).id)) {
                        int[] reportIds = new int[1];
                        String[] names = new String[1];
                        // The long id is turned into an int through its string form. A value above
                        // Integer.MAX_VALUE, such as 3000000000, makes parseInt throw; the catch
                        // below swallows it and nothing opens.
                        reportIds[0] = Integer.parseInt(String.valueOf(filteredReports.get(position).id));
                        names[0] = filteredReports.get(position).testName;
                        String Patientname = filteredReports.get(position).fullName;
                        intent = new Intent(view.getContext(), SlidingReportView.class);
                        // SlidingReportView gets one-element arrays of report id and test name,
                        // plus the patient name and designation.
                        intent.putExtra("Array_Report_ID", reportIds);
                        intent.putExtra("Array_Report_Name", names);
                        intent.putExtra("Name", Patientname);
                        intent.putExtra("designation",filteredReports.get(position).designation);

                        startActivity(intent);

                    } else {
                        Toast.makeText(getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                    }
                        }else{
                            int[] reportIds = new int[1];
                            String[] names = new String[1];
                            reportIds[0] = Integer.parseInt(String.valueOf(filteredReports.get(position).id));
                            names[0] = filteredReports.get(position).testName;
                            String Patientname = filteredReports.get(position).fullName;
                            intent = new Intent(view.getContext(), SlidingReportView.class);
                            intent.putExtra("Array_Report_ID", reportIds);
                            intent.putExtra("Array_Report_Name", names);
                            intent.putExtra("Name", Patientname);
                            intent.putExtra("designation",filteredReports.get(position).designation);

                            startActivity(intent);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The drawer toggle must see configuration changes so its icon matches the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    /**
     * Only the home/up item is handled here, as a back press; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * syncState after the activity is restored makes the toggle icon match whether the drawer is
     * open.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Loads and shows the reports of the patient at reportIndex in the patients list. That list
     * must still hold the chosen patient when doInBackground runs, because fetchReport reads it
     * there.
     */
    public class LoadReportsTask extends AsyncTask<Void, Void, Void> {
        public int reportIndex;
        public LoadReportsTask(int reportIndex) {
            this.reportIndex = reportIndex;
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            patientNumberLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            // Reset on each run so an error from the previous load does not raise a toast now.
            loadState = 0;
        }

        @Override
        public Void doInBackground(Void[] params) {
            try {
                // Offline, no request is made and whatever reports holds from the previous load is
                // sorted and shown again.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    if (reports == null) {
                        loadState = 1;
                    } else {
                        Collections.sort(reports);
                    }
                } else {
                    fetchReport(HistoryActivity.this, session.caption, reportIndex);

                    // A failed read stores "" rather than null, so it still goes to
                    // parseReportList, which then leaves reports empty.
                    if (responseBody != null) {
                        parseReportList(HistoryActivity.this);
                        Collections.sort(reports);
                    } else {
                        loadState = 2;
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while fetching, parsing or sorting is reported as a
                // connection problem.
                loadState = 2;
            }
            return null;
        }

        /**
         * Runs on the main thread. It walks the sorted reports, inserts a header copy (rowType 1)
         * before each report whose group differs by AppUtils.classifyDate, then fills a new
         * ReportAdapter. For example, [R1, R2, R3] might become [H, R1, R2, H, R3].
         */
        @Override
        public void onPostExecute(Void param) {
            LabReport newItem2      = null;
            int  index             = 0;
            LocalDateTime goToInfo;
            LocalDateTime nextInfo;
            Collections.sort(reports);
            List<LabReport>         reports2 = reports;
            // Header and report rows are new LabReport copies, so setting rowType on them never
            // changes the objects in reports.
            filteredReports.clear();
            try {
                // Needs a non-null body and at least one report; otherwise the list is hidden and
                // the searching layout is shown.
                if ((responseBody != null)&& (reports2.size()!=0)) {
                    searchingLayout.setVisibility(View.GONE);
                    reportList.setVisibility(View.VISIBLE);
                    boolean dateFlag = true;
                    boolean dateFlag4 = true;
                    int lastdayCount = 0;
                    // Starts as the first report, so that report never triggers the day-change
                    // header of the third bucket.
                    goToInfo = new LocalDateTime(reports2.get(0).startTime);
                    new PrettyTime().format(goToInfo.toDate(TimeZone.getTimeZone("IST")));

                    while (index < reports2.size()) {
                        nextInfo = new LocalDateTime(reports2.get(index).startTime);
                        new PrettyTime().format(nextInfo.toDate(TimeZone.getTimeZone("IST")));

                        // classifyDate is called once per branch test. Bucket 1 gets a single
                        // header before its first report; bucket 2 gets a header whenever the week
                        // distance below changes; every other value goes to the third branch.
                        if (AppUtils.classifyDate(nextInfo)
                                == 1) {
                            // One header only, before the first report in this bucket.
                            if (dateFlag) {
                                dateFlag = false;
                                filteredReports.add(new LabReport(reports2.get(index)));
                                filteredReports.get(filteredReports.size() - 1).rowType = 1;
                            }
                        } else if (AppUtils.classifyDate(nextInfo)
                                == 2) {
                            DateTimeUtils.MillisProvider millisProvider = DateTimeUtils.SYSTEM_MILLIS_PROVIDER;
                            long currentTimeMillis = System.currentTimeMillis();
                            Chronology chronology = DateTimeUtils.getChronology(ISOChronology.getInstance());

                            // Converts the current instant to the default zone's wall-clock millis
                            // expressed as UTC, so reading the week in UTC gives the local week.
                            long localMillis = chronology.getZone().getMillisKeepLocal(
                                    DateTimeZone.UTC, currentTimeMillis);

                            // days between today and the report date
                            int daysBetween1 = Math.abs(chronology.withUTC()
                                    .weekOfWeekyear().get(localMillis) - nextInfo.getWeekOfWeekyear());

                            // daysBetween1 is the absolute difference in week-of-weekyear between
                            // now and the report, not a day count. With now in week 20, reports in
                            // weeks 20, 19 and 19 give 0, 1 and 1. lastdayCount starts at 0, so
                            // the week-20 report gets no header, the first week-19 report gets one
                            // and the second does not.
                            if (daysBetween1 != lastdayCount) {
                                LabReport newItem;
                                newItem = new LabReport(reports2.get(index));
                                filteredReports.add(newItem);
                                filteredReports.get(filteredReports.size() - 1).rowType = 1;

                            }
                            lastdayCount = daysBetween1;
                        } else {
                            // One header only, before the first report that falls in this third
                            // bucket.
                            if (dateFlag4) {
                                dateFlag4 = false;
                                newItem2 = new LabReport(reports2.get(index));
                                filteredReports.add(newItem2);
                                filteredReports.get(filteredReports.size() - 1).rowType = 1;

                            }
                            // Another header whenever the day of month differs from the previous
                            // report's, which may belong to a different bucket.
                            if (goToInfo.getDayOfMonth()
                                    != nextInfo.getDayOfMonth()) {
                                newItem2 = new LabReport(reports2.get(index));
                                filteredReports.add(newItem2);
                                filteredReports.get(filteredReports.size() - 1).rowType = 1;
                            }
                        }
                        // Every report gets its own row after any header added for it. Its rowType
                        // is not set here, so it keeps the value copied from the source report.
                        newItem2 = new LabReport(reports2.get(index));
                        filteredReports.add(newItem2);
                        // Remembered for the day-of-month comparison with the next report.
                        goToInfo = nextInfo;
                        index++;
                    }
                    // A new adapter is built for each load, so rows from an earlier patient are
                    // never mixed in.
                    reportAdapter = new ReportAdapter();


                    // Rows are copied in order. Each header's index in reportItems is recorded, so
                    // [H, R, R, H, R] gives separator positions {0, 3}.
                    for (int j = 0; j < filteredReports.size(); j++) {

                        if (filteredReports.get(j).rowType == 1) {
                            reportAdapter.reportItems.add(filteredReports.get(j));
                            // save separator position
                            reportAdapter.separatorPositions.add(reportAdapter.reportItems.size() - 1);
                            reportAdapter.notifyDataSetChanged();
                        } else {
                            reportAdapter.reportItems.add(filteredReports.get(j));
                            reportAdapter.notifyDataSetChanged();
                        }
                    }




                } else {
                    reportList.setVisibility(View.INVISIBLE);
                    searchingLayout.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                AppUtils.logStackTrace(e);
                e.printStackTrace();
            }
            // Runs on both branches. On the empty branch reportAdapter is still the previous
            // load's adapter, or null, while the list stays hidden.
            reportList.setAdapter(reportAdapter);
            // Only one toast is shown, chosen by the state set in doInBackground.
            if (loadState == 1) {
                Toast.makeText(HistoryActivity.this, "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            } else if (loadState == 2) {
                Toast.makeText(HistoryActivity.this, "Connection problem ", Toast.LENGTH_SHORT).show();
            }
            // Hidden last, after the catch above, so the spinner is cleared even when building the
            // rows fails.
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Shows headers and reports in one ListView through two view types. reportItems and
     * separatorPositions are filled together by LoadReportsTask, so a position is in the set
     * exactly when its item's rowType is 1. The inflater comes from the context field, so the
     * adapter must be created after onCreate sets it.
     */
    public class ReportAdapter extends BaseAdapter {
        public final ArrayList<LabReport> reportItems        = new ArrayList<LabReport>();
        public final TreeSet<Integer>    separatorPositions = new TreeSet<Integer>();
        public final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Type 1 for header positions and 0 for reports; both must stay below getViewTypeCount's
         * 2.
         */
        @Override
        public int getItemViewType(int position) {
            return separatorPositions.contains(position) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return reportItems.size();
        }

        @Override
        public Object getItem(int position) {
            return reportItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter.isEnabled returns true, so header rows can still be tapped; the click
         * handler skips them by rowType.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Recycled views always come from rows of the same type because getItemViewType splits
         * them. Header holders fill only reportNameView; report holders fill all four views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder = null;
            boolean        types2      = separatorPositions.contains(position);
            final LabReport          item = reportItems.get(position);

            if (convertView == null) {
                holder = new ReportViewHolder();

                // Header layout: only the separator text view is looked up.
                if (types2) {
                    if (types2) {
                        convertView = inflater.inflate(R.layout.report_list_separator, parent,     // root
                                false); // attach flag
                        holder.reportNameView = (TextView) convertView.findViewById(R.id.tvSeparator);
                    }


                } else {
                    convertView = inflater.inflate(R.layout.list_layout, parent, false);

                    holder.nameView       = (TextView) convertView.findViewById(R.id.patientNameReportList);
                    holder.reportNameView = (TextView) convertView.findViewById(R.id.reportListReportName);
                    holder.statusView     = (TextView) convertView.findViewById(R.id.isCompleteStatus);
                    holder.imageView      = (ImageView) convertView.findViewById(R.id.imageView);

                }
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            new LocalDateTime(item.startTime);

            // if its a report row set the report name and completed test icon.
            if (item.rowType == 0) {
                holder.nameView.setText(item.fullName.trim());
                holder.reportNameView.setText(item.testName.trim());

                // The marker shows only when completedTests is 0 and is hidden otherwise, since
                // recycled rows keep their last visibility.
                if (item.completedTests == 0) {
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }

                /**
                 * report info dialoge.
                 */
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on each tap; the dialog and its views are not reused between taps.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.report_info_dialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());

                        // 95% of the screen width, e.g. 1080 px gives 1026 px; the height wraps
                        // its content.
                        double width = .95 * screenWidth;
                        int iWidth = (int) width;
                        lp.width = iWidth;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(lp);
                        dialog.setTitle("Report Details");
                        LinearLayout lBarcode = dialog.findViewById(R.id.layoutBarcode);

                        lBarcode.setVisibility(View.GONE);
                        dialogPatientName = dialog.findViewById(R.id.tvPatientName);
                        // Name, sex and reg id come from the activity-wide patient, the
                        // referring doctor from this row's bill.
                        dialogPatientName.setText(patient.subject);
                        dialogAge = dialog.findViewById(R.id.tvPAge);
                        String ageString = item.age;
                        // An age that is not an integer string is shown as sent.
                        String ageFormat=AppUtils.formatDuration(ageString);
                        dialogAge.setText(ageFormat + " / " + patient.description);
                        dialogReferringDoctor = dialog.findViewById(R.id.tvReferringDoctor);
                        dialogReferringDoctor.setText(item.group.name);
                        dialogRegId = dialog.findViewById(R.id.tvRegId);
                        // Prefixing "" makes this a string, so setText shows the number instead of
                        // treating the int as a resource id.
                        dialogRegId.setText("" + patient.version);

                        dialogReportDate = dialog.findViewById(R.id.tvReportDate);
                        Date date1;
                        // Date conversion errors are caught so one bad date leaves only that field
                        // blank and the dialog still opens.
                        try {
                            LocalDateTime nextInfo
                        = new LocalDateTime(
                              item.startTime);
                            date1 = nextInfo.toDate();
                            dialogReportDate.setText(dateFormatter.formatGmt11(date1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialogReportId = dialog.findViewById(R.id.tvReportID);
                        dialogReportId.setText("" + item.labReportIndex);

                        sampleDateView = dialog.findViewById(R.id.tvSampleDate);
                        Date date2;
                        try {
                            LocalDateTime nextInfo
                                    = new LocalDateTime(
                                    item.endTime);
                            date2 = nextInfo.toDate();
                            sampleDateView.setText(dateFormatter.formatGmt11(date2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        dialogSampleId = dialog.findViewById(R.id.tvSampleId);
                        dialogSampleId.setText("" + item.dateText);
                        /**
                         * close the dialoge.
                         * */
                        dialog.setCancelable(false);
                        // The dialog is not cancelable, so this button is the only way to close
                        // it.
                        closeButton = (TextView) dialog.findViewById(R.id.btnDiaClose);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                // if section row set only heading.
            } else {
                // Both references are midnights of the current default zone: today and yesterday.
                AbstractInstant dateTime   = (new DateTime()).withTimeAtStartOfDay();
                AbstractInstant dateTime34 = (new DateTime()).withTimeAtStartOfDay().minusDays(1);
                String                      days      = dateTime34.compareTo(item.startTime)
                        >= 0 ? Days.daysBetween(
                        item.startTime, new DateTime()).getDays() + 1 + " days ago" : "";
                // For reports from the start of yesterday or earlier, the label is full days until
                // now plus one. Report on day 8 at 09:00 and now day 10 at 15:00: 2 days plus one
                // gives "3 days ago". A report on day 9 at 10:00 gets "Yesterday", and one from
                // after midnight today gets "Today".
                if (days.isEmpty()) {
                    days = dateTime.compareTo(item.startTime)
                            < 0 ? "Today" : "Yesterday";
                }

                holder.reportNameView.setText(days);
            }

            return convertView;
        }
    }

    /**
     * One holder type for both row kinds; header rows set only reportNameView and leave the rest
     * null.
     */
    public static class ReportViewHolder {
        public TextView  nameView;
        public TextView  reportNameView;
        public TextView  statusView;
        public ImageView imageView;
    }

    /**
     * Searches patients and fills the patients list. Its own responseBody shadows the activity's,
     * so a search never disturbs a loaded report body.
     */
    public class PatientSearchTask extends AsyncTask<Void, Void, Void> {

        public String requestUrl;
        public String responseBody;
        public String query;
        public PatientSearchTask(String query) {
            this.query = query;
        }

        @Override
        public Void doInBackground(Void[] params) {

            // Mobile mode sends the query unencoded with type=0; name mode encodes it with
            // Uri.encode and sends type=1.
            if(searchType == 1){
                requestUrl = AppUtils.patientNameSearchUrl+query+"/?token="
                        + session.caption.trim()+"&type=0";
            }else{
                requestUrl = AppUtils.patientNameSearchUrl+Uri.encode(query)+"/?token="
                        + session.caption.trim()+"&type=1";
            }
            String      url            = requestUrl;
            String      result         = "";
            HttpsURLConnection urlConnection = null;
            InputStreamReader reader = null;

            try {
                StringBuilder sb   = new StringBuilder();
                try {
                    URL url2 = new URL(url);
                    urlConnection = (HttpsURLConnection) url2.openConnection();
                    reader = new InputStreamReader(urlConnection.getInputStream());

                    char[] cbuf  = new char[1024];
                    int    nRead = 0;

                    while (-1 != (nRead = reader.read(cbuf))) {
                        sb.append(cbuf, 0, nRead);
                    }

                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reader and connection are closed on success and failure alike. On failure
                    // result stays "", which onPostExecute shows as no records.
                    ApiClient.closeQuietly(reader, urlConnection);
                }

                responseBody = result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The old results are cleared and the adapter is told straight away, so stale rows
            // disappear even if parsing fails below.
            patients.clear();
            if (patientAdapter != null) patientAdapter.notifyDataSetChanged();
            try{

                filteredReports.clear();
                patients.clear();
                // An empty body from a failed request shows the no-records layout.
                if ((responseBody != null)&&(!responseBody.equals(""))) {
                    JSONObject myObject    = new JSONObject(responseBody);
                    // Only a code of 200 fills the list; any other code shows no records, and a
                    // body without a code throws into the catch below.
                    int        patientSize = myObject.getInt("code");
                    // Only code 200 fills the list. An empty patientList at code 200 leaves the
                    // list empty.
                    if (patientSize == 200) {
                        JSONArray patientLlist = myObject.getJSONArray("patientList");
                        if (patientLlist.length() > 0) {
                            for (int i = 0; i < patientLlist.length(); i++) {
                                JSONObject dataObj = patientLlist.getJSONObject(i);
                                ReportDetails patient = new ReportDetails();
                                // optInt yields 0 when id is missing; this sortOrder is the id
                                // fetchReport later sends for the patient.
                                patient.sortOrder = dataObj.optInt("id");
                                patient.subject= dataObj.optString("fullName");
                                patient.description= dataObj.optString("sex");
                                patient.author= dataObj.optString("age");
                                patients.add(patient);
                            }
                            // The adapter gets the same list object that was just filled. The
                            // layouts are left as the text watcher set them.
                            patientAdapter = new PatientAdapter((ArrayList) patients);
                            patientRecycler.setAdapter(patientAdapter);


                        }
                    }else{
                        searchingLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        patientNumberLayout.setVisibility(View.GONE);
                        noRecordsLayout.setVisibility(View.VISIBLE);
                    }

                }else{
                    searchingLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    patientNumberLayout.setVisibility(View.GONE);
                    noRecordsLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows search results and hands taps to HistoryLoadClickListener with the adapter and the row
     * position. It holds a reference to the list it is given, so changes to the activity's
     * patients list show up here.
     */
    public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.PatientViewHolder> {
        public ArrayList<ReportDetails> patients;
        /**
         * Exposes the outer activity for code that receives this adapter, such as the click
         * listener.
         */
        public HistoryActivity activity = HistoryActivity.this;

        public PatientAdapter(ArrayList<ReportDetails> patients) {
            this.patients = patients;
        }

        @Override
        public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.registeredpatientname, parent, false);
            return new PatientViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PatientViewHolder holder, final int position) {
            // Binding is skipped when the list is empty, as happens after a clear.
            if (patients.size() != 0){
                // The row reads name, two tabs, sex, then age in parentheses: "Name\t\tM  (30)".
                holder.nameView.setText(patients.get(position).subject + "\t\t" + patients.get(position).description
                        + "  (" + patients.get(position).author + ")");

                // A new listener is set on each bind, so a recycled row always reports its current
                // position.
                holder.itemLayout.setOnClickListener(new HistoryLoadClickListener(this,position));
            }

        }

        @Override
        public int getItemCount() {
            return patients.size();
        }

        /**
         * Caches the name text and the clickable row layout so binding does not repeat
         * findViewById.
         */
        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public LinearLayout itemLayout;

            public PatientViewHolder(View itemView) {
                super(itemView);
                nameView  = (TextView) itemView.findViewById(R.id.txtregisteredpatientname);
                itemLayout  = (LinearLayout) itemView.findViewById(R.id.registeredPatient);

            }
        }
    }




}
