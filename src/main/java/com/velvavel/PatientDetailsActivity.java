/*
 * Shows one lab report's patient in the header and a list of that patient's reports, grouped under
 * date header rows. onCreate takes the report id from the intent and fetches that report's JSON
 * over HTTPS, using the stored badge caption as the token. The task's onPostExecute parses the
 * JSON into the activity's fields, then starts LoadReportsTask, so the patient id it needs from
 * reportDetails is set first when parsing gets that far. LoadReportsTask calls fetchReportList and
 * parseReportList on a worker thread, then builds displayedReports with header copies and hands it
 * to ReportAdapter. Tapping a non-header row opens SlidingReportView for that report and finishes
 * this activity.
 */
package com.velvavel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.LabReportFetchTask;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.LabReport;
import app.model.CounterItem;
import app.model.LabelledCount;
import app.model.ReportDetails;
import app.model.ReportRecord;
import app.model.BillGroup;
import app.util.AppUtils;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.ocpsoft.prettytime.PrettyTime;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields are shared state. Background methods write them on a worker thread, and the UI
 * callbacks, the adapter and its info dialog read them afterwards, so the order in which the tasks
 * run decides what each reader sees.
 */
public class PatientDetailsActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public TextView patientNameText, ageText, referringDoctorText, regIdText, reportDateText, reportIdText, sampleDateText, sampleIdText, closeButton, pageText;
    /**
     * Starts as the report read from the database in onCreate and is replaced by the report parsed
     * in onCreate's task once parsing reaches that step.
     */
    public LabReport reportItem;
    /**
     * Patient details. After LoadReportsTask has run they belong to the last entry of the report
     * list rather than to the report opened in onCreate.
     */
    public ReportDetails reportDetails;
    public BillGroup bill;
    public Toolbar toolbar;
    public ReportAdapter adapter;
    public Context context;
    public Bundle extras;
    public CounterItem counterItem;
    /**
     * Format rows of the opened report, filled from the top-level "reportFormat" array.
     */
    public ArrayList<ReportRecord> reportRecords;
    public ArrayList<LabelledCount> reportValues;
    public LabelledCount reportValue;
    public Badge badge;
    public DatabaseHelper db;
    public Long reportId;
    /**
     * Response body of the single-report request. It is written only by the worker thread in
     * onCreate and read in that task's onPostExecute.
     */
    public String reportJson;
    /**
     * allReports holds one entry per parsed report. displayedReports holds the same reports in
     * sorted order, with header copies inserted, and its indices match the ListView positions used
     * by the click listener.
     */
    public List<LabReport> allReports, displayedReports;
    public LinearLayout noRecordsLayout;
    public ListView listView;
    /**
     * Response body of the report-list request. It stays null if fetchReportList fails before its
     * request starts, and is set to "" if the request or read fails.
     */
    public String reportListJson;
    /**
     * 0 means no problem. 1 is set when the device is offline and allReports is null. 2 is set
     * when the list fetch yields null or doInBackground throws. LoadReportsTask.onPostExecute
     * shows a toast for 1 and for 2.
     */
    public int loadStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_details);

        // setStatusBarColor is only available from API 21. Translucent status must be cleared and
        // system bar backgrounds enabled for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        db = new DatabaseHelper(this);
        // badge.caption is sent as the token in every request this activity makes, including the
        // one in the click listener.
        badge = db.getDeveloper(1);
        reportItem = db.getLabReport();
        db.getDoctor();

        extras = getIntent().getExtras();
        // The activity must be started with extras. A missing "report_id" key yields 0 from
        // getLong, and that value is then sent as labReportId.
        reportId = extras.getLong("report_id");

        reportValues = new ArrayList<>();
        reportRecords = new ArrayList<>();
        allReports = new ArrayList<>();
        displayedReports = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.progresss);

        // Runs the network read off the UI thread. onPostExecute runs on the UI thread after
        // doInBackground returns, which is why it can touch views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // url is reused later to hold the response body.
                String url = AppUtils.reportViewUrl + "?token=" + badge.caption
                        + "&labReportId=" + reportId;
                Log.i("Test_called_Pdetail", " " + reportId);

                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        // Reads the whole response in 1024-character chunks. InputStreamReader is
                        // created without a charset, so the platform default decodes the bytes.
                        HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                        InputStream in = urlConnection.getInputStream();
                        InputStreamReader isw = new InputStreamReader(in);
                        char[] cbuf = new char[1024];
                        int len;

                        while ((len = isw.read(cbuf)) != -1) {
                            stringBuilder.append(cbuf, 0, len);
                        }

                        url = stringBuilder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any connection or read failure leaves "" rather than null. That passes
                        // the null check in onPostExecute, and then new JSONObject("") throws and
                        // is caught, so nothing gets parsed.
                        url = "";
                    }
                    reportJson = url;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                //parse json data
                if (reportJson != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(reportJson);
                        // Only a response whose code is 200 is parsed. Any other code shows a
                        // toast and leaves every parsed field unset.
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray reportValuesArray = jsonObject.getJSONArray("reportValues");
                            for (int i = 0; i < reportValuesArray.length(); i++) {
                                JSONObject reportValuesObject = reportValuesArray.getJSONObject(i);
                                reportValue = new LabelledCount();
                                // The results of these reads are discarded, but a missing or
                                // non-numeric key still throws JSONException and ends the whole
                                // parse at this point.
                                reportValuesObject.getInt("reportForId");
                                reportValuesObject.getInt("order");
                                reportValue.label = reportValuesObject.getString("value");
                                // "highlight" is stored in total and "index" in count.
                                reportValue.total = reportValuesObject.getInt("highlight");
                                reportValue.count = reportValuesObject.getInt("index");
                                reportValues.add(reportValue);
                            }
                            JSONObject reportObject = jsonObject.getJSONObject("labReportData");

                            //user details
                            reportDetails = new ReportDetails();
                            JSONObject userDetailsObject = reportObject.getJSONObject("userDetailsId");
                            // sortOrder receives the patient's id. fetchReportList later sends it
                            // as the id parameter, so the report list depends on this value.
                            reportDetails.sortOrder = userDetailsObject.getInt("id");
                            reportDetails.subject = userDetailsObject.getString("fullName");
                            reportDetails.author = userDetailsObject.getString("age");
                            reportDetails.description = userDetailsObject.getString("sex");
                            reportDetails.version = userDetailsObject.getInt("labUserId");
                            reportDetails.reference = userDetailsObject.getString("patientType");
                            reportDetails.comment = userDetailsObject.getString("contact");
                            reportDetails.location = userDetailsObject.getString("labPatientId");

                            //bill details
                            bill = new BillGroup();
                            JSONObject billObject = reportObject.getJSONObject("billId");
                            // Discarded reads. As above, a missing key aborts the parse.
                            billObject.getInt("Id");
                            bill.count = billObject.getInt("billAdvance");
                            bill.rank = billObject.getInt("billTotalAmount");
                            bill.name = billObject.getString("billReferal");
                            billObject.getInt("isComplete");

                            //reportItem details
                            counterItem = new CounterItem();
                            JSONObject reportItemObject = reportObject.getJSONObject("reportID");
                            Log.i("Test_ reportID Obj2 ", " " + reportItemObject.toString());
                            counterItem.index = reportItemObject.getInt("testID");
                            counterItem.label = reportItemObject.getString("testName");
                            reportItemObject.getInt("ageFlag");

                            // Replaces the report loaded from the database in onCreate.
                            reportItem = new LabReport();
                            reportItem.id = reportObject.getLong("labReportId");
                            String reportIdString = "" + reportId;
                            reportItem.reportFormatId = reportObject.getString("reportFormatId");
                            reportItem.dateText = reportObject.getString("autoSampleID");
                            reportItem.manualSampleId = reportObject.getString("manualSampleID");
                            // Instant.parse takes ISO-8601 text. Other text throws
                            // IllegalArgumentException, which the catch below also swallows,
                            // leaving the later fields unset.
                            reportItem.startTime = Instant.parse(reportObject.getString("reportDate"));
                            reportItem.endTime = Instant.parse(reportObject.getString("sampleDate"));
                            reportItem.totalTests = reportObject.getString("totalTests");
                            reportItem.completedTests = reportObject.getInt("completedTests");
                            reportItem.isProfile = reportObject.getString("isProfile");
                            reportItem.isSynced = reportObject.getInt("isSynced");
                            reportItem.submissionId = reportObject.getString("submissionId");
                            reportItem.labId = reportObject.getString("labId");
                            reportItem.labReportIndex = reportObject.getString("labReportIndex");
                            reportItem.isApproved = reportObject.getString("isApproved");
                            reportItem.isSigned = reportObject.getInt("isSigned");
                            reportItem.age = reportObject.getString("age");
                            reportItem.labUserId = reportObject.getString("labUserId");
                            reportItem.lastUpdated = reportObject.getString("lastUpdated");
                            reportObject.getString("reviewCounter");

                            // add the array of report-records here
                            JSONArray recordsArrayList = jsonObject.getJSONArray("reportFormat");
                            Log.i("Test_ reportFormat Array3 ", " " + recordsArrayList.toString());
                            for (int j = 0; j < recordsArrayList.length(); j++) {
                                JSONObject reportRecordsObj = recordsArrayList.getJSONObject(j);
                                ReportRecord reportRecord = new ReportRecord();
                                reportRecordsObj.getInt("id");
                                // This is the only format key checked with isNull. Every other key
                                // must be present with the right type, or the loop stops and keeps
                                // only the records added before it.
                                if (!reportRecordsObj.isNull("reportFormatforId"))
                                    reportRecordsObj.getInt("reportFormatforId");
                                reportRecord.titleA = reportRecordsObj.getString("testName");
                                reportRecord.titleB = reportRecordsObj.getString("testUnit");
                                reportRecord.order = reportRecordsObj.getInt("order");
                                reportRecord.fileInput = reportRecordsObj.getInt("fileInput");
                                reportRecord.descriptionFlag = reportRecordsObj.getInt("descriptionFlag");
                                reportRecord.defaultDescription = reportRecordsObj.getString("defaultDescription");
                                reportRecordsObj.getInt("smsFlag");
                                reportRecordsObj.getInt("emailFlag");
                                reportRecord.styleFlag = reportRecordsObj.getInt("styleFlag");
                                reportRecord.index = reportRecordsObj.getInt("index");
                                reportRecord.lowerBoundMale = reportRecordsObj.getString("lowerBoundMale");
                                reportRecord.upperBoundMale = reportRecordsObj.getString("upperBoundMale");
                                reportRecord.lowerBoundFemale = reportRecordsObj.getString("lowerBoundFemale");
                                reportRecord.upperBoundFemale = reportRecordsObj.getString("upperBoundFemale");
                                reportRecord.otherMale = reportRecordsObj.getString("otherMale");
                                reportRecord.otherFemale = reportRecordsObj.getString("otherFemale");
                                reportRecord.otherFlag = reportRecordsObj.getInt("otherFlag");
                                reportRecordsObj.getInt("isImage");
                                reportRecord.isGraph = reportRecordsObj.getInt("isGraph");
                                reportRecordsObj.getString("graphId");
                                reportRecord.highlightFlag = reportRecordsObj.getInt("highlightFlag");
                                reportRecordsObj.getInt("underlineFlag");
                                reportRecord.optionalField = reportRecordsObj.getInt("optionalField");
                                reportRecord.listField = reportRecordsObj.getInt("listField");
                                reportRecordsObj.getInt("ageRangeFlag");
                                reportRecordsObj.getInt("isInterpretation");
                                reportRecord.isDisable = reportRecordsObj.getInt("isDisable");
                                reportRecordsObj.getString("lastUpdated");

                                // Records are appended, so each run of this task adds to whatever
                                // reportRecords already holds.
                                reportRecords.add(reportRecord);
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Something went Wrong please try again",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // call reports list listview
                LoadReportsTask loadReportTask = new LoadReportsTask();
                loadReportTask.execute();

                try {
                    LinearLayout toolbar = (LinearLayout) findViewById(R.id.patientDetails);
                    // If the parse never set reportDetails, this throws NullPointerException. The
                    // empty catch then leaves the title and both text views unset.
                    getSupportActionBar().setTitle(reportDetails.subject);

                    // If parsing stopped after reportDetails was set but before reportItem was
                    // replaced, the age shown is that of the report read from the database.
                    pageText = (TextView) findViewById(R.id.page);
                    // An age that is not an integer string is shown as sent.
                    pageText.setText(AppUtils.formatDuration(reportItem.age) + " / " + reportDetails.description);

                    TextView pmobileNText = (TextView) findViewById(R.id.pmobile);
                    // The contact value parsed into comment is what this view shows.
                    pmobileNText.setText(reportDetails.comment);

                } catch (Exception e) {
                }
            }
        }.execute();

        noRecordsLayout = (LinearLayout) findViewById(R.id.noRecords_pd);
        listView = (ListView) findViewById(R.id.list3);

        // position indexes displayedReports, whose order matches adapter.mData because the adapter
        // is filled from it in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Started for every tap, header rows included, because it comes before the rowType
                // check.
                LabReportFetchTask fetchTask = new LabReportFetchTask(displayedReports.get(position).id, badge.caption);
                fetchTask.execute();

                // Header rows (rowType 1) open nothing.
                if (displayedReports.get(position).rowType != 1) {
                    String patientName = "";
                    int[] reportIds = new int[1];
                    String[] reportName = new String[1];
                    // Offline, only reports stored in the local database can open. Both branches
                    // then fill the same three values.
                    if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                        if (!db.hasLabReport(displayedReports.get(position).id)) {
                            Toast.makeText(getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The long id goes through its string form into an int. An id above
                        // Integer.MAX_VALUE, such as 2147483648, makes parseInt throw
                        // NumberFormatException.
                        reportIds[0] = Integer.parseInt(displayedReports.get(position).id + "");
                        reportName[0] = displayedReports.get(position).testName;
                        patientName = displayedReports.get(position).fullName;
                    } else {
                        reportIds[0] = Integer.parseInt(displayedReports.get(position).id + "");
                        reportName[0] = displayedReports.get(position).testName;
                        patientName = displayedReports.get(position).fullName;
                    }

                    // One-element arrays carry the single tapped report to SlidingReportView.
                    Intent slidingReportView = new Intent(view.getContext(), SlidingReportView.class);
                    slidingReportView.putExtra("Array_Report_ID", reportIds);
                    slidingReportView.putExtra("Array_Report_Name", reportName);
                    slidingReportView.putExtra("Name", patientName);
                    startActivity(slidingReportView);
                    // This activity is removed, so going back from the report view does not return
                    // here.
                    finish();
                }
            }
        });
    }

    /**
     * Runs on LoadReportsTask's worker thread. Its only output is reportListJson, which
     * parseReportList reads next.
     */
    public final void fetchReportList() {
        try {
            // Needs reportDetails from onCreate's parse. If reportDetails is null, the exception
            // skips the assignment below, so reportListJson keeps its earlier value, null on the
            // first run.
            String YTestUrl = AppUtils.patientTestListUrl + "?token=" + badge.caption + "&id=" + reportDetails.sortOrder;
            try {
                StringBuilder stringBuilder = new StringBuilder();
                URL url = null;
                try {
                    url = new URL(YTestUrl);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    char[] cbuf = new char[1024];
                    int len;

                    // Same chunked read as in onCreate, decoded with the default charset.
                    while ((len = isw.read(cbuf)) != -1) {
                        stringBuilder.append(cbuf, 0, len);
                    }

                    YTestUrl = stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request leaves "". parseReportList then throws JSONException on it
                    // and allReports stays empty. onPostExecute shows the empty view without any
                    // toast, because loadStatus is still 0.
                    YTestUrl = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            reportListJson = YTestUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every entry overwrites activity.reportDetails and activity.bill, so after the loop both hold
     * the last entry's patient and bill. The info dialog reads that patient for every row, and the
     * row's own bill from reportItem.group.
     */
    public static void parseReportList(PatientDetailsActivity activity) {
        // Cleared first so that a rerun replaces the list instead of appending to it.
        activity.allReports.clear();

        try {
            JSONObject reportListObject = new JSONObject(activity.reportListJson);
            // Only checks that "code" is present and not null, unlike onCreate's check for 200, so
            // any code value leads to parsing "labReportList".
            if (!reportListObject.isNull("code")) {
                JSONArray idReportArray = reportListObject.getJSONArray("labReportList");
                for (int i = 0; i < idReportArray.length(); i++) {
                    LabReport reportItem = new LabReport();
                    JSONObject obj = idReportArray.getJSONObject(i);
                    JSONObject reportIdObj = obj.getJSONObject("reportID");
                    Log.i("Test_ reportID Obj3 ", " " + reportIdObj.toString());
                    reportItem.testName = reportIdObj.getString("testName");
                    // Only these fields are filled per entry. endTime, fullName and group are set
                    // further down, and the others stay at their defaults.
                    reportItem.id = obj.getLong("labReportId");
                    // A date that is not ISO-8601 throws IllegalArgumentException. That is not a
                    // JSONException, so it escapes this method, and LoadReportsTask's catch sets
                    // loadStatus to 2.
                    reportItem.startTime = Instant.parse(obj.getString("reportDate"));
                    reportItem.completedTests = obj.getInt("completedTests");
                    reportItem.labReportIndex = obj.getString("labReportIndex");
                    reportItem.dateText = obj.getString("autoSampleID");
                    reportItem.age = obj.getString("age");

                    JSONObject userDetailsObj = obj.getJSONObject("userDetailsId");
                    activity.reportDetails = new ReportDetails();
                    activity.reportDetails.sortOrder = userDetailsObj.getInt("id");
                    activity.reportDetails.subject = userDetailsObj.getString("fullName");
                    activity.reportDetails.author = userDetailsObj.getString("age");
                    activity.reportDetails.description = userDetailsObj.getString("sex");
                    activity.reportDetails.version = userDetailsObj.getInt("labUserId");
                    activity.reportDetails.reference = userDetailsObj.getString("patientType");
                    activity.reportDetails.comment = userDetailsObj.getString("contact");
                    activity.reportDetails.location = userDetailsObj.getString("labPatientId");
                    reportItem.fullName = userDetailsObj.getString("fullName");

                    // bill details here
                    activity.bill = reportItem.group = new BillGroup();
                    JSONObject billObject = obj.getJSONObject("billId");
                    billObject.getInt("Id");
                    activity.bill.count = billObject.getInt("billAdvance");
                    activity.bill.rank = billObject.getInt("billTotalAmount");
                    activity.bill.name = billObject.getString("billReferal");
                    billObject.getInt("isComplete");

                    // A JSONException partway through keeps the entries added before it, so the
                    // list can come out shorter than the response.
                    activity.allReports.add(reportItem);
                }
            } else
                Toast.makeText(activity.getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Asynchronously load the reports
    public class LoadReportsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread before doInBackground. onPostExecute hides the bar again.
         */
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Offline, nothing is fetched and allReports is only re-sorted. On the first run
                // it is the empty list created in onCreate, which leads to the empty view.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    if (allReports == null)
                        loadStatus = 1;
                    else
                        Collections.sort(allReports);
                } else {
                    String token = badge.caption;

                    //get reportList string
                    fetchReportList();
                    // reportListJson is null here only if fetchReportList failed before its
                    // request started.
                    if (reportListJson != null) {
                        parseReportList(PatientDetailsActivity.this);
                        Collections.sort(allReports);
                    } else
                        loadStatus = 2;

                }
            } catch (Exception e) {
                // Catches anything thrown while fetching or parsing, including a date parse error
                // from parseReportList.
                loadStatus = 2;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // LabReport's natural order decides which reports end up adjacent. The header logic
            // below compares each item only with the one before it.
            Collections.sort(allReports);
            // An alias, not a copy, so reportsList and allReports are the same list.
            final List<LabReport> reportsList = allReports;
            // Cleared so that header and row copies are not added twice on a rerun.
            displayedReports.clear();
            try {
                //boolean to help the number of days intervals
                if (reportListJson == null || reportsList.size() == 0) {
                    listView.setVisibility(View.INVISIBLE);
                    noRecordsLayout.setVisibility(View.VISIBLE);
                } else {
                    noRecordsLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Each flag stays true until its section's single header has been added.
                    boolean isTodayHeaderDone = true, isOlderHeaderDone = true;
                    // Before the first item, firstReportDate is that same item, so if the list
                    // starts with an older item its day comparison matches and adds no day header.
                    LocalDateTime firstReportDate = new LocalDateTime(reportsList.get(0).startTime);
                    new PrettyTime().format(firstReportDate.toDate(TimeZone.getTimeZone("IST")));
                    // Adding headers here according to dates
                    int l = 0;
                    for (int i = 0; i < reportsList.size(); i++) {
                        LocalDateTime currentItem = new LocalDateTime(reportsList.get(i).startTime);
                        new PrettyTime().format(currentItem.toDate(TimeZone.getTimeZone("IST")));
                        // classifyDate decides the grouping. An item in class 1 gets a header only
                        // if it is the first of that class, class 2 is grouped by week distance,
                        // and any other value goes to the older branch.
                        if (AppUtils.classifyDate(currentItem) == 1) {
                            if (isTodayHeaderDone) {
                                //the above flag check works only when the checked condition first satisfies
                                displayedReports.add(new LabReport(reportsList.get(i)));
                                //set the last added item to be a header
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                                isTodayHeaderDone = false;
                            }
                        } else if (AppUtils.classifyDate(currentItem) == 2) {
                            // difference between now and the report date on the same date field
                            long currentTimeMillis = System.currentTimeMillis();
                            Chronology chronology = DateTimeUtils.getChronology(ISOChronology.getInstance());
                            // getMillisKeepLocal moves the current local wall time onto UTC, so
                            // reading the week with the UTC chronology gives the week number of
                            // the device-local time.
                            long localMillis = chronology.getZone().getMillisKeepLocal(DateTimeZone.UTC, currentTimeMillis);
                            // Example: with the current week at 20 and class-2 items in weeks 19,
                            // 19 and 18, rest comes out as 1, 1 and 2. Headers go before the first
                            // item, since 1 differs from 0, and before the third item, since 2
                            // differs from 1.
                            int rest = Math.abs(chronology.withUTC().weekOfWeekyear().get(localMillis) - currentItem.getWeekOfWeekyear());
                            if (rest != l) {
                                displayedReports.add(new LabReport(reportsList.get(i)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                            }
                            l = rest;
                        } else {
                            if (isOlderHeaderDone) {
                                displayedReports.add(new LabReport(reportsList.get(i)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                                isOlderHeaderDone = false;
                            }
                            // firstReportDate holds the previous item here, so a header goes in
                            // wherever the day of month differs between neighbours. The first older item can
                            // get both this header and the section header.
                            if (firstReportDate.getDayOfMonth() != currentItem.getDayOfMonth()) {
                                displayedReports.add(new LabReport(reportsList.get(i)));
                                displayedReports.get(displayedReports.size() - 1).rowType = 1;
                            }
                        }
                        // Each report is added once as a normal row, after any header copies made
                        // from it.
                        displayedReports.add(new LabReport(reportsList.get(i)));
                        // Makes currentItem the previous item for the next day comparison.
                        firstReportDate = currentItem;
                    }
                    // A new adapter on each run, so old sectionHeader positions are never reused.
                    adapter = new ReportAdapter();
                    for (int i = 0; i < displayedReports.size(); i++) {
                        if (displayedReports.get(i).rowType == 1) {
                            // A header's index in mData goes into sectionHeader, so
                            // getItemViewType reports type 1 exactly at the rows marked rowType 1.
                            adapter.mData.add(displayedReports.get(i));
                            adapter.sectionHeader.add(adapter.mData.size() - 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.mData.add(displayedReports.get(i));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logStackTrace(e);
                e.printStackTrace();
            }

            // Set after the try, so any rows added before an exception are still shown.
            listView.setAdapter(adapter);

            // loadStatus variable is used for connection problems
            if (loadStatus == 1)
                Toast.makeText(PatientDetailsActivity.this, "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            else if (loadStatus == 2)
                Toast.makeText(PatientDetailsActivity.this, "Connection problem ", Toast.LENGTH_SHORT).show();

            // Hidden on every path, including the empty view and failures.
            progressBar.setVisibility(View.GONE);
        }
    }

    // List view adapter
    public class ReportAdapter extends BaseAdapter {
        /**
         * Header and normal rows in display order, the same order as displayedReports.
         */
        public final ArrayList<LabReport> mData = new ArrayList<LabReport>();
        /**
         * mData positions that hold header rows. getItemViewType looks positions up here.
         */
        public final TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
        /**
         * Uses the context field assigned in onCreate, which must be set before the adapter is
         * built.
         */
        public final LayoutInflater mInflater;

        public ReportAdapter() {
            // Get the layout inflater
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemViewType(int position) {
            // 1 selects the separator layout and 0 selects the report row layout.
            return sectionHeader.contains(position) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so ListView only recycles a convertView into a row of the same type,
            // and header and row layouts never get swapped.
            return 2;
        }

        public boolean areAllItemsEnabled() {
            // Tells ListView that some rows may be disabled. isEnabled still returns BaseAdapter's
            // result, so headers stay clickable and the click listener checks rowType itself.
            return false;
        }

        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            final LabReport item = mData.get(position);
            // A new holder is built only when no recycled view is available. A header holder gets
            // only label, while a row holder gets all four views.
            if (convertView == null) {
                holder = new ViewHolder();
                //inflate different layouts depending on the view
                if (type == 0) {
                    convertView = mInflater.inflate(R.layout.list_layout, parent, false);
                    holder.patientName = (TextView) convertView.findViewById(R.id.patientNameReportList);
                    holder.label = (TextView) convertView.findViewById(R.id.reportListReportName);
                    holder.status = (TextView) convertView.findViewById(R.id.isCompleteStatus);
                    holder.image = (ImageView)convertView.findViewById(R.id.imageView);
                } else if (type == 1) {
                    convertView = mInflater.inflate(R.layout.report_list_separator, parent, false);
                    holder.label = (TextView) convertView.findViewById(R.id.tvSeparator);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocalDateTime currentItem = new LocalDateTime(item.startTime);
            // Tests rowType rather than type. Both come from the same flag when mData is
            // filled, so a header row never reaches the null views of its holder.
            if (item.rowType == 0) {
                // fullName and testName must be non-null here, since trim is called on them.
                holder.patientName.setText(item.fullName.trim());
                holder.label.setText(item.testName.trim());
                // The status view shows only when completedTests is 0.
                if (item.completedTests == 0)
                    holder.status.setVisibility(View.VISIBLE);
                else
                    holder.status.setVisibility(View.GONE);

                // Attached on every bind, replacing any earlier listener on a recycled view, so
                // the dialog always shows the item currently bound.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // custom dialog
                        final Dialog dialog = new Dialog(PatientDetailsActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.report_info_dialog);
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(dialog.getWindow().getAttributes());

                        // Example: a screen 1080 pixels wide gives a dialog 1026 pixels wide.
                        double dialogWidth = getResources().getDisplayMetrics().widthPixels;
                        params.width = (int) (dialogWidth * 0.95);
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dialog.getWindow().setAttributes(params);
                        dialog.setTitle("Report Details");

                        patientNameText = (TextView)dialog.findViewById(R.id.tvPatientName);
                        patientNameText.setText(item.fullName);


                        ageText = (TextView)dialog.findViewById(R.id.tvPAge);
                        // Age and the referrer below come from this row, but sex and the
                        // registration id come from reportDetails, which parseReportList left
                        // holding the last entry's values. An age that is not an integer string
                        // is shown as sent.
                        String ageStr = AppUtils.formatDuration(item.age) + " / " + reportDetails.description;
                        ageText.setText(ageStr);

                        referringDoctorText = (TextView)dialog.findViewById(R.id.tvReferringDoctor);
                        // group was assigned per entry in parseReportList, and its name holds
                        // "billReferal".
                        referringDoctorText.setText(item.group.name);

                        regIdText = (TextView)dialog.findViewById(R.id.tvRegId);
                        // version holds the "labUserId" of whichever patient reportDetails last
                        // received.
                        int version = reportDetails.version;
                        regIdText.setText("" + version);

                        reportDateText = (TextView)dialog.findViewById(R.id.tvReportDate);
                        // A 12-hour clock with an AM/PM marker.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                        LocalDateTime dt1 = null;
                        try {
                            dt1 = new LocalDateTime(item.startTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // startTime is turned into local fields in the default zone. toDate then
                        // reads those fields in the zone named "IST", and the formatter prints the
                        // result in its own default zone.
                        reportDateText.setText(sdf.format(dt1.toDate(TimeZone.getTimeZone("IST"))));

                        reportIdText = (TextView)dialog.findViewById(R.id.tvReportID);
                        String labReportIndex = item.labReportIndex;
                        reportIdText.setText("" + labReportIndex);

                        sampleDateText = (TextView)dialog.findViewById(R.id.tvSampleDate);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                        LocalDateTime dt2 = null;
                        try {
                            dt2 = new LocalDateTime(item.endTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sampleDateText.setText(sdf2.format(dt2.toDate(TimeZone.getTimeZone("IST"))));

                        sampleIdText = (TextView)dialog.findViewById(R.id.tvSampleId);
                        // dateText holds "autoSampleID", so the sample id comes from that field.
                        sampleIdText.setText(new StringBuilder("")
                                .append(item.dateText)
                                .toString());

                        dialog.setCancelable(true);
                        dialog.show();

                        // Looked up after show. The view already exists from setContentView, and
                        // the listener dismisses only this dialog.
                        closeButton = (TextView)dialog.findViewById(R.id.btnDiaClose);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                DateTime today = new DateTime().withTimeAtStartOfDay();
                DateTime yesterday = new DateTime().withTimeAtStartOfDay().minusDays(1);
                // Three outcomes. "Today" when today compares below startTime, "N days ago" when
                // yesterday compares at or above it, and "Yesterday" otherwise. N is one more than
                // the days counted by Days.daysBetween.
                if (today.compareTo(item.startTime) < 0) {
                    holder.label.setText("Today");
                } else if (yesterday.compareTo(item.startTime) >= 0) {
                    DateTime now = new DateTime();
                    // Example: now 10:00 and startTime two days earlier at 15:00. The gap is 43
                    // hours, which Days.daysBetween counts as 1, so the label reads "2 days ago".
                    int days = (Days.daysBetween(item.startTime, now).getDays() + 1);
                    holder.label.setText(days + " days ago");
                } else
                    holder.label.setText("Yesterday");
            }
            return convertView;
        }
    }

    /**
     * Cached views for one row, kept in the view's tag. Header holders fill only label, so the
     * other three stay null for them.
     */
    public static class ViewHolder {
        public TextView label;
        public TextView status;
        public TextView patientName;
        public ImageView image;
    }
}
