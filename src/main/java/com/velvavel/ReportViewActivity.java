/*
 * Shows one lab report and lets a doctor edit, approve and dispatch it. onCreate reads the report
 * id and an optional lab token from the intent, then ReportLoadTask fetches the report JSON over
 * HTTPS and fills the patient, bill, test, report, value and format fields. displayReport turns
 * those fields into a status header, rows and action buttons, pairing each value with the format
 * whose index matches its count and giving each row that index as its view id so later updates can
 * find it. Edits go through UpdateValueTask, then ApproveReportTask and DispatchReportTask, and
 * the approve button's text records which step comes next.
 */
package com.velvavel;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.ui.CustomMarkerView;
import app.model.LabReport;
import app.model.Badge;
import app.model.CounterItem;
import app.model.LabelledCount;
import app.model.ReportDetails;
import app.model.ReportRecord;
import app.model.BillGroup;
import app.model.UserProfile;
import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in public fields that the activity, its dialogs and the inner tasks
 * share, so a task's onPostExecute reads whatever displayReport or an earlier task last left in
 * them.
 */
public class ReportViewActivity extends AppCompatActivity {

    public Context context;
    public Bundle extras;
    public LinearLayout statusLayout,mainLayout;
    public TextView statusText,testNameText;
    public ReportDetails patient;

    /**
     * Starts as the copy read from the database and is replaced by the parsed server report; its
     * completedTests, isSigned and isSynced values drive both the header state and the approve
     * button.
     */
    public LabReport labReport;
    /**
     * Parameter definitions from the response's reportFormat array, one per test line; each
     * entry's index is matched against a value's count to pair a definition with its result.
     * Filled once per load and never cleared.
     */
    public ArrayList<ReportRecord> reportFormats;
    /**
     * Results from the response's reportValues array: label holds the value text (HTML, or a JSON
     * point list for charts), count the parameter index and total the highlight flag, where 1
     * shades the row.
     */
    public ArrayList<LabelledCount> reportValues;
    /**
     * Scratch slot that holds each reportValues entry while it is parsed, before it is appended to
     * reportValues.
     */
    public LabelledCount currentValue;
    /**
     * testInfo holds the test's id and name, and bill holds the billing figures and the referral
     * that the info dialog shows as the referring doctor.
     */
    public CounterItem testInfo;
    public BillGroup bill;
    /**
     * The loading spinner with id ProgressBar; the approve flow looks up the same id, so both use
     * this one view.
     */
    public ProgressBar progressBar;
    public LinearLayout approveLayout,approvedLayout,approvedInnerLayout;
    public TextView approvedText;
    public ProgressBar approveProgressBar;
    /**
     * Server id taken from the intent extra report_id and sent as labReportId by the load,
     * approve, dispatch and PDF requests; Bundle.getLong gives 0 when the extra is absent.
     */
    public Long reportId;

    public TextView patientNameText,patientAgeText,referringDoctorText,regIdText
            ,reportDateText,reportIdText,sampleDateText,sampleIdText,closeButton,closeText;

    /**
     * Stored record whose caption is used as the request token when no lab token arrives in the
     * intent, and always by the dispatch request.
     */
    public Badge session;
    public Toolbar toolbar;// Declaring the Toolbar Object
    /**
     * token is the query token for most requests: the intent's labtoken when one is given,
     * otherwise the session's caption. reportJson holds the raw load response and stays empty when
     * the fetch fails.
     */
    public String reportJson,labToken,token;

    public DatabaseHelper dbHelper;
    /**
     * Loaded only when isDoctor is exactly 1 and otherwise left null; displayReport and the edit
     * dialog read its role code and isReferral.
     */
    public UserProfile userRole;
    /**
     * isDoctor comes from shared preferences and is 0 when unset. minRange, maxRange and
     * rangeValid are reset each time an edit dialog opens and are set only when both bounds parse
     * as integers. spinnerChoice tells the spinner listener whether its first automatic call has
     * already happened. statusCode keeps the code of the last task response.
     */
    public int isDoctor,screenWidth,statusCode=0,minRange=0,maxRange=0,rangeValid=0,spinnerChoice=0;
    /**
     * Read from the isTablet boolean resource. On tablets the info dialog keeps its default width,
     * and after approve or dispatch the header color is set at once instead of faded.
     */
    public boolean isTablet;

