/*
 * Lets the user look up a patient by name or mobile number, then loads and lists that patient's
 * lab reports grouped under date separator rows. Typing three or more characters makes the
 * autocomplete filter call getAutoComplete on a worker thread; it refills patients and returns
 * matching display strings in the same order. Picking a suggestion starts LoadReportsTask with
 * that position, which runs fetchReportJson and parseReports in the background. On the UI thread
 * it then builds separator rows into filteredReports and a new ReportListAdapter. Tapping a report
 * row starts LabReportFetchTask and tells the host activity through OnReportSelectedListener, and
 * the row's info button opens a details dialog.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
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

import app.ui.LabReportFetchTask;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.LabReport;
import app.model.ReportDetails;
import app.model.BillGroup;
import app.util.AppUtils;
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

/**
 * Suppresses the ValidFragment lint check; the class keeps the public no-argument constructor the
 * framework calls when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class ReportHistoryFragment extends Fragment{

    /**
     * Set to the activity in onCreateView; the ReportListAdapter constructor reads it, so adapters
     * can only be built after the view exists.
     */
    public Context context;
    public LinearLayout searchingLayout;

    public ProgressBar progressBar;

    public AutoCompleteTextView searchView;
    public TextView searchByNameView;
    public TextView searchByMobileView;

    public ImageView clearButton;
    /**
     * Loaded from the database in onCreateView; its caption is sent as the token in every server
     * request and to LabReportFetchTask.
     */
    public Badge user;
    /**
     * 0 for name search, 1 for mobile search, set by the two search tabs and read by
     * getAutoComplete on the filter thread; it starts at 0.
     */
    public int searchType;
    public static final int DEFAULT_POSITION = 0;

    public ListView reportList;
    public ReportDetails patient;

    /**
     * Parsed reports of the current patient, cleared at the start of each parse and sorted before
     * display.
     */
    public List<LabReport> reports;
    /**
     * Display rows built in onPostExecute: separator copies and report copies in list order;
     * getAutoComplete also clears it.
     */
    public List<LabReport> filteredReports;
    /**
     * Search results in the same order as the suggestion strings, so a suggestion's position is
     * also its index here when fetchReportJson builds the URL.
     */
    public List<ReportDetails> patients;
    public BillGroup bill;
    public ReportListAdapter reportAdapter;

    /**
     * Raw response body of the last report request; a failed read stores an empty string here
     * rather than null.
     */
    public String reportJson;
    public OnReportSelectedListener listener;
    public DatabaseHelper db;

    public TextView tvPatientName, patientAgeSexView, referringDoctorView, regIdView, reportDateView, reportIdView, sampleIdView, sampleDateView, closeButton;

    public View rootView;

    /**
     * A value of 1 or 2 selects the toast shown at the end of onPostExecute.
     */
    public int loadStatus = 0;

    public ReportHistoryFragment() {
    }

    /**
     * The host activity receives the labReportId of the report row the user taps.
     */
    public interface OnReportSelectedListener {
        void onReportSelected(long id);
    }


    /**
     * The host must implement OnReportSelectedListener; otherwise attaching fails with a
     * ClassCastException carrying the message below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnReportSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        context = getActivity();
        db = new DatabaseHelper(context);
        user = new Badge();
        // The Badge built on the line above is replaced by database record 1, whose caption serves
        // as the request token.
        user = db.getDeveloper(1);
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        prefs.getInt("isDoctor", 1);
        prefs.getString("labName", "");
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("isCollectionCenter", 3);


        searchView = (AutoCompleteTextView) rootView. findViewById(R.id.autoCompleteTextView);
        // Filtering, and with it the network search, starts only once at least three characters
        // are typed.
        searchView.setThreshold(3);
        // The adapter's filter performs the server lookup, so suggestions come from
        // getAutoComplete rather than a local list.
        searchView.setAdapter(new PatientSearchAdapter(getActivity(), R.layout.autocomplete_list_item));
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
                // The suggestion position indexes patients, which the same search filled in
                // matching order.
                new LoadReportsTask(position).execute();
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);

        searchByNameView =(TextView) rootView. findViewById(R.id.tvSearchPatientName);
        searchByMobileView =(TextView) rootView.findViewById(R.id.tvSearchMobNo);
        searchByNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
                // Switching the input type changes the keyboard: a text keyboard for names, a
                // number pad for mobile numbers.
                searchView.setInputType(InputType.TYPE_CLASS_TEXT);
                searchByNameView.setTextColor(getResources().getColor(R.color.White));
                searchByMobileView.setTextColor(getResources().getColor(R.color.blue_900));
                searchView.setHint("Enter Patient Name");
                // getAutoComplete reads this value to choose the request URL and the type
                // parameter.
                searchType = 0;
            }
        });
        searchByMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
                searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchByMobileView.setTextColor(getResources().getColor(R.color.White));
                searchByNameView.setTextColor(getResources().getColor(R.color.blue_900));
                searchView.setHint("Enter Mobile Number");
                searchType = 1;
                searchView.clearFocus();
            }
        });


        clearButton = (ImageView) rootView.findViewById(R.id.imgViewClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");

            }
        });
        reportList = (ListView) rootView.findViewById(R.id.list2);
        LinearLayout noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.noRecords);
        searchingLayout = (LinearLayout) rootView.findViewById(R.id.searching);
        // The searching layout stays visible until a load produces at least one report.
        searchingLayout.setVisibility(View.VISIBLE);
        reports = new ArrayList<LabReport>();
        filteredReports = new ArrayList<>();
        patients = new ArrayList<ReportDetails>();


        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {


                // Taps read the rows the list shows. A patient search empties the field
                // filteredReports while those rows stay on screen.
                List<LabReport> filteredReports = reportAdapter.items;
                try {
                    // The fetch task starts for every tapped row, separators included, before the
                    // row type is checked.
                    new LabReportFetchTask(filteredReports.get(pos).id, user.caption).execute();
                    // Only report rows (rowType other than 1) are passed on to the host activity.
                    if(filteredReports.get(pos).rowType != 1){
                        // Offline, a report opens only if the local database already holds it;
                        // otherwise a toast explains why nothing happens.
                        if (!AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            if (db.hasLabReport(filteredReports.get(pos).id) == false) {
                                Toast.makeText(getActivity().getApplicationContext(), "This Report is not available to view offline.", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onReportSelected(filteredReports.get(pos).id);
                            }
                        } else {
                            listener.onReportSelected(filteredReports.get(pos).id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });




        return rootView;
    }




    /**
     * Turns reportJson into LabReport items. It expects an object with a non-null "code" and a
     * "labReportList" array. An empty reportJson, as left by a failed request, throws
     * JSONException at once and leaves reports empty. A JSONException in the middle of the array
     * stops the loop and keeps the items added so far.
     */
    public void parseReports(){
        reports.clear();
        try{
            JSONObject job = new JSONObject(reportJson);
            // isNull is true both when "code" is missing and when it is JSON null; either case
            // shows the toast and leaves reports empty.
            if(!job.isNull("code")){
                JSONArray reportArray = job.getJSONArray("labReportList");
                for (int i = 0; i < reportArray.length(); i++) {
                    LabReport item = new LabReport();
                    JSONObject report = reportArray.getJSONObject(i);
                    JSONObject repObj = report.getJSONObject("reportID");

                    Log.i("Test_ reportID Obj13 ", " " + repObj.toString());

                    item.testName = repObj.getString("testName");

                    item.id = report.getLong("labReportId");
                    String reportDate = report.getString("reportDate");
                    // Instant.parse expects an ISO-8601 string; a malformed date throws
                    // IllegalArgumentException, which is not caught here and reaches
                    // doInBackground, where loadStatus becomes 2.
                    item.startTime = Instant.parse(reportDate);
                    item.completedTests = report.getInt("completedTests");
                    item.labReportIndex = report.getString("labReportIndex");
                    // This sample identifier is what the info dialog shows as the sample ID.
                    item.dateText = report.getString("autoSampleID");
                    item.age = report.getString("age");
                    JSONObject patientObj = report.getJSONObject("userDetailsId");
                    // patient and bill are replaced on every iteration. After the loop they hold
                    // the last report's values. The info dialog shows that patient for whichever
                    // row is tapped, and the row's own bill from item.group.
                    patient = new ReportDetails();
                    patient.sortOrder = patientObj.getInt("id");
                    patient.subject = patientObj.getString("fullName");
                    patient.author = patientObj.getString("age");
                    patient.description = patientObj.getString("sex");
                    patient.version  = patientObj.getInt("labUserId");
                    patient.reference = patientObj.getString("patientType");
                    patient.comment = patientObj.getString("contact");
                    patient.location = patientObj.getString("labPatientId");
                    item.fullName = patientObj.getString("fullName");
                    item.designation = patientObj.optString("designation");
                    // bill and item.group are the same object, so the fields set below land on
                    // this report's own group.
                    bill = item.group = new BillGroup();
                    JSONObject billObj = report.getJSONObject("billId");
                    billObj.getInt("Id");
                    bill.count = billObj.getInt("billAdvance");
                    bill.rank = billObj.getInt("billTotalAmount");
                    bill.name = billObj.getString("billReferal");
                    billObj.getInt("isComplete");


                    reports.add(item);
                }
            }else{
                Toast.makeText(getActivity().getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET URL from the token and the chosen patient's id, for example patientTestListUrl
     * + "?token=abc&id=42", then reads the whole body in 1024-char chunks into reportJson. Any
     * failure while connecting or reading replaces the body with an empty string, which
     * parseReports then rejects. If the index is outside patients, the outer catch leaves
     * reportJson unchanged.
     */
    public final void fetchReportJson(int index){
        try {
            String url = AppUtils.patientTestListUrl +  "?"+"token="+user.caption+"&"+"id="+patients.get(index).sortOrder;
            StringBuilder sb = new StringBuilder();

            HttpsURLConnection urlConnection = null;
            try {
                // The cast requires the configured URL to use https; any other scheme throws here
                // and falls into the catch.
                urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                // The reader uses the platform default charset.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sb = new StringBuilder().append("");
            }

            reportJson = sb.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById; separator
     * rows fill only reportNameView.
     */
    public static class ReportViewHolder {

        public TextView patientNameView;
        public TextView reportNameView;
        public TextView statusView;
        public ImageView infoButton;

    }
    /**
     * Feeds the report list with two row kinds. onPostExecute fills items and separatorPositions
     * directly after construction. Declaring two view types makes the ListView recycle separator
     * rows and report rows separately.
     */
    public class ReportListAdapter extends BaseAdapter {
        public final ArrayList<LabReport> items = new ArrayList<LabReport>();

        private final int TYPE_0=0;
        private final int TYPE_1=1;

        /**
         * Indexes into items that hold separator rows; getItemViewType looks positions up here.
         */
        public final TreeSet<Integer> separatorPositions = new TreeSet<Integer>();



        public final LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public ReportListAdapter() {
            // Uses the fragment's context field, which must already be set.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isEnabled(int position){

            // BaseAdapter returns true here, so separator rows receive taps too; the fragment's
            // click listener filters them by rowType.
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int arg0) {

            // The row position doubles as its id.
            return arg0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        @Override
        public int getItemViewType(int position) {
            // The view type comes from separatorPositions while binding switches on item.rowType;
            // they agree because onPostExecute records a position exactly for each rowType 1 item.
            return separatorPositions.contains(position) ? TYPE_1 : TYPE_0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            int type = getItemViewType(position);
            ReportViewHolder holder = null;

            final LabReport item = items.get(position);

            // A new row is inflated only when no recycled view is given; a recycled view of the
            // same type already carries its holder in its tag.
            if (convertView == null) {
                holder = new ReportViewHolder();

                switch (type) {
                    case TYPE_1:
                        convertView = inflater.inflate(R.layout.report_list_separator, parent, false);
                        holder.reportNameView = (TextView) convertView.findViewById(R.id.tvSeparator);
                        break;

                    default:
                        convertView = inflater.inflate(R.layout.list_layout, parent, false);
                        holder.patientNameView = (TextView) convertView.findViewById(R.id.patientNameReportList);
                        holder.reportNameView = (TextView) convertView.findViewById(R.id.reportListReportName);
                        holder.statusView = (TextView) convertView.findViewById(R.id.isCompleteStatus);
                        holder.infoButton = (ImageView) convertView.findViewById(R.id.imageView);

                }
                convertView.setTag(holder);
            }
            else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            new LocalDateTime(item.startTime);
            switch (item.rowType) {

                case TYPE_0:
                    // trim needs fullName and testName to be non-null.
                    holder.patientNameView.setText(item.fullName.trim());
                    holder.reportNameView.setText(item.testName.trim());
                    // The status label is shown only when the report has zero completed tests.
                    if(item.completedTests == 0){
                        holder.statusView.setVisibility(View.VISIBLE);

                    }else{
                        holder.statusView.setVisibility(View.GONE);

                    }
                    // The listener is set on every bind, so a recycled row always opens the dialog
                    // for the item it now shows.
                    holder.infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.report_info_dialog);
                            LinearLayout rl = (LinearLayout) dialog.findViewById(R.id.layoutBarcode);
                            rl.setVisibility(View.GONE);

                            //set values to dialog text views
                            //set patient name
                            tvPatientName = (TextView) dialog.findViewById(R.id.tvPatientName);
                            tvPatientName.setText(patient.subject);
                            //set patient age and gender details
                            patientAgeSexView = (TextView) dialog.findViewById(R.id.tvPAge);
                            // An item.age that is not an integer string is shown as sent.
                            String patientAgeText = AppUtils.formatDuration(item.age);
                            patientAgeText += " / "+patient.description;
                            patientAgeSexView.setText(patientAgeText);
                            //set reffering doctor text
                            referringDoctorView = (TextView) dialog.findViewById(R.id.tvReferringDoctor);
                            // The referring doctor comes from this row's own bill, read from
                            // billReferal.
                            referringDoctorView.setText(item.group.name);
                            regIdView = (TextView) dialog.findViewById(R.id.tvRegId);
                            regIdView.setText("" + patient.version);
                            //report date

                            reportDateView = (TextView) dialog.findViewById(R.id.tvReportDate);
                            // The pattern gives day, short month name, year and a 12-hour time
                            // with an AM/PM marker, using the default locale.
                            SimpleDateFormat dff = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                            LocalDateTime dtt = null;
                            try {
                                dtt = new LocalDateTime(item.startTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // LocalDateTime takes the default zone's wall-clock time, toDate reads
                            // that wall time in the named zone, and the formatter prints in the
                            // default zone, so the printed time equals the local report time when
                            // the default zone is the named one.
                            String tempDateText = dff.format(dtt.toDate(TimeZone.getTimeZone("IST")));
                            reportDateView.setText(tempDateText);

                            //report id
                            reportIdView = (TextView) dialog.findViewById(R.id.tvReportID);
                            reportIdView.setText("" + item.labReportIndex);
                            //sample date

                            sampleDateView = (TextView) dialog.findViewById(R.id.tvSampleDate);
                            // The sample date is formatted the same way as the report date, from
                            // item.endTime.
                            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                            LocalDateTime sdt = null;
                            try {
                                sdt = new LocalDateTime(item.endTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String tempText = df.format(sdt.toDate(TimeZone.getTimeZone("IST")));
                            sampleDateView.setText(tempText);

                            //sample id
                            sampleIdView = (TextView) dialog.findViewById(R.id.tvSampleId);
                            sampleIdView.setText("" + item.dateText);


                            dialog.setCancelable(true);

                            closeButton = (TextView) dialog.findViewById(R.id.btnDiaClose);
                            closeButton.setOnClickListener(new DismissDialogClickListener3(ReportHistoryFragment.this, dialog));

                            dialog.show();
                        }
                    });
                    break;
                // Separator rows label their day relative to today, computed on each bind.
                default:
                    AbstractInstant todayDate = new DateTime().withTimeAtStartOfDay();
                    AbstractInstant yesterdayDate = new DateTime().withTimeAtStartOfDay().minusDays(1);

                    // A start time after midnight today gives "Today"; one at or before midnight
                    // yesterday gives a day count; anything between gives "Yesterday".
                    if (todayDate.compareTo(item.startTime) < 0) {
                        holder.reportNameView.setText("Today");
                    } else if (yesterdayDate.compareTo(item.startTime) >= 0) {
                        DateTime dateCalc = new DateTime();
                        // daysBetween counts whole days and one is added. For example, a report at
                        // 10:00 three days back, viewed at 15:00, is 3 whole days earlier and
                        // shows "4 days ago".
                        holder.reportNameView.setText((Days.daysBetween(item.startTime, dateCalc).getDays()+1)+" days ago");
                    } else {
                        holder.reportNameView.setText("Yesterday");
                    }


                    break;
            }

            return convertView;
        }

    }

    /**
     * Loads the reports of the patient at patientIndex: the request and parsing run in
     * doInBackground, and row building and list updates run in onPostExecute on the UI thread.
     */
    public class LoadReportsTask extends AsyncTask<Void, Void, Void> {

        public int patientIndex;
        public LoadReportsTask(int index){
            super();
            patientIndex= index;
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Offline, no request is made; the reports kept from the previous load are only
                // re-sorted.
                if (!AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                    if (reports == null)
                        loadStatus = 1;
                    else {
                        Collections.sort(reports);
                    }
                } else {
                    String token = user.caption;

                    fetchReportJson(patientIndex);


                    // A failed read leaves reportJson empty rather than null, so it still goes to
                    // parseReports, which then yields no reports.
                    if (reportJson!=null) {
                        parseReports();
                        // Sorting relies on LabReport's own natural ordering.
                        Collections.sort(reports);
                    } else {
                        loadStatus = 2;
                    }
                }
            } catch (Exception e) {
                // Any runtime failure, such as a bad date from Instant.parse, is reported as a
                // connection problem.
                loadStatus = 2;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Collections.sort(reports);
            List<LabReport> list = reports;

            // Rows are rebuilt from scratch for each load.
            filteredReports.clear();



            try{

                // With no reports the list is hidden and reportAdapter keeps its previous value,
                // which is still set on the list below.
                if(reportJson == null || list.size() == 0 ){
                    reportList.setVisibility(View.INVISIBLE);
                    searchingLayout.setVisibility(View.VISIBLE);

                }else{
                    searchingLayout.setVisibility(View.GONE);
                    reportList.setVisibility(View.VISIBLE);
                    // referenceDate starts at the first report, so the first report never counts
                    // as a change of day against itself.
                    LocalDateTime referenceDate = new LocalDateTime(list.get(0).startTime);
                    new PrettyTime().format(referenceDate.toDate(TimeZone.getTimeZone("IST")));
                    boolean firstToday = true;
                    boolean firstOld = true;
                    int oldWeek = 0;
                    // Each report may get a separator row inserted before it, followed by its own
                    // row. Category 1 gets one separator before its first report. Category 2 gets
                    // one whenever the week distance changes. Every other category gets one before
                    // its first report and another whenever the day of month differs from the previous report.
                    for (int i = 0; i < list.size(); i++) {
                        int weekDistance = oldWeek;
                        LocalDateTime currentDate = new LocalDateTime(list.get(i).startTime);
                        new PrettyTime().format(currentDate.toDate(TimeZone.getTimeZone("IST")));
                        // AppUtils.classifyDate picks the grouping rule for this report; its
                        // result selects one of the three branches below.
                        int caseType = AppUtils.classifyDate(currentDate);
                        switch (caseType) {
                            case 1:
                                if (firstToday) {
                                    // The separator is a separate copy marked rowType 1; the
                                    // report's own row is added after the switch.
                                    filteredReports.add(new LabReport(list.get(i)));
                                    filteredReports.get(filteredReports.size() - 1).rowType = 1;
                                    firstToday = false;
                                }
                                break;
                            case 2:
                                // week-of-year distance between today and the report date
                                long currentTimeMillis = System.currentTimeMillis();
                                // Current week of week-year in the default zone:
                                // getMillisKeepLocal shifts now to its local wall-clock millis,
                                // and the UTC chronology then reads the week from those millis.
                                Chronology chronology = DateTimeUtils.getChronology(ISOChronology.getInstance());
                                long localMillis = chronology.getZone().getMillisKeepLocal(DateTimeZone.UTC, currentTimeMillis);
                                int currentWeek = chronology.withUTC().weekOfWeekyear().get(localMillis);
                                int reportWeek = currentDate.getWeekOfWeekyear();
                                // For example, if the current week is 20 and getWeekOfWeekyear() gives 18,
                                // weekDistance is 2. oldWeek starts at 0, so a first report in the current
                                // week (weekDistance 0) gets no separator here.
                                weekDistance = Math.abs(currentWeek - reportWeek);

                                if (weekDistance != oldWeek) {
                                    filteredReports.add(new LabReport(list.get(i)));
                                    filteredReports.get(filteredReports.size() - 1).rowType = 1;
                                }
                                break;
                            default:
                                if (firstOld) {
                                    filteredReports.add(new LabReport (list.get(i)));
                                    filteredReports.get(filteredReports.size()-1).rowType = 1;
                                    firstOld = false;
                                }
                                // referenceDate holds the previous report's date, so consecutive
                                // reports on the same day of month share one separator.
                                if (referenceDate.getDayOfMonth() != currentDate.getDayOfMonth()) {
                                    filteredReports.add(new LabReport (list.get(i)));
                                    filteredReports.get(filteredReports.size()-1).rowType = 1;
                                }
                                break;
                        }
                        // Copies keep the entries of reports unchanged; only the separator copies
                        // get rowType 1.
                        filteredReports.add(new LabReport(list.get(i)));
                        // Rows outside category 2 leave weekDistance equal to oldWeek, so it carries
                        // over unchanged.
                        oldWeek = weekDistance;
                        referenceDate = currentDate;
                    }
                    // A fresh adapter is built for each load instead of refilling the old one.
                    reportAdapter = new ReportListAdapter();
                    int i = 0;


                    // Copies the rows in order and records each separator's index; for example
                    // rows [separator, A, B, separator, C] give separatorPositions {0, 3}.
                    for (i = 0; i < filteredReports.size(); i++) {
                        if (filteredReports.get(i).rowType == 1) {
                            reportAdapter.items.add(filteredReports.get(i));
                            reportAdapter.separatorPositions.add(reportAdapter.items.size() - 1);
                            reportAdapter.notifyDataSetChanged();

                        } else{
                            reportAdapter.items.add(filteredReports.get(i));
                            reportAdapter.notifyDataSetChanged();
                        }
                    }




                }
            }
            catch(Exception e){
                // On failure the adapter keeps whatever rows were added before the exception and
                // is still attached below.
                AppUtils.logStackTrace(e);
                e.printStackTrace();
            }

            // Attaching here covers both outcomes: the new adapter, or the previous one when no
            // rows were built.
            reportList.setAdapter(reportAdapter);
            if (loadStatus == 1) {
                Toast.makeText(getActivity(), "You have no reports to view offline", Toast.LENGTH_SHORT).show();
            } else if (loadStatus == 2)
                Toast.makeText(getActivity(), "Connection problem ", Toast.LENGTH_SHORT).show();
            // The progress bar shown in onPreExecute is hidden after every load, whatever the
            // outcome.
            progressBar.setVisibility(View.GONE);
        }




    }
    /**
     * Serves suggestions from its own names list instead of ArrayAdapter's storage; getCount and
     * getItem read names, which each filtering pass replaces.
     */
    public class PatientSearchAdapter extends ArrayAdapter implements Filterable{

        public ArrayList<String> names;


        public PatientSearchAdapter(Context context, int resource) {
            super(context, resource);

        }

        @Override
        public int getCount() {
            return names.size();
        }



        @Override
        public Object getItem(int index) {
            return names.get(index);
        }

        @Override
        public Filter getFilter() {
            // The framework runs performFiltering on a worker thread, which lets it make the
            // network request, and runs publishResults on the UI thread.
            Filter filter = new Filter() {

                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results and leaves names as it was.
                    if (constraint != null) {
                        names = getAutoComplete(constraint.toString());
                        filterResults.values = names;
                        filterResults.count = names.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // With matches the dropdown is refreshed; with none the data is invalidated,
                    // which dismisses the suggestions.
                    if (results != null && results.count > 0) {
                        PatientSearchAdapter.this.notifyDataSetChanged();
                    } else {
                        PatientSearchAdapter.this.notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Queries the patient search service with the typed text, token and a type value, and reads
     * the body into jsonResults. A response with code 200 and a "patientList" array rebuilds
     * patients. The returned strings follow the order of patients, so a dropdown position maps
     * straight to a patient. It also clears filteredReports and patients, which the fragment
     * shares with the report loading code.
     */
    private ArrayList<String> getAutoComplete(String input){
        StringBuilder jsonResults = new StringBuilder();
        HttpURLConnection conn = null;
        ArrayList<String> names = null;
        try {


            if(searchType == 1){
                // input is placed in the URL path, encoded for a name. The type value sent is 0 when
                // searchType is 1, and 1 otherwise.
                conn = (HttpURLConnection) new URL(AppUtils.patientNameSearchUrl+input+"/?token="+user.caption.trim()+"&type=0").openConnection();
            }else{
                conn = (HttpURLConnection) new URL(AppUtils.patientNameSearchUrl+Uri.encode(input)+"/?token="+user.caption.trim()+"&type=1").openConnection();
            }
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            // On a bad URL or a failed connection it returns null before clearing anything, so
            // patients still holds the previous search.
            Log.e("", "Error processing Places API URL", e);
            return names;
        } catch (IOException e) {
            Log.e("", "Error connecting to Places API", e);
            return names;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {

            filteredReports.clear();
            patients.clear();
            String patientText = jsonResults.toString();

            if(patientText != null){
                JSONObject job = new JSONObject(jsonResults.toString());
                // A missing "code" throws, and the catch below leaves patients empty, so no
                // suggestions are returned.
                if (job.getInt("code") == 200) {
                    JSONArray patientsJson = job.getJSONArray("patientList");
                    for (int i = 0; i < patientsJson.length(); i++) {
                        JSONObject report = patientsJson.getJSONObject(i);
                        ReportDetails item = new ReportDetails();
                        item.sortOrder = report.getInt("id");
                        item.subject = report.getString("fullName");
                        item.description = report.getString("sex");
                        item.author = report.getString("age");
                        patients.add(item);
                    }
                }else{
                    // A code other than 200 shows the searching layout and leaves patients empty.
                    searchingLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each suggestion is the name, two tabs, the sex, two spaces and the age in parentheses;
        // for example fullName "A", sex "M" and age "40" give "A\t\tM  (40)".
        names = new ArrayList(patients.size());
        for (int index = 0; index < patients.size(); index++) {
            names.add(patients.get(index).subject+"\t\t"+patients.get(index).description+"  ("+patients.get(index).author+")");
        }

        return names;

    }

}