    /**
     * Sets the header color and text from labReport's counters. The four checks are independent
     * ifs in rising order, so later ones overwrite earlier ones: with completedTests 1, isSigned 1
     * and isSynced 0, two fades are started and the text ends as Approved. If completedTests is
     * neither 0 nor 1 and both flags are 0, the text is left unchanged.
     */
    public final void updateStatus(){

        try{
            if (labReport.completedTests == 0) {
                // Each fade animates statusLayout's backgroundColor from white to the state color
                // over 500 ms; ArgbEvaluator blends the two int colors channel by channel instead
                // of interpolating them as plain numbers.
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                        Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Incomplete));
                colorFade.setDuration(500);
                colorFade.start();
                testNameText.setText(testInfo.label);
                statusText.setText("Incomplete");
            }
            if (labReport.completedTests == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                        Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Completed));
                colorFade.setDuration(500);
                colorFade.start();
                testNameText.setText(testInfo.label);
                statusText.setText("Pending Approval");
            }
            if (labReport.isSigned == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                        Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Approved));
                colorFade.setDuration(500);
                colorFade.start();
                testNameText.setText(testInfo.label);
                statusText.setText("Approved");
            }
            if (labReport.isSynced == 1) {
                ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                        Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Dispatched));
                colorFade.setDuration(500);
                colorFade.start();
                testNameText.setText(testInfo.label);
                statusText.setText("Report Dispatched");
            }

            Log.i("Test_ reportID=  " + testInfo.index, " -is MultiUnit= 0");
        }
        catch (Exception e){
            // Any exception, for example testInfo still being null after a failed load, is printed
            // and the header is left as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_view);

        // From Lollipop on, the window draws its own status bar background, which lets the status
        // bar be tinted with blue_900.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.blue_900));
            }
        }

        toolbar = findViewById(R.id.toolbar);

        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        assert ab != null;
        // The up arrow is handled in onOptionsItemSelected; elevation 0 removes the action bar's
        // shadow so it joins the content below.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setElevation(0);

        mainLayout = findViewById(R.id.mainLayout);
        // context is the activity itself and is used for dialogs, the database helper and
        // adapters.
        context= this;
        dbHelper=new DatabaseHelper(context);
        // The database supplies the session, whose caption is the fallback token, and a stored
        // LabReport that the network load replaces when it succeeds.
        session=dbHelper.getDeveloper(1);
        labReport=dbHelper.getLabReport();
        SharedPreferences sharedpref=context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // isDoctor defaults to 0, and only a value of exactly 1 loads the doctor's role record.
        isDoctor=sharedpref.getInt("isDoctor",0);
        if(isDoctor==1){
            userRole=dbHelper.getDoctor();
        }

        progressBar=findViewById(R.id.ProgressBar);
        // The intent must carry extras: report_id is read from them, and labtoken may be absent.
        extras=getIntent().getExtras();
        reportId=extras.getLong("report_id");
        labToken=extras.getString("labtoken");

        if(labToken==null){
            token=session.caption;
        }
        else {token=labToken;}

        // Both lists are created once per activity, and ReportLoadTask appends to them.
        reportValues=new ArrayList<>();
        reportFormats=new ArrayList<>();

        Application ap;
        android.content.res.Resources res;
        DisplayMetrics dm ;
        // Screen width in pixels comes from the application's display metrics and is later used to
        // size dialogs to 95% of the screen.
        ap=getApplication();
        res=ap.getResources();
        dm=res.getDisplayMetrics();

        ProgressBar progressBar=findViewById(R.id.progressbar_loading1);

        // statusLayout is looked up by the same id as mainLayout (the status header row), so this
        // hides the header until displayReport makes mainLayout visible again.
        statusLayout=findViewById(R.id.mainLayout);
        statusLayout.setVisibility(View.GONE);
        // The approved row stays hidden until displayReport shows it.
        approvedLayout=findViewById(R.id.approvedL);
        approvedLayout.setVisibility(View.GONE);

        screenWidth=dm.widthPixels;

        // The loading spinner stays visible until displayReport hides it, on success or on its
        // error path.
        this.progressBar.setVisibility(View.VISIBLE);
        // Starts the fetch; its onPostExecute calls displayReport on the main thread, so rendering
        // always follows the network step.
        new ReportLoadTask().execute();

        isTablet= getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait= getResources().getBoolean(R.bool.isPortrait);

    }

    /**
     * Loads the report with a single HTTPS GET in the background, then parses the body and renders
     * it on the main thread.
     */
    public class ReportLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {

            // The query string is built by plain concatenation, so token abc and report id 42 give
            // ?token=abc&labReportId=42; neither value is URL-encoded.
            String link = AppUtils.reportViewUrl+ "?token=" + token + "&labReportId=" + reportId;

            Log.i("Test_called_reportView"," "+reportId);
            try {
                // Reset first, so that a failed connection or read leaves an empty string and
                // onPostExecute skips parsing.
                reportJson = "";
                try {
                    StringBuilder json = new StringBuilder();
                    HttpsURLConnection connection = (HttpsURLConnection)new URL(link).openConnection();
                    InputStreamReader reader = null;
                    try {
                        // Reads the whole body in 1024-char chunks using the platform default
                        // charset; getInputStream throws for an HTTP error status, and that
                        // exception lands in the catch below.
                        InputStream im = connection.getInputStream();
                        reader = new InputStreamReader(im);
                        char[] buffer = new char[1024];
                        int numCharsRead;
                        while ((numCharsRead = reader.read(buffer)) != -1) {
                            json.append(buffer, 0, numCharsRead);
                        }
                    } finally {
                        // Closes the reader and the connection whether or not reading failed.
                        ApiClient.closeQuietly(reader, connection);
                    }
                    // Reached only when the full body was read, so a read that stops partway never
                    // becomes reportJson.
                    reportJson = json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Once network request is completed we show the data.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Parses only a non-empty body; with an empty one the method goes straight to
            // displayReport.
            if(reportJson!=null&&!reportJson.equals("")) {
                try {
                    JSONObject response =new JSONObject(reportJson);

                    // Everything below runs only for code 200, and any other code shows a retry
                    // toast. A missing key or a wrongly typed field throws JSONException, which is
                    // printed and leaves the fields parsed up to that point in place.
                    if (response.getInt("code")==200) {
                        JSONArray reportValuesResponse = response.getJSONArray("reportValues");
                        // Values keep server order, and displayReport adds rows in this same
                        // order.
                        for(int k=0;k<reportValuesResponse .length();k++){
                            JSONObject rv = reportValuesResponse .getJSONObject(k);
                            currentValue=new LabelledCount();
                            // reportForId and order are read and then discarded, but getInt still
                            // throws when a key is missing or not numeric, so every entry must
                            // carry both.
                            rv.getInt("reportForId");
                            rv.getInt("order");
                            currentValue.label = rv.getString("value");
                            // count takes the parameter index that links this value to a
                            // reportFormat entry, and total takes the highlight flag.
                            currentValue.count=rv.getInt("index");
                            currentValue.total=rv.getInt("highlight");
                            reportValues.add(currentValue);
                        }

                        JSONObject labReportDataResponse = response.getJSONObject("labReportData");
                        // ReportDetails is filled as follows: subject from fullName, author from
                        // age, description from sex, version from labUserId, reference from
                        // patientType, comment from contact, location from labPatientId and
                        // sortOrder from the patient's id.
                        patient=new ReportDetails();
                        JSONObject userDetailsResponse = labReportDataResponse.getJSONObject("userDetailsId");
                        patient.sortOrder=userDetailsResponse.getInt("id");
                        patient.subject=userDetailsResponse.getString("fullName");
                        patient.author=userDetailsResponse.getString("age");
                        patient.description=userDetailsResponse.getString("sex");
                        patient.version=userDetailsResponse.getInt("labUserId");
                        patient.reference=userDetailsResponse.getString("patientType");
                        patient.comment=userDetailsResponse.getString("contact");
                        patient.location=userDetailsResponse.getString("labPatientId");

                        bill=new BillGroup();
                        JSONObject billIdResponse = labReportDataResponse.getJSONObject("billId");
                        // Id and isComplete are read only to require them. bill.count takes the
                        // advance, bill.rank the total and bill.name the referral.
                        billIdResponse.getInt("Id");
                        bill.count=billIdResponse.getInt("billAdvance");
                        bill.rank=billIdResponse.getInt("billTotalAmount");
                        bill.name=billIdResponse.getString("billReferal");
                        billIdResponse.getInt("isComplete");

                        testInfo=new CounterItem();
                        JSONObject reportIDResponse = labReportDataResponse.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj16 ", " " +reportIDResponse.toString());
                        Log.i("Test_ reportID Obj1 ", " " +reportIDResponse.toString());
                        // testInfo.index is the test id, and its label is the test name shown in
                        // the status header and as the edit dialog's title.
                        testInfo.index=reportIDResponse.getInt("testID");
                        testInfo.label=reportIDResponse.getString("testName");
                        reportIDResponse.getInt("ageFlag");

                        // A fresh LabReport replaces the one read from the database in onCreate,
                        // so later status checks use the server's values.
                        labReport=new LabReport();
                        labReport.id=labReportDataResponse.getLong("labReportId");
                        String a=""+reportId;

                        labReport.reportFormatId=labReportDataResponse.getString("reportFormatId");
                        // dateText holds the automatic sample id, which the info dialog shows as
                        // the sample id.
                        labReport.dateText=labReportDataResponse.getString("autoSampleID");
                        labReport.manualSampleId=labReportDataResponse.getString("manualSampleID");

                        // Joda's Instant.parse expects an ISO-8601 timestamp. Any other form
                        // throws here, which leaves the remaining report fields unset and the
                        // format list empty.
                        labReport.startTime= Instant.parse(labReportDataResponse.getString("reportDate"));
                        labReport.endTime=Instant.parse(labReportDataResponse.getString("sampleDate"));
                        labReport.totalTests=labReportDataResponse.getString("totalTests");
                        // completedTests, isSynced and isSigned are the ints that updateStatus and
                        // the approve button logic compare against 0 and 1.
                        labReport.completedTests=labReportDataResponse.getInt("completedTests");
                        labReport.isProfile=labReportDataResponse.getString("isProfile");
                        labReport.isSynced=labReportDataResponse.getInt("isSynced");
                        labReport.submissionId=labReportDataResponse.getString("submissionId");
                        labReport.labId=labReportDataResponse.getString("labId");
                        labReport.labReportIndex=labReportDataResponse.getString("labReportIndex");

                        labReport.isApproved=labReportDataResponse.getString("isApproved");
                        labReport.isSigned=labReportDataResponse.getInt("isSigned");
                        labReport.age=labReportDataResponse.getString("age");
                        labReport.labUserId=labReportDataResponse.getString("labUserId");
                        labReport.lastUpdated=labReportDataResponse.getString("lastUpdated");
                        // reviewCounter is read only to require it.
                        labReportDataResponse.getString("reviewCounter");

                        // Each format entry becomes a ReportRecord. reportFormatforId may be JSON
                        // null and is read only when present, while the other discarded reads
                        // still require their keys.
                        JSONArray reportFormat = response.getJSONArray("reportFormat");
                        Log.i("Test_ reportFormat Array4 ", " " +reportFormat .toString());
                        for(int i=0;i<reportFormat .length();i++){
                            JSONObject c = reportFormat .getJSONObject(i);

                            // titleA is the parameter name and titleB its unit. The unit also acts
                            // as a layout marker (#, ##, *, **, *** or - for none) that
                            // displayReport and the row click handler read.
                            ReportRecord parameter=new ReportRecord();
                            c.getInt("id");
                            if(!c.isNull("reportFormatforId"))
                                c.getInt("reportFormatforId");
                            parameter.titleA=c.getString("testName");
                            parameter.titleB=c.getString("testUnit");
                            parameter.order=c.getInt("order");
                            parameter.fileInput=c.getInt("fileInput");
                            parameter.descriptionFlag=c.getInt("descriptionFlag");
                            parameter.defaultDescription=c.getString("defaultDescription");
                            c.getInt("smsFlag");
                            c.getInt("emailFlag");
                            parameter.styleFlag=c.getInt("styleFlag");
                            parameter.index=c.getInt("index");
                            // Bounds stay strings because they may be -, blank or non-numeric.
                            // displayReport shows them as text, and the edit dialog parses them
                            // only as integers.
                            parameter.lowerBoundMale=c.getString("lowerBoundMale");
                            parameter.upperBoundMale=c.getString("upperBoundMale");
                            parameter.lowerBoundFemale=c.getString("lowerBoundFemale");
                            parameter.upperBoundFemale=c.getString("upperBoundFemale");
                            parameter.otherMale=c.getString("otherMale");
                            parameter.otherFemale=c.getString("otherFemale");
                            parameter.otherFlag=c.getInt("otherFlag");
                            c.getInt("isImage");
                            parameter.isGraph=c.getInt("isGraph");
                            c.getString("graphId");
                            parameter.highlightFlag=c.getInt("highlightFlag");
                            c.getInt("underlineFlag");
                            parameter.optionalField=c.getInt("optionalField");
                            // listField 1 marks a choice list whose options come from
                            // defaultDescription.
                            parameter.listField=c.getInt("listField");
                            c.getInt("ageRangeFlag");
                            c.getInt("isInterpretation");
                            parameter.isDisable=c.getInt("isDisable");
                            c.getString("lastUpdated");
                            reportFormats.add(parameter);
                        }

                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Something went Wrong please try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // displayReport runs even after a failed load or a non-200 code. When nothing was
            // parsed, patient is still null, so setting the title throws and displayReport's catch
            // shows the load-error toast and hides the spinner.
            displayReport();
        }
    }


    /**
     * Builds the screen from the parsed fields: status header, title, info dialog, approve button,
     * one row per matched value and format, and the PDF link, then swaps the spinner for the
     * content. An exception in the outer try skips everything after it, and rows added before that
     * point stay.
     */
    @TargetApi(21)
    public final void displayReport(){
        int currentApiVersion;
        currentApiVersion = Build.VERSION.SDK_INT;
        final LinearLayout reportValuesLayout;
        try{
            reportValuesLayout = findViewById(R.id.reportValuesLayout);

            // The status views are looked up here rather than in onCreate and must be assigned
            // before updateStatus writes to them.
            statusText=findViewById(R.id.txtViewStatus);
            testNameText=findViewById(R.id.txtTestName);

            updateStatus();

            ActionBar ab = getSupportActionBar();

            assert ab != null;
            // The action bar title is the patient's full name, which is held in subject.
            ab.setTitle(patient.getSubject());

            ImageView imageInfo = findViewById(R.id.imgView_Info);
            // The info icon opens a modal dialog of patient and report details, built fresh on
            // each tap from the current field values.
            imageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.report_info_dialog);

                    // On phones the dialog is 95% of the screen width, so 1080 px gives 1026 px;
                    // tablets keep the theme's width.
                    if(!isTablet){
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = (int) (screenWidth * 0.95);
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.getWindow().setAttributes(lp);
                    }
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.setTitle("Report Details");

                    LinearLayout barcodeLayout=dialog.findViewById(R.id.layoutBarcode);
                    // The barcode section is never shown in this dialog.
                    barcodeLayout.setVisibility(View.GONE);

                    patientNameText=dialog.findViewById(R.id.tvPatientName);
                    patientNameText.setText(patient.subject);
                    patientAgeText=dialog.findViewById(R.id.tvPAge);
                    // Age and sex are joined from author and description, for example 34 / Female.
                    patientAgeText.setText(patient.author+" / "+ patient.description);
                    referringDoctorText=dialog.findViewById(R.id.tvReferringDoctor);
                    referringDoctorText.setText(bill.name);
                    regIdText=dialog.findViewById(R.id.tvRegId);
                    // The registration id shown is version, which holds labUserId.
                    regIdText.setText("" + patient.version);

                    reportDateText=dialog.findViewById(R.id.tvReportDate);
                    // Dates render as a two-digit day, short month name, four-digit year and
                    // 12-hour time with AM or PM.
                    SimpleDateFormat df_IST = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    LocalDateTime SrartTime= null;
                    try {
                        // The Joda instant is turned into a local date-time and then into a
                        // java.util.Date through the TimeZone looked up by the id IST, and that
                        // Date is what gets formatted.
                        SrartTime=new LocalDateTime(labReport.startTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reportDateText.setText(df_IST.format(SrartTime.toDate(TimeZone.getTimeZone("IST"))));


                    reportIdText=dialog.findViewById(R.id.tvReportID);
                    // The report id shown is labReportIndex, not the reportId from the intent.
                    reportIdText.setText("" + labReport.labReportIndex);

                    sampleDateText=dialog.findViewById(R.id.tvSampleDate);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                    LocalDateTime endTime= null;
                    try {
                        endTime=new LocalDateTime(labReport.endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sampleDateText.setText(simpleDateFormat.format(endTime.toDate(TimeZone.getTimeZone("IST"))));

                    sampleIdText=dialog.findViewById(R.id.tvSampleId);
                    sampleIdText.setText(""+labReport.dateText);

                    // The dialog is not cancelable, so only the close button dismisses it.
                    dialog.setCancelable(false);
                    closeButton=dialog.findViewById(R.id.btnDiaClose);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

            // The approved row was hidden in onCreate and is shown once the report has loaded.
            approvedLayout.setVisibility(View.VISIBLE);
            approveLayout=findViewById(R.id.approveLayout);


            // Non-doctors (isDoctor 0) and users whose role code is 1 get no approve button. In
            // the other branch userRole must have been loaded in onCreate.
            if (isDoctor == 0 || userRole.getRoleCode() == 1) {
                approveLayout.setVisibility(View.GONE);
            }
            else {
                approveLayout.setVisibility(View.VISIBLE);
                approvedInnerLayout=findViewById(R.id.approvedInnerLayout);
                approvedText=findViewById(R.id.tvApproved);

                // When isSigned is 0 the button approves. Otherwise it submits, unless
                // isSynced is non-zero, in which case it is hidden.
                if(labReport.isSigned == 0 ){
                    approveLayout.setEnabled(true);
                    // The colored background is set only above Jelly Bean; earlier versions keep
                    // the layout's own background.
                    if(currentApiVersion > android.os.Build.VERSION_CODES.JELLY_BEAN){
                        approvedInnerLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.button_selector_primary));
                    }
                    approvedText.setText("APPROVE");
                    approvedText.setTextColor(ContextCompat.getColor(context,R.color.White));
                }
                else{
                    if(labReport.isSynced != 0 ){
                        approveLayout.setEnabled(false);
                        approveLayout.setVisibility(View.GONE);
                    }
                    else{
                        approveLayout.setEnabled(true);

                        if(currentApiVersion > android.os.Build.VERSION_CODES.JELLY_BEAN){
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.button_submit_green));
                        }
                        approvedText.setText("SUBMIT");
                        approvedText.setTextColor(ContextCompat.getColor(context,R.color.White));
                    }
                }

                // The click picks the request from the button's current text, not from the report
                // flags: APPROVE runs ApproveReportTask, SUBMIT runs DispatchReportTask, and any
                // other text does nothing. Offline devices get only a toast.
                approveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!AppUtils.isNetworkConnected(getApplicationContext())){
                            Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();

                        }
                        else{
                            if(approvedText.getText().equals("APPROVE")) {
                                // approveProgressBar looks up the same ProgressBar id as the
                                // loading spinner, so the approve task shows and hides that view,
                                // tinted grey here.
                                approveProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);

                                approveProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);


                                new ApproveReportTask().execute();
                            }
                            else if(approvedText.getText().equals("SUBMIT")){

                                approveProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
                                approveProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_pressed_grey), PorterDuff.Mode.SRC_IN);
                                new DispatchReportTask().execute();

                            }
                        }

                    }
                });
            }

            LinearLayout reportLink=findViewById(R.id.llreport);
            // Opens PatientDetailsActivity with this report id and the patient's id from
            // sortOrder, then finishes this screen so that going back does not return here.
            reportLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReportViewActivity.this, PatientDetailsActivity.class);
                    intent.putExtra("report_id",reportId);
                    intent.putExtra("id",patient.sortOrder);
                    startActivity(intent);
                    finish();

                }
            });

            // Pairs values with formats by scanning every format for every value, so n values and
            // m formats cost n times m comparisons. A value whose count matches no format gets no
            // row, and one that matches two formats gets two.
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            for(int j=0;j< reportValues.size();j++){
                for(int i = 0; i< reportFormats.size(); i++){
                    if(reportFormats.get(i).getIndex() == reportValues.get(j).getCount()){
                        final View tr = inflater.inflate(R.layout.report_view_item, null);
                        // The tag records the value's position. The view id is the parameter
                        // index, which UpdateValueTask later passes to findViewById to find the
                        // row it updates.
                        tr.setTag("reportValue" + j);
                        tr.setId(reportValues.get(j).getCount());

                        TextView testName=tr.findViewById(R.id.tvTestName);
                        testName.setText( reportFormats.get(i).getTestName());

                        final LinearLayout layoutGraph = tr.findViewById(R.id.layoutGraph);
                        final LinearLayout reportValueLay = tr.findViewById(R.id.reportValueLay);
                        final TextView reportTitle = tr.findViewById(R.id.txtTestNameGraph);
                        final LineChart lineChart = tr.findViewById(R.id.chart);

                        TextView testValue=tr.findViewById(R.id.tvTestValue);
                        // A highlight flag of 1 shades the row and bolds the value. The edit
                        // dialog's range check sets this same flag to 1 for a value outside its
                        // bounds.
                        if(reportValues.get(j).getTotal() ==1){

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                tr.setBackgroundColor(getResources().getColor(R.color.value_highlight_color));
                            }
                            else {
                                tr.setBackgroundResource(R.color.value_highlight_color);
                            }
                            testValue.setTypeface(null, Typeface.BOLD);
                        }
                        // Values are stored as HTML and rendered through Html.fromHtml.
                        testValue.setText(Html.fromHtml(reportValues.get(j).getLabel()));


                        TextView tvTestUnit=tr.findViewById(R.id.tvUnit);
                        tvTestUnit.setText(reportFormats.get(i).getTestUnit());

                        TextView desc=tr.findViewById(R.id.desc);
                        // For description parameters the same value text also goes into desc,
                        // which the branch below then shows in place of the value.
                        if(reportFormats.get(i).getDescriptionFlag() == 1) {
                            desc.setText(Html.fromHtml(reportValues.get(j).getLabel()));
                        }

                        TextView tvReferenceRange=tr.findViewById(R.id.tvReferenceRange);
                        // The row kind is decided by the first branch that matches: header rows
                        // with unit # or ## are hidden, then come headings, descriptions, file
                        // inputs, list fields and age-range charts, and finally plain values with
                        // reference ranges.
                        if(reportFormats.get(i).getIsHeader()==1 &&(reportFormats.get(i).getTestUnit().equals("#") || reportFormats.get(i).getTestUnit().equals("##"))){
                            tr.setVisibility(View.GONE);
                        }
                        else if((reportFormats.get(i).getIsHeader()==1 && reportFormats.get(i).getTestUnit().equals("*")) || reportFormats.get(i).getTestUnit().equals("**")  || reportFormats.get(i).getTestUnit().equals("***")){
                            testName.setTextColor(getResources().getColor(R.color.primary_text));
                            testValue.setVisibility(View.GONE);
                            tvTestUnit.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                tr.setBackgroundColor(getResources().getColor(R.color.grey));
                            }

                        }
                        else if(reportFormats.get(i).getDescriptionFlag()==1){
                            testValue.setVisibility(View.GONE);
                            tvTestUnit.setVisibility(View.GONE);
                            desc.setVisibility(View.VISIBLE);
                        }
                        else if(reportFormats.get(i).getFileInput()==1){
                            testValue.setVisibility(View.GONE);
                            tvTestUnit.setVisibility(View.GONE);
                        }
                        else if(reportFormats.get(i).getIsListField() == 1 ){

                            testValue.setVisibility(View.GONE);
                            tvTestUnit.setVisibility(View.GONE);

                            // defaultDescription holds #-separated options, each optionally
                            // followed by ~ and a highlight flag. For example,
                            // Positive~1#Negative~0 gives the options Positive and Negative and
                            // maps Positive to 1 and Negative to 0.
                            String [] strings = reportFormats.get(i).getDefaultDescription().split("#");

                            desc.setVisibility(View.VISIBLE);
                            desc.setText("-");

                            final ArrayList<String> stringList = new ArrayList<String>();

                            final HashMap<String, String> flagHash = new HashMap<String, String> () ;
                            for ( int r = 0; r < strings.length; r++ ){
                                String value;
                                if(strings[r].contains("~")){
                                    String[] valuesList = strings[r].split("~");
                                    value = strings[r].replace(strings[r], valuesList[0]);
                                    ArrayList<String> flagL = new ArrayList<String>();
                                    flagL.add(valuesList[1]);
                                    flagHash.put(valuesList[0], valuesList[1]);
                                }
                                else{
                                    value = strings[r].toString();
                                }
                                // Each option goes through Html.fromHtml and is kept as plain
                                // text, so an entity such as &amp; is stored as &.
                                stringList.add(String.valueOf( Html.fromHtml(value)));
                            }
                            // The stored choice replaces the placeholder - set above.
                            desc.setText(reportValues.get(j).getLabel());

                            // When labReport's count is non-zero and this value is flagged, the
                            // whole values container takes the highlight color, not only this row.
                            if(labReport.getCount()!= 0){
                                if(reportValues.get(j).getTotal() == 1 ){
                                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                                        reportValuesLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.value_highlight_color));
                                    }
                                    else {
                                        reportValuesLayout.setBackgroundResource(R.color.value_highlight_color);
                                    }
                                }
                            }


                        }
                        else if(reportFormats.get(i).getAgeRangeFlag() == 1 ){


                            // Age-range parameters hide the value line and draw a line chart
                            // instead. A malformed point list is caught here, so only this chart
                            // stays empty and the row is still added.
                            try{
                                reportValueLay.setVisibility(View.GONE);
                                layoutGraph.setVisibility(View.VISIBLE);

                                layoutGraph.setEnabled(false);
                                layoutGraph.setClickable(false);

                                lineChart.setDrawGridBackground(false);
                                lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                CustomMarkerView markerView = new CustomMarkerView (context,R.layout.custom_marker_layout);
                                lineChart.setMarkerView(markerView);

                                // Dragging and scaling are off, but touch stays on so that tapping
                                // a point can show the marker view.
                                lineChart.setDragEnabled(false);
                                lineChart.setScaleEnabled(false);

                                // set an alternative background color
                                lineChart.setGridBackgroundColor(Color.WHITE);

                                lineChart.setTouchEnabled(true);

                                lineChart.getAxisLeft().setDrawGridLines(false);
                                lineChart.getAxisRight().setDrawGridLines(false);
                                lineChart.getXAxis().setDrawGridLines(false);

                                String value = reportValues.get(j).getLabel();

                                // The value text must be a JSON array of [label, number] pairs.
                                // For example, [["3.5",12.7],["4",13]] gives the x labels 3 and 4
                                // and the points 12.7 at index 0 and 13 at index 1.
                                JSONArray reportFormat = new JSONArray(value);

                                ArrayList<String> xVals=new ArrayList<String>();
                                ArrayList<Entry> yVals = new ArrayList<Entry>();
                                new ArrayList<Float>();
                                LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
                                if(reportFormat.length() > 0) {
                                    for (int k = 0; k < reportFormat.length(); k++) {
                                        JSONArray point = reportFormat.getJSONArray(k);
                                        // A label with a dot keeps only the part before the first
                                        // dot.
                                        if(point.getString(0).contains("."))
                                            xVals.add(point.getString(0).split("\\.")[0]);
                                        else
                                            xVals.add(point.getString(0));
                                        // getDouble keeps the fraction, so 12.7 is plotted as 12.7.
                                        float num=(float) point.getDouble(1);
                                        // Entry takes the y value and the x index, so points are
                                        // spaced by their position in the array, not by their
                                        // label.
                                        yVals.add(new Entry(num, k));
                                    }
                                }
                                // The curve is cubic-smoothed at intensity 0.2, filled below, and
                                // drawn without point circles.
                                set1.setDrawCubic(true);
                                set1.setCubicIntensity(0.2f);

                                set1.setDrawFilled(true);
                                set1.setDrawCircles(false);

                                set1.setFillColor(Color.rgb(52, 170, 220));

                                set1.setDrawFilled(true);
                                // The fill reaches down to y = -10 instead of stopping at the
                                // curve's minimum, so the shaded area always extends below zero.
                                set1.setFillFormatter(new FillFormatter() {
                                    @Override
                                    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {

                                        return -10.0f;
                                    }
                                });
                                // LineData pairs the x labels with the single data set, and value
                                // text on the points is turned off.
                                LineData dataSets = new LineData(xVals, set1);
                                dataSets.setDrawValues(false);

                                lineChart.setData(dataSets);

                                reportTitle.setText(reportFormats.get(i).getTestName());


                                lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                                        lineChart.getMarkerView();

                                    }

                                    @Override
                                    public void onNothingSelected() {

                                    }
                                });


                                // notifyDataSetChanged makes the chart recompute its ranges for
                                // the new data, and the invalidate below redraws it after the axis
                                // and legend settings.
                                lineChart.notifyDataSetChanged();
                                // set custom description
                                lineChart.setDescription("");

                                lineChart.getAxisLeft().setDrawLabels(true);
                                lineChart.getAxisRight().setDrawLabels(false);
                                lineChart.getXAxis().setDrawLabels(true);
                                lineChart.getLegend().setEnabled(false);

                                lineChart.invalidate();


                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else {
                            // A unit of - hides the unit and shows no reference range.
                            if(reportFormats.get(i).getTestUnit().equals("-")){
                                tvTestUnit.setVisibility(View.GONE);
                            }
                            else if(patient.getDescription().equals("Male")){
                                // A bound counts as present when it is neither - nor blank. If
                                // either bound is present the range prints as lower - upper, so 13
                                // and 17 give Reference Range : with 13 - 17 on the next line.
                                // Otherwise the free-text other range is shown as HTML, and if
                                // neither exists no range is shown.
                                if((!reportFormats.get(i).getLowerBoundMale().equals("-") && !reportFormats.get(i).getLowerBoundMale().trim().equals("")) || (!reportFormats.get(i).getUpperBoundMale().equals("-") && !reportFormats.get(i).getUpperBoundMale().trim().equals(""))){
                                    tvReferenceRange.setVisibility(View.VISIBLE);
                                    tvReferenceRange.setText("Reference Range : \n"+ reportFormats.get(i).getLowerBoundMale() +" - "+reportFormats.get(i).getUpperBoundMale());
                                }
                                else if(!reportFormats.get(i).getOtherMale().equals("-") && !reportFormats.get(i).getOtherMale().trim().equals("")){
                                    tvReferenceRange.setVisibility(View.VISIBLE);
                                    tvReferenceRange.setText("Reference Range : \n"+ Html.fromHtml(reportFormats.get(i).getOtherMale()));
                                }
                            }
                            else {
                                if((!reportFormats.get(i).getLowerBoundFemale().equals("-") && !reportFormats.get(i).getLowerBoundFemale().trim().equals("")) || (!reportFormats.get(i).getUpperBoundFemale().equals("-") && !reportFormats.get(i).getUpperBoundFemale().trim().equals(""))){
                                    tvReferenceRange.setVisibility(View.VISIBLE);
                                    tvReferenceRange.setText("Reference Range : \n"+ reportFormats.get(i).getLowerBoundFemale() +" - "+reportFormats.get(i).getUpperBoundFemale());
                                }
                                else if(!reportFormats.get(i).getOtherFemale().equals("-") && !reportFormats.get(i).getOtherFemale().trim().equals("")){
                                    tvReferenceRange.setVisibility(View.VISIBLE);
                                    tvReferenceRange.setText("Reference Range : \n"+ Html.fromHtml(reportFormats.get(i).getOtherFemale()));
                                }
                            }
                        }

                        // The indices are copied into finals so the click listener keeps the
                        // positions from this pass of the loops.
                        final int formatPos = i;
                        final int valuePos = j;
                        tr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vv) {
                                // Dispatched reports are read-only: a tap disables the row and
                                // hides the approve button instead of opening the editor.
                                if(labReport.isSynced ==1){
                                    tr.setEnabled(false);

                                    approveLayout.setVisibility(View.GONE);
                                }
                                else {
                                    // Heading rows open nothing on tap. The same operator
                                    // precedence as in the display applies, so ** and *** block
                                    // editing whatever styleFlag holds.
                                    if((reportFormats.get(formatPos).styleFlag == 1 && reportFormats.get(formatPos).titleB.equals("*") || reportFormats.get(formatPos).titleB.equals("**") || reportFormats.get(formatPos).titleB.equals("***")) ){
                                    }
                                    else {



                                        // Each tap builds a fresh edit dialog for this row's
                                        // format and value.
                                        final Dialog dialog = new Dialog(context);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.edit_value_dialog);
                                        dialog.setCancelable(true);

                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                        lp.copyFrom(dialog.getWindow().getAttributes());
                                        // The soft-input mode is set twice, and the later call
                                        // makes the keyboard show when the dialog opens.
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                                        lp.width = (int) (screenWidth * 0.95);
                                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        dialog.getWindow().setAttributes(lp);
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                        TextView titleA = dialog.findViewById(R.id.tvEditTName);
                                        final TextView highlight = dialog.findViewById(R.id.txtHighlight);

                                        titleA.setText(testInfo.label);
                                        final EditText tvTestValue=dialog.findViewById(R.id.etValue);
                                        // Non-description parameters accept only numbers with an
                                        // optional decimal point.
                                        if(reportFormats.get(formatPos).descriptionFlag == 0){
                                            tvTestValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        }
                                        // The stored HTML value is shown as plain text, with the
                                        // cursor placed at its end.
                                        tvTestValue.setText(Html.fromHtml(reportValues.get(valuePos).label));
                                        tvTestValue.requestFocus(0);
                                        tvTestValue.setSelection(tvTestValue.getText().length());

                                        TextView testName=dialog.findViewById(R.id.tvEditTestName);
                                        testName.setText(reportFormats.get(formatPos).titleA);


                                        TextView tvTestUnit=dialog.findViewById(R.id.tvDiaUnit);
                                        tvTestUnit.setText(reportFormats.get(formatPos).titleB);
                                        TextView ref_range=dialog.findViewById(R.id.tvRR);

                                        final EditText ed = dialog.findViewById(R.id.desc);
                                        final Spinner spin = dialog.findViewById(R.id.spinner);
                                        // These fields are shared across the activity, so they are
                                        // cleared for each dialog; otherwise a range from an
                                        // earlier dialog could be checked against this value.
                                        rangeValid=0;
                                        minRange=0;
                                        maxRange=0;

                                        ArrayList<String> stringList = new ArrayList<String>();
                                        // List fields show both the value box and a spinner of
                                        // options, and tapping the edit box ed opens the spinner.
                                        if (reportFormats.get(formatPos).listField == 1){
                                            tvTestValue.setVisibility(View.VISIBLE);
                                            tvTestUnit.setVisibility(View.VISIBLE);

                                            String [] strings = reportFormats.get(formatPos).defaultDescription.split("#");
                                            ed.setVisibility(View.VISIBLE);
                                            ed.setText("-");

                                            final HashMap<String, String> flagHash = new HashMap<String, String> () ;
                                            for ( int k = 0; k < strings.length; k++ ){
                                                String displayValue = strings[k].toString();
                                                if(strings[k].contains("~")){
                                                    String[] parts = strings[k].split("~");
                                                    String value = strings[k].replace(strings[k], parts[0]);
                                                    flagHash.put(parts[0], parts[1]);

                                                    displayValue = value;

                                                }
                                                stringList.add(String.valueOf(Html.fromHtml(displayValue)));
                                            }


                                            ed.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    spin.performClick();
                                                }
                                            });
                                            // ed shows the stored value once the option list has
                                            // been built.
                                            ed.setText(reportValues.get(valuePos).label);

                                            // The spinner shows the framework's one-line dropdown
                                            // item when closed and spinnerlayout for each row of
                                            // the open list.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, stringList);
                                            adapter.setDropDownViewResource(R.layout.spinnerlayout);
                                            spin.setAdapter(adapter);
                                            spin.setVisibility(View.VISIBLE);

                                            // Setting the adapter makes the Spinner report its
                                            // first item once without any tap. That first callback
                                            // only sets spinnerChoice to 1 and shows the stored
                                            // highlight flag. Later callbacks copy the chosen
                                            // option into both boxes and show its flag from
                                            // flagHash, so an option without ~ leaves the
                                            // highlight text empty.
                                            spinnerChoice = 0;
                                            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                    String selected = (String) parent.getItemAtPosition(position);
                                                    // Choosing from the list turns the numeric range
                                                    // check off, so the flag sent on save is the one
                                                    // shown.
                                                    rangeValid=0;
                                                    if(spinnerChoice==1){
                                                        ed.setText(selected);
                                                        tvTestValue.setText(selected);
                                                        highlight.setText(flagHash.get(selected));
                                                    }
                                                    else {
                                                        spinnerChoice=1;
                                                        highlight.setText(String.valueOf(reportValues.get(valuePos).total));
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });


                                            if(reportValues.get(valuePos).total ==1){

                                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                                                    tr.setBackgroundColor(ContextCompat.getColor(context, R.color.value_highlight_color));
                                                }
                                                else {
                                                    tr.setBackgroundResource(R.color.value_highlight_color);
                                                }
                                            }

                                        }else if(reportFormats.get(formatPos).titleB.equals("-")){
                                            // A unit of - hides the unit box and skips both the
                                            // reference range and its check.
                                            tvTestUnit.setVisibility(View.GONE);
                                        }
                                        else {
                                            if(patient.description.equals("Male")){

                                                if((!reportFormats.get(formatPos).lowerBoundMale.equals("-") && !reportFormats.get(formatPos).lowerBoundMale.trim().equals("")) || (!reportFormats.get(formatPos).upperBoundMale.equals("-") && !reportFormats.get(formatPos).upperBoundMale.trim().equals(""))){
                                                    ref_range.setVisibility(View.VISIBLE);
                                                    ref_range.setText("Reference Range :"+" "+ reportFormats.get(formatPos).lowerBoundMale +" - "+reportFormats.get(formatPos).upperBoundMale);
                                                    try {
                                                        // Bounds count for the save check only when both
                                                        // parse as integers: 10 and 50 set rangeValid to 1,
                                                        // while a bound such as 3.5 throws, is printed and
                                                        // leaves the check off.
                                                        minRange=Integer.parseInt(reportFormats.get(formatPos).lowerBoundMale);
                                                        maxRange=Integer.parseInt(reportFormats.get(formatPos).upperBoundMale);
                                                        rangeValid=1;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else if((!reportFormats.get(formatPos).otherMale.equals("-") && !reportFormats.get(formatPos).otherMale.trim().equals(""))){
                                                    ref_range.setVisibility(View.VISIBLE);
                                                    ref_range.setText("Reference Range :"+" "+ Html.fromHtml(reportFormats.get(formatPos).otherMale));
                                                }

                                            }
                                            else {
                                                if((!reportFormats.get(formatPos).lowerBoundFemale.equals("-") && !reportFormats.get(formatPos).lowerBoundFemale.trim().equals("")) || (!reportFormats.get(formatPos).upperBoundFemale.equals("-") && !reportFormats.get(formatPos).upperBoundFemale.trim().equals(""))){

                                                    ref_range.setVisibility(View.VISIBLE);
                                                    ref_range.setText("Reference Range :"+" "+ reportFormats.get(formatPos).lowerBoundFemale +" - "+reportFormats.get(formatPos).upperBoundFemale);
                                                    try {
                                                        minRange=Integer.parseInt(reportFormats.get(formatPos).lowerBoundFemale);
                                                        maxRange=Integer.parseInt(reportFormats.get(formatPos).upperBoundFemale);
                                                        rangeValid=1;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                else if((!reportFormats.get(formatPos).otherFemale.equals("-") && !reportFormats.get(formatPos).otherFemale.trim().equals(""))){
                                                    ref_range.setVisibility(View.VISIBLE);
                                                    ref_range.setText("Reference Range :"+" "+ Html.fromHtml(reportFormats.get(formatPos).otherFemale));
                                                }

                                            }


                                        }
                                        // This overrides the earlier cancelable setting, so only
                                        // Close dismisses the dialog.
                                        dialog.setCancelable(false);
                                        closeText=dialog.findViewById(R.id.tvClose);
                                        closeText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        TextView save=dialog.findViewById(R.id.tvUpdate);

                                        // Saving needs a doctor whose role is not a referral;
                                        // otherwise the save button is disabled and the dialog is
                                        // view-only.
                                        if (isDoctor != 0 && userRole.isReferral != 1) {
                                            save.setEnabled(true);
                                            // The row's view id, which is the parameter index, is
                                            // carried on the save button's tag and read back on
                                            // click.
                                            save.setTag(vv.getId());
                                            save.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View vvv) {

                                                    if(!AppUtils.isNetworkConnected(getApplicationContext())){
                                                        Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();

                                                    }
                                                    else{
                                                        // With a valid range, the highlight is recomputed
                                                        // from the entered value: bounds 10 and 50 give 1
                                                        // for 60, 0 for 30, and 0 for an empty or - value.
                                                        // An entry that is not a whole number, such as 12.5,
                                                        // throws in parseInt; that is printed and the shown
                                                        // highlight is sent unchanged.
                                                        if(rangeValid==1){
                                                            try{
                                                                // The upper bound must be positive and the lower
                                                                // one not negative; otherwise the check is off
                                                                // and the flag cleared.
                                                                if(maxRange!=0 && maxRange>0 && minRange>=0){
                                                                    if(tvTestValue.getText().toString()!=null && !tvTestValue.getText().toString().equals("") && !tvTestValue.getText().toString().equals("-")){
                                                                        int val = Integer.parseInt(tvTestValue.getText().toString());
                                                                        if(val >=minRange && val<= maxRange){
                                                                            highlight.setText("0");
                                                                        }else {
                                                                            highlight.setText("1");
                                                                        }
                                                                    }else {
                                                                        highlight.setText("0");
                                                                    }
                                                                }else {
                                                                    highlight.setText("0");
                                                                }
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        // The tag's text is parsed back into the index and
                                                        // passed to UpdateValueTask with the typed value and
                                                        // the highlight text; the dialog closes without
                                                        // waiting for the result.
                                                        int id = Integer.parseInt(vvv.getTag().toString());

                                                        new UpdateValueTask(id, tvTestValue.getText().toString(), highlight.getText().toString()).execute();
                                                        dialog.dismiss();
                                                    }
                                                }

                                            });

                                        }
                                        else{
                                            save.setEnabled(false);
                                        }
                                        dialog.show();
                                    }

                                }
                            }
                        });

                        // Every matched pair adds a row, including the header rows that were
                        // hidden.
                        reportValuesLayout.addView(tr);

                    }
                }
            }

            // Opens the PDF address, with the same token and report id query, in whatever app
            // handles ACTION_VIEW for it.
            LinearLayout report = (LinearLayout) findViewById(R.id.downloadPDF);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AppUtils.isNetworkConnected(getApplicationContext())){
                        Toast.makeText(getApplicationContext(),"You are offline",Toast.LENGTH_SHORT).show();

                    }
                    else{
                        Intent i = new Intent(Intent.ACTION_VIEW);

                        i.setData(Uri.parse(AppUtils.reportPdfUrl + "?token=" + token + "&labReportId=" + reportId));

                        startActivity(i);
                    }
                }
            });
            // The content appears only after every row has been built.
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            e.printStackTrace();
            // On this path the content stays hidden, because only the success path makes
            // mainLayout visible.
            Toast.makeText(getApplicationContext(),"There was some error in loading the report, Please try again!",Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one edited value to the server. On code 200 it writes the value into the row and into
     * reportValues and sets the report back to Pending Approval. The constructor runs on the main
     * thread, where the click calls it, so it can look up the row there.
     */
    public class UpdateValueTask extends AsyncTask<Void, Void, Void> {
        /**
         * descText holds the row's tvTestValue view and valueText its desc view.
         */
        TextView descText, valueText;
        int index;
        String newValue, response,highlight;
        LinearLayout valueRow;

        public UpdateValueTask(int index, String value,String hightlightV) {
            super();
            this.newValue = value;
            this.index = index;
            // A null or empty highlight is sent as 0.
            if(hightlightV!=null && !hightlightV.equals(""))
                this.highlight=hightlightV;
            else
                this.highlight="0";

            // findViewById(index) finds the row whose view id displayReport set to this parameter
            // index.
            valueRow=findViewById(index);
            descText=  valueRow.findViewById(R.id.tvTestValue);
            valueText=  valueRow.findViewById(R.id.desc);
            // Shows the highlight flag about to be sent as a short toast.
            Toast.makeText(context,highlight,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... params) {
            // Uses the id from the parsed report, not the intent's reportId.
            String labReportId= String.valueOf(labReport.id);
            try {

                // The request carries token, labReportId, index, value and isHighLight; any
                // exception here leaves response null, which onPostExecute reports as an error.
                HashMap<String, String> updateParams = new HashMap<>();
                updateParams.put("token", token);
                updateParams.put("labReportId", labReportId);
                updateParams.put("index", ""+index);
                updateParams.put("value", newValue);
                updateParams.put("isHighLight", highlight);

                ApiClient apiClient=new ApiClient();
                response=apiClient.sendRequest(AppUtils.reportViewUpdateUrl, updateParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void result) {

            try {
                if(response!=null) {

                    JSONObject responseJson = new JSONObject(response);
                    statusCode = responseJson.getInt("code");
                    // Only code 200 changes anything on screen; any other code shows Try Again.
                    if(statusCode==200){

                        for(int i = 0; i< reportFormats.size(); i++){
                                if(reportFormats.get(i).index == index) {
                                    TextView textToUpdate;
                                    // Description parameters show the value in desc and all others
                                    // in tvTestValue, matching where displayReport put it.
                                    if (reportFormats.get(i).descriptionFlag == 1) {
                                        textToUpdate = valueText;
                                    } else {
                                        textToUpdate = descText;
                                    }
                                    textToUpdate.setText(newValue);
                                }

                        }

                        // reportValues is updated too, so a later edit dialog for this row starts
                        // from the new value.
                        for(int i = 0; i< reportValues.size(); i++){
                            if(reportValues.get(i).count == index) {

                                    reportValues.get(i).label =newValue;
                            }
                        }

                        Toast.makeText(getApplicationContext(),"Updated Successfully", Toast.LENGTH_SHORT).show();
                        // Any saved change turns the button back into APPROVE, so the report has
                        // to be approved again before it can be submitted.
                        approveLayout.setEnabled(true);
                        if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){
                            approvedInnerLayout.setBackground(getResources().getDrawable(R.drawable.button_selector_primary));
                        }
                        approvedText.setText("APPROVE");
                        approvedText.setTextColor(getResources().getColor(R.color.White));

                        ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                                Color.parseColor("#FFFFFF"), getResources().getColor(R.color.Completed));
                        colorFade.setDuration(500);
                        colorFade.start();
                        // Unlike updateStatus, the test name and the status share statusText here.
                        statusText.setText(testInfo.label + "\n\nPending Approval");
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A body that is not JSON or has no code is printed and shows no toast.
                e.printStackTrace();
            }

        }

    }
    /**
     * Approves the report with a single GET. On code 200 it turns the button into SUBMIT and the
     * header into Approved.
     */
    public class ApproveReportTask extends AsyncTask<Void, Void, Void> {
        String responseBody;

        @Override
        public void onPreExecute() {
            // approveProgressBar must already be assigned; the button click assigns it before
            // starting this task.
            approveProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Uses the token field, so a lab token from the intent applies to this request.
            String url= AppUtils.reportApprovedUrl+ "?token=" + token + "&labReportId=" + reportId;

            try {
                StringBuilder json = new StringBuilder();

                URL validateUrl = null;
                try {

                    validateUrl = new URL(url);
                    HttpsURLConnection connection = (HttpsURLConnection) validateUrl.openConnection();
                    InputStreamReader reader = null;
                    try {
                        InputStream in = connection.getInputStream();
                        reader = new InputStreamReader(in);
                        char[] buffer = new char[1024];
                        int numCharsRead;
                        while ((numCharsRead = reader.read(buffer)) != -1) {
                            json.append(buffer, 0, numCharsRead);
                        }
                    } finally {
                        ApiClient.closeQuietly(reader, connection);
                    }

                    responseBody = json.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed request stores an empty body, which onPostExecute reports as an
                    // error.
                    responseBody = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void v) {
            try {
                // The spinner is hidden before the result is checked, so it also goes away on
                // failure.
                approveProgressBar.setVisibility(View.GONE);
                if(responseBody!=null && !responseBody.equals("")) {
                    JSONObject responseJson = new JSONObject(responseBody);
                    statusCode = responseJson.getInt("code");

                    if(statusCode==200){
                        approveLayout.setEnabled(true);

                        if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.button_submit_green));
                        }

                        // Tablets set the header color at once, while phones fade to the Approved
                        // color.
                        if(isTablet){
                            approvedText.setText("SUBMIT");
                            approvedText.setTextColor(ContextCompat.getColor(context,R.color.White));

                            statusText.setText("Approved");
                            statusLayout.setBackgroundColor(Color.parseColor("#039BE5"));
                        } else {
                            approvedText.setText("SUBMIT");
                            approvedText.setTextColor(ContextCompat.getColor(context,R.color.White));

                            ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                                    Color.parseColor("#FFFFFF"), ContextCompat.getColor(context, R.color.Approved));
                            colorFade.setDuration(500);
                            colorFade.start();
                            statusText.setText("Approved");
                        }

                        Toast.makeText(getApplicationContext(), "Report Approved Successfully", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The up arrow (android.R.id.home) acts like the back button; other items get the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Marks the report dispatched with a single GET. On code 200 it hides the approve button and
     * shows the Dispatched state.
     */
    public class DispatchReportTask extends AsyncTask<Void, Void, Void> {
        String responseBody;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The token here is always the session's caption, even when the intent supplied a lab
            // token.
            String url= AppUtils.reportSubmittedUrl+ "?token=" + session.caption + "&labReportId=" + reportId;

            try {
                StringBuilder json = new StringBuilder();

                URL validateUrl = null;
                try {

                    validateUrl = new URL(url);
                    HttpsURLConnection connection = (HttpsURLConnection) validateUrl.openConnection();
                    InputStreamReader reader = null;
                    try {
                        InputStream in = connection.getInputStream();
                        reader = new InputStreamReader(in);
                        char[] buffer = new char[1024];
                        int numCharsRead;
                        while ((numCharsRead = reader.read(buffer)) != -1) {
                            json.append(buffer, 0, numCharsRead);
                        }
                    } finally {
                        ApiClient.closeQuietly(reader, connection);
                    }

                    responseBody = json.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    responseBody = "";

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void v) {
            try {
                if(responseBody!=null && !responseBody.equals("")) {
                    JSONObject responseJson = new JSONObject(responseBody);
                    statusCode = responseJson.getInt("code");

                    if(statusCode==200){
                        // The button is hidden here, so the DISPATCHED text and grey color set
                        // below are seen only if it is shown again.
                        approveLayout.setEnabled(false);
                        approveLayout.setVisibility(View.GONE);

                        if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){
                            approvedInnerLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.button_submit_green_light));
                        }

                        // Tablets set the header color at once and phones fade to the Dispatched
                        // color; both then show the text Dispatched.
                        if(isTablet){
                            approvedText.setText("DISPATCHED");
                            approvedText.setTextColor(getResources().getColor(R.color.grey));
                            approvedText.setTextColor(ContextCompat.getColor(context,R.color.grey));
                            statusLayout.setBackgroundColor(Color.parseColor("#78909C"));
                        } else {
                            approvedText.setText("DISPATCHED");
                            approvedText.setTextColor(getResources().getColor(R.color.grey));
                            approvedText.setTextColor(ContextCompat.getColor(context,R.color.grey));
                            ObjectAnimator colorFade = ObjectAnimator.ofObject(statusLayout, "backgroundColor", new ArgbEvaluator(),
                                    Color.parseColor("#FFFFFF"), ContextCompat.getColor(context, R.color.Dispatched));
                            colorFade.setDuration(500);
                            colorFade.start();
                        }
                        statusText.setText("Dispatched");

                        Toast.makeText(getApplicationContext(), "Report Dispatched Successfully", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
