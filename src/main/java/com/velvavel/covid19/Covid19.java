/*
 * Runs a lab-order screen with four jobs: look up an order by order or accession number, scan a
 * barcode and show the matching samples in a dialog, manage a local survey summary (count, clear,
 * CSV export), and resend survey records that failed to submit. A typed search runs
 * OrderFetchTask, which opens ProcessOrder with the parsed patient and test data. A scan from the
 * menu runs ScanFetchTask, which fills a reusable dialog instead. Both tasks read the shared
 * orderNumber and searchMode fields on the worker thread, then clear orderNumber when they finish.
 * Export reads the covidSurveySummary table into surveyRows before writing the file, so the
 * permission callback can retry the export with the same rows.
 */
package com.velvavel.covid19;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.CovidRegistration;
import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TestListAdapter;
import app.common.DialogUtil;
import app.covid.handlers.BillResultCallback;
import app.covid.handlers.DismissDialogListener;
import app.covid.handlers.ReceiveSamplesListener;
import app.covid.handlers.RegistrationChain;
import app.covid.handlers.OrderScanListener;
import app.covid.handlers.SurveyResultCallback;
import app.database.DatabaseHelper;
import app.model.Attachment;
import app.model.Badge;
import app.model.Organization;
import app.model.ReportRow;
import app.model.SerializableRecord;
import app.model.UserProfile;
import app.network.CreateBillTask;
import app.network.FormSubmitTask;
import app.network.SurveySubmitTask;
import app.picker.BarcodeScannerDialog;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.NavigationMenu;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background tasks are inner classes that read and write this activity's public fields
 * directly. The fields must hold their request inputs (orderNumber, searchMode, token) before a
 * task is executed.
 */
public class Covid19 extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout navDashboardLayout;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Button scanBarcodeButton, registerButton, createButton, getListButton;
    public Button searchOrderButton, clearSummaryButton, exportButton;
    public EditText orderNumberInput;
    /**
     * Set by the search button or by a scanned barcode just before a fetch task starts. It is read
     * in doInBackground and set back to null in each task's onPostExecute.
     */
    public String orderNumber;
    public ReportRow dataStore = new ReportRow();
    public RadioGroup checkGroup;
    public TextView hintLabel;
    /**
     * 0 looks up by order id and 1 by accession number. The radio group, the scan menu action and
     * a successful ScanFetchTask all change it.
     */
    public int searchMode = 0;
    /**
     * Filled from bill_details.userDetailsId and bill_details.labBillId of the last successful
     * lookup.
     */
    public String patientName,age,sex,billId;
    /**
     * Response bodies that are not JSON but are shown to the user word for word when parsing
     * fails. Any other body that cannot be parsed shows a generic message.
     */
    public final String[] errorMessages = {"Data Not Found","Order number not found"};
    /**
     * Sent as the token parameter on every lookup. It is taken from the caption of the Badge that
     * getDeveloper(1) returns in onCreate.
     */
    public String token;
    public DatabaseHelper dbHelper;
    public Badge session;
    public LinearLayout summaryBottomSheet, clearTimeLayout;
    public TextView completeCount, clearTimeText;
    public BottomSheetBehavior bottomSheetBehavior;
    public SharedPreferences preferences;
    /**
     * Read from preferences with a default of 1. A value of 1 loads the doctor record into survey;
     * any other value loads the organization record into batchSurvey. The export file name is
     * taken from whichever one was loaded.
     */
    public int isDoctor;
    public UserProfile survey;
    public Organization batchSurvey;
    /**
     * Rows for the CSV file. The export button replaces them with the contents of
     * covidSurveySummary, and the permission callback reads them again once storage access is
     * granted.
     */
    public ArrayList<SerializableRecord> surveyRows = new ArrayList<>();
    /**
     * Formatted time of the last summary clear, persisted under last_cleared so it survives
     * restarts.
     */
    public String lastCleared = null;
    /**
     * Built on the first successful scan lookup and reused afterwards, so later scans reshow the
     * same dialog with new text and a new list adapter.
     */
    public Dialog scannedDialog;

    /**
     * Stops the scan menu action from opening a second scanner. It is set when a scanner opens and
     * cleared when the scan is cancelled or when ScanFetchTask finishes.
     */
    public boolean scanning = false;

    /**
     * Used by the scan button. It builds a scanner dialog with the ScannerDialog style and sets an
     * OrderScanListener, created with this activity, as its listener.
     */
    public final void startScanner()
    {
        new JSONObject();
        BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(this,R.style.ScannerDialog);
        scannerDialog.listener = new OrderScanListener(this);
    }


    /**
     * Wires up the views, the drawer, the preferences and the click handlers. The token, the
     * preferences and the doctor or organization record must be loaded here before any lookup or
     * export can work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid19);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Logs a screen-view analytics event with "COVID 19" as the screen name and this class's
        // simple name as the screen class. The returned text is written to the log.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String screenname = getClass().getSimpleName();
        String tag="  Screen : ";
        Bundle dataBundle = DialogUtil.bundleOf(FirebaseAnalytics.Param.SCREEN_NAME, "COVID 19", FirebaseAnalytics.Param.SCREEN_CLASS, screenname);
        Log.i("Test_analytics", DialogUtil.logScreenEvent(firebaseAnalytics, FirebaseAnalytics.Event.SCREEN_VIEW, dataBundle,tag,screenname));

        getWindowManager().getDefaultDisplay().getWidth();

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        navDashboardLayout = findViewById(R.id.navLayoutdashboard);
        View cv1 = getLayoutInflater().inflate(R.layout.nav_bar_layout, navDashboardLayout, false);
        navDashboardLayout.addView(cv1);
        LinearLayout navSeekDocLayout = findViewById(R.id.navLayout);
        // The toggle ties the toolbar's menu icon to the drawer. It is kept in step in
        // onPostCreate and onConfigurationChanged.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        NavigationMenu navbar = new NavigationMenu(this);
        navbar.setupNavigation(drawerLayout);
        dbHelper = new DatabaseHelper(this);
        session = new Badge();
        // The Badge loaded here replaces the placeholder created just above, and its caption
        // becomes the request token.
        session = dbHelper.getDeveloper(1);
        token=session.caption;

        // One private preferences file holds isDoctor, last_cleared and completed_survey for this
        // screen.
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);
        isDoctor = preferences.getInt("isDoctor", 1);
        lastCleared = preferences.getString("last_cleared", null);
        scanBarcodeButton = (Button) findViewById(R.id.btnScanBarcode);
        searchOrderButton = (Button) findViewById(R.id.btnSearchOrder);
        createButton = (Button) findViewById(R.id.btnCreate);
        getListButton = (Button) findViewById(R.id.btnGetList);
        orderNumberInput = (EditText) findViewById(R.id.etOrderNumber);
        hintLabel = (TextView) findViewById(R.id.textView79);
        checkGroup = (RadioGroup) findViewById(R.id.check_group);
        registerButton = (Button) findViewById(R.id.register_covid);
        summaryBottomSheet = (LinearLayout) findViewById(R.id.survey_summary_bs);
        completeCount = (TextView) findViewById(R.id.survey_complete_count);
        clearSummaryButton = (Button) findViewById(R.id.clear_summary);
        exportButton = (Button) findViewById(R.id.export_data);
        clearTimeLayout = (LinearLayout) findViewById(R.id.clear_time_layout);
        clearTimeText = (TextView) findViewById(R.id.clear_time);
        // The clear-time row stays hidden until a clear has been recorded. It is shown here only
        // if one was persisted earlier.
        if(lastCleared != null){
            clearTimeLayout.setVisibility(View.VISIBLE);
            clearTimeText.setText(lastCleared);
        }

        // Only one of survey and batchSurvey is loaded. exportSurveyCsv reads the same isDoctor
        // value to decide which one supplies the file name.
        if(isDoctor == 1){
            survey = dbHelper.getDoctor();
        }else{
            batchSurvey = dbHelper.getOrganization();
        }

        // Asks for storage access up front with request code 1. The result goes to
        // onRequestPermissionsResult, which exports only when surveyRows has rows, so a grant at
        // startup (empty list) does nothing more.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // Shows the completed_survey counter, defaulting to 0. onResume refreshes it.
        completeCount.setText(String.valueOf(preferences.getInt("completed_survey", 0)));

        bottomSheetBehavior = BottomSheetBehavior.from(summaryBottomSheet);

        registerButton.setOnClickListener(this);
        clearSummaryButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checking accession sets mode 1 and checking order number sets mode 0, and both
                // update the hint texts. Any other id leaves the mode unchanged.
                switch(i){
                    case R.id.accession_check:
                        searchMode = 1;
                        hintLabel.setText("Enter Accession Number");
                        orderNumberInput.setHint("Enter Accession Number");
                        break;
                    case R.id.ordernumber_check:
                        searchMode = 0;
                        hintLabel.setText("Enter Order Number");
                        orderNumberInput.setHint("Enter Order Number");
                        break;
                }
            }
        });

        searchOrderButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows an error and sends no request; other input
                // is sent as typed, without trimming.
                boolean isBlankInput = orderNumberInput.getText().toString().trim().length() == 0;
                if(!isBlankInput){
                    orderNumber=orderNumberInput.getText().toString();
                    // OrderFetchTask reads orderNumber and searchMode on its worker thread, so
                    // both must be set before execute.
                    new OrderFetchTask().execute(new Void[0]);
                }else{
                    // The wording follows the current mode. For example, mode 1 shows "Enter
                    // accession number".
                    orderNumberInput.setError(String.format("Enter %s number", searchMode==0 ? "order" : "accession"));
                }
            }
        });

        scanBarcodeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                startScanner();
            }
        });

        // Both buttons are hidden on this screen. Their listeners below open GridBatch and
        // GridBatchDetailsList if the buttons are shown again.
        createButton.setVisibility(View.GONE);
        getListButton.setVisibility(View.GONE);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent batchIntent = new Intent(Covid19.this, GridBatch.class);
                startActivity(batchIntent);
            }
        });

        getListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent grid = new Intent(Covid19.this, GridBatchDetailsList.class);
                startActivity(grid);
            }
        });


    }

    /**
     * Looks up a barcode value and shows the result in a dialog on this screen. OrderFetchTask
     * instead opens ProcessOrder with the same parsed data.
     */
    public class ScanFetchTask extends AsyncTask {
        public String response;
        public final Covid19 covid = Covid19.this;

        /**
         * Not cancelable, so the user cannot interact with the screen while the request runs.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Covid19.this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Fetching data. Please wait.."); // set message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0); // set initial progress to 0
            progressDialog.show(); // show progress dialog
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Void[] v = (Void[]) (Void[]) objects;
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            String url = "";

            ApiClient apiClient;
            if (searchMode == 0) {
                apiClient = DialogUtil.withParam(params, "order_id", orderNumber);
                url = AppUtils.sampleDetailsByOrderIdUrl;
            } else {
                apiClient = DialogUtil.withParam(params, "accession_number", orderNumber);
                url = AppUtils.sampleDetailsByAccessionUrl;
            }
            response = apiClient.request(url, params);
            return null;
        }


        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            progressDialog.dismiss();
            // The number is copied for display before the shared field is cleared. scanning is
            // reset so the menu action can open a new scanner.
            String requestedNumber = orderNumber;
            orderNumber = null; // Reset order number after a request.
            scanning = false;
            try {
                // A body that is not JSON, or a 200 body that is missing a required key, throws
                // JSONException and is handled by the catch below.
                JSONObject jsonObject = new JSONObject(this.response);
                int responseCode = jsonObject.getInt("code");
                // Any code other than 200 shows "Order not found" and leaves the dialog untouched.
                if(responseCode == 200){
                    JSONObject payloadData = jsonObject.getJSONObject("payloadData");
                    patientName=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("fullName");
                    age=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("age");
                    sex=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("sex");
                    // labBillId is read with optString, so a missing value becomes an empty
                    // string. The three patient fields above throw instead.
                    billId=payloadData.getJSONObject("bill_details").optString("labBillId");
                    //Here it fetching Patient Details Scanned Data along with Test List..
                    ArrayList<Attachment> attachements = new ArrayList<>();
                    JSONArray labReports = payloadData.getJSONArray("lab_report_details");
                    // Each lab report becomes one Attachment: testName goes to mimeType,
                    // labReportId to fileName, manualSampleID to filePath, autoSampleID to
                    // checksum, and sampleCollected to flags (0 when absent).
                    for(int i=0;i<labReports.length();i++){
                        Attachment temp = new Attachment();
                        JSONObject labReport = labReports.getJSONObject(i);
                        JSONObject reportID = labReport.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj17 "," "+reportID.toString());
                        temp.mimeType = reportID.getString("testName");
                        temp.fileName = labReport.getString("labReportId");
                        temp.filePath = labReport.getString("manualSampleID");
                        temp.checksum = labReport.getString("autoSampleID");
                        temp.flags = labReport.optInt("sampleCollected");
                        // The sample type is optional. Any exception while reading
                        // reportID.sampleId.type stores "N/A" instead of failing the whole lookup.
                        try{
                            JSONObject sampleId = reportID.getJSONObject("sampleId");
                            temp.placeholder = sampleId.getString("type");
                        }catch(Exception e){
                            temp.placeholder = "N/A";
                        }
                        attachements.add(temp);
                    }
                    // Sets the shared mode back to order-number lookup after a scan succeeds. A
                    // failed scan lookup leaves it at 1.
                    searchMode = 0; //Revert search mode to order number
                    // The dialog's window setup runs only once. Later lookups reuse it and
                    // overwrite the texts and the list below.
                    if(scannedDialog == null) {
                        scannedDialog = new Dialog(Covid19.this);
                        scannedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        scannedDialog.setContentView(R.layout.scaned_data_modal);
                        scannedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    scannedDialog.show();

                    TextView dialogPatient = (TextView) scannedDialog.findViewById(R.id.patient_name_dialog);
                    dialogPatient.setText(String.format("Patient Name: %s", patientName));

                    TextView dialogAge = (TextView) scannedDialog.findViewById(R.id.dialog_gender);
                    dialogAge.setText(String.format("Sex/Age: %s (%s)", sex, age));

                    TextView dialogOrderId = (TextView) scannedDialog.findViewById(R.id.dialog_order_number);
                    // For a scan this is the barcode value, which was sent as an accession number.
                    dialogOrderId.setText(String.format("Order Number: %s", requestedNumber));

                    TextView dialogBillId = (TextView) scannedDialog.findViewById(R.id.dialog_billId);
                    dialogBillId.setText(String.format("Bill Id: %s", billId));


                    RecyclerView sampleList = (RecyclerView) scannedDialog.findViewById(R.id.test_sample_list);

                    // A new adapter is set on each lookup, which replaces the previous order's
                    // sample list.
                    TestListAdapter adapter = new TestListAdapter(Covid19.this, attachements);

                    sampleList.setAdapter(adapter);
                    sampleList.setLayoutManager(new LinearLayoutManager(Covid19.this));

                    Button cancelButton = (Button) scannedDialog.findViewById(R.id.dialog_cancel);
                    Button receiveButton = (Button) scannedDialog.findViewById(R.id.dialog_receive);

                    // The cancel handler receives this task, not the dialog.
                    cancelButton.setOnClickListener(new DismissDialogListener(this));

                    boolean isSampleAvailable = false;

                    // The order counts as received if any sample has flags equal to 1. For
                    // example, flags 0,1,0 stops the loop at the second sample with the value
                    // true.
                    for(int i=0;i<attachements.size();i++){
                        if(attachements.get(i).flags == 1){
                            isSampleAvailable = true;
                            break;
                        }
                    }

                    if(isSampleAvailable){
                        // The tag keeps the button's original text the first time it is disabled.
                        // Because the dialog is reused, the else branch restores that text when
                        // the next order has no collected sample.
                        if(receiveButton.getTag() == null){
                            receiveButton.setTag(receiveButton.getText());
                        }
                        receiveButton.setEnabled(false);
                        receiveButton.setText("Already Received");
                    }else{
                        receiveButton.setEnabled(true);
                        if(receiveButton.getTag() != null){
                            receiveButton.setText((CharSequence) receiveButton.getTag());
                        }
                    }

                    // The receive handler gets this task and the parsed samples. It is attached
                    // even when the button is disabled.
                    receiveButton.setOnClickListener(new ReceiveSamplesListener(this, attachements));
                }else{
                    Toast.makeText(Covid19.this,"Order not found",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // For example, a plain-text body of "Order number not found" is shown as it is.
                // Any other unparsable body shows "Something went wrong".
                if(Arrays.asList(errorMessages).contains(this.response)){
                    Toast.makeText(Covid19.this, this.response, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Covid19.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Looks up the typed number. On success it opens ProcessOrder with the patient fields and the
     * test list as extras.
     */
    public class OrderFetchTask extends AsyncTask {

        public String response;

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Covid19.this);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setMessage("Fetching data. Please wait.."); // set message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0); // set initial progress to 0
            progressDialog.show(); // show progress dialog
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Void[] v = (Void[]) (Void[]) objects;

            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            String url = "";
            ApiClient apiClient;
            if (searchMode == 0) {
                apiClient = DialogUtil.withParam(params, "order_id", orderNumber);
                url = AppUtils.sampleDetailsByOrderIdUrl;
            } else{
                apiClient = DialogUtil.withParam(params, "accession_number", orderNumber);
                url = AppUtils.sampleDetailsByAccessionUrl;
            }
            response = apiClient.request(url, params);
            Log.d("RESP",String.valueOf(response));
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            progressDialog.cancel();
            // Keeps the number for the extras before the shared field is cleared for the next
            // search.
            String requestedNumber = orderNumber;
            orderNumber = null; // Reset order number after a request.
            try {
                JSONObject jsonObject = new JSONObject(this.response);
                int responseCode = jsonObject.getInt("code");
                if(responseCode == 200){
                    // The toast appears before parsing, so a 200 body with missing keys shows
                    // "Order Found" followed by the error toast from the catch.
                    Toast.makeText(Covid19.this,"Order Found",Toast.LENGTH_SHORT).show();
                    JSONObject payloadData = jsonObject.getJSONObject("payloadData");
                    // Patient Details
                    patientName=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("fullName");
                    age=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("age");
                    sex=payloadData.getJSONObject("bill_details").getJSONObject("userDetailsId").getString("sex");
                    billId=payloadData.getJSONObject("bill_details").optString("labBillId");
                    //Here it fetching Patient Details Scanned Data along with Test List..
                    ArrayList<Attachment> attachements = new ArrayList<>();
                    JSONArray labReports = payloadData.getJSONArray("lab_report_details");
                    // Each report is mapped to an Attachment the same way as in ScanFetchTask,
                    // with "N/A" when the sample type is missing.
                    for(int i=0;i<labReports.length();i++){
                        Attachment temp = new Attachment();
                        JSONObject labReport = labReports.getJSONObject(i);
                        JSONObject reportID = labReport.getJSONObject("reportID");
                        Log.i("Test_ reportID Obj18 "," "+reportID.toString());
                        temp.mimeType = reportID.getString("testName");
                        temp.fileName = labReport.getString("labReportId");
                        temp.filePath = labReport.getString("manualSampleID");
                        temp.checksum = labReport.getString("autoSampleID");
                        temp.flags = labReport.optInt("sampleCollected");
                        try{
                            JSONObject sampleId = reportID.getJSONObject("sampleId");
                            temp.placeholder = sampleId.getString("type");
                        }catch(Exception e){
                            temp.placeholder = "N/A";
                        }
                        attachements.add(temp);
                    }
                    // The list goes in as one Serializable extra under data, and sex is stored
                    // under the key gender. orderNumber holds the number that was sent, even in
                    // accession mode.
                    Intent processOrder = new Intent(Covid19.this, ProcessOrder.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", attachements);
                    bundle.putString("patientName",patientName);
                    bundle.putString("orderNumber",requestedNumber);
                    bundle.putString("age",age);
                    bundle.putString("gender",sex);
                    bundle.putString("billId",billId);
                    processOrder.putExtras(bundle);
                    startActivity(processOrder);
                }else{
                    Toast.makeText(Covid19.this,"Order not found",Toast.LENGTH_SHORT).show();
                }
            }catch(JSONException e){
                e.printStackTrace();
                if(Arrays.asList(errorMessages).contains(this.response)){
                    Toast.makeText(Covid19.this, this.response, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Covid19.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes surveyRows to a CSV file and offers it through a share chooser. Without write
     * permission it only requests access; onRequestPermissionsResult calls this method again once
     * access is granted and rows are present.
     */
    public final void exportSurveyCsv(){
        /** PERMISSION FOR WRITING DATA TO EXTERNAL FILE **/
        if (getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            /** WRITE SURVEY LIST DATA TO CSV FILE **/
            if(surveyRows.size() > 0){
                // The folder path is built from the external storage root, the Downloads directory
                // name and slashes. Missing parent folders are created.
                File folder = new File(DialogUtil.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/"), Environment.DIRECTORY_DOWNLOADS, "/"));
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // The file name comes from the loaded doctor or organization name, with spaces
                // turned into underscores. For example, "City Lab" gives City_Lab_ followed by the
                // timestamp and .csv. A null name falls back to survey_report.
                String prefix = isDoctor == 1 ? survey.name :batchSurvey.name;
                prefix = prefix!=null ? prefix.replace(" ", "_") : "survey_report";
                String fileName = String.format("%s_%s.csv", prefix, AppUtils.currentTimestamp());
                File csvFile = new File(folder, fileName);

                // Create CSV and handle export
                FileWriter writer = null;
                try{
                    // FileWriter without an append flag truncates the file, so an existing file
                    // with the same name is replaced.
                    if(!csvFile.exists()){
                        csvFile.createNewFile();
                    }
                    writer = new FileWriter(csvFile);
                    // One header line is followed by one line per row of id, name and type. Values
                    // are not quoted, so a comma inside a value adds a column.
                    String csvData = "Id, Household Id, Sample Id\n";
                    // Add survey rows
                    for(int i=0;i<surveyRows.size();i++){
                        SerializableRecord survey = surveyRows.get(i);
                        String line = String.format("%s,%s,%s\n", survey.id, survey.name, survey.type);
                        csvData += line;
                    }
                    writer.append(csvData);
                    writer.flush();
                    writer.close();
                    Toast.makeText(getApplicationContext(), "Exported Survey", Toast.LENGTH_LONG).show();
                    Log.d("FILE PATH", csvFile.getCanonicalPath());
                    // The authority is the package name plus .fileprovider. If no provider with
                    // that authority is declared, getUriForFile throws and the catch runs after
                    // the file has already been written and the success toast shown.
                    Uri pathUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", csvFile);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
                    // Lets the app chosen in the chooser read the file through the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share CSV using"));
                }catch(Exception ex){
                    Log.e("EXPORT EXCEPTION", ex.getMessage(), ex);
                    if(writer != null){
                        try{
                            writer.close();
                        }catch(Exception closeEx){
                            Log.e("EXPORT EXCEPTION", closeEx.getMessage(), closeEx);
                        }
                    }
                }
            }else{
                // An empty table or an empty list ends here without touching storage.
                Toast.makeText(getApplicationContext(), "Nothing to export", Toast.LENGTH_LONG).show();
            }
        }else{
            // Request code 1 is the code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The first back press collapses an expanded summary sheet. Only a press with the sheet not
     * expanded leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles only the buttons registered with this activity as their listener: register, clear
     * summary and export. The other buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_covid:
                Intent intent = new Intent(Covid19.this, CovidRegistration.class);
                startActivity(intent);
                break;
            case R.id.clear_summary:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirmation");
                builder.setMessage("Do you want to clear summary?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The time uses the device's default locale time format and is both shown
                        // and persisted.
                        String currentTime = DateFormat.getTimeInstance().format(new Date());
                        // Resets the counter and saves the clear time with commit, which writes to
                        // disk before returning. Then the summary table is emptied and the visible
                        // values are updated to match.
                        preferences.edit().putInt("completed_survey", 0).commit();
                        preferences.edit().putString("last_cleared", currentTime).commit();
                        completeCount.setText(String.valueOf(0));
                        clearTimeLayout.setVisibility(View.VISIBLE);
                        clearTimeText.setText(currentTime);
                        dbHelper.getWritableDatabase().execSQL("DELETE FROM covidSurveySummary");
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                });

                builder.setNegativeButton("No", null);
                builder.show();
                break;
            case R.id.export_data:
                DatabaseHelper dbHelper = this.dbHelper;
                ArrayList<SerializableRecord> datas = new ArrayList<>();
                // Reads every summary row, taking its Id, order_id and sample_id columns. An empty
                // table leaves datas empty, so the export shows "Nothing to export".
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM covidSurveySummary", null);
                if (cursor.moveToFirst()) {
                    do {
                        int rowId = cursor.getInt(cursor.getColumnIndex("Id"));
                        String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                        String sampleId = cursor.getString(cursor.getColumnIndex("sample_id"));
                        datas.add(new SerializableRecord(rowId, orderId, sampleId, null));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // Stored in the field so that the permission callback can export the same rows if
                // storage access has to be requested first.
                surveyRows=datas;
                exportSurveyCsv();
                break;
            default: break;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's state after the activity has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.covid_19_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, so every menu item is treated as handled here.
        int id = item.getItemId();

        // The flag stays true after the scanner opens. It is cleared when the scan is cancelled or
        // when ScanFetchTask finishes, so repeated taps do not open a second scanner.
        if(id==R.id.scan_update){
            if(!scanning){
                scanning = true;
                BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(this,R.style.ScannerDialog);
                scannerDialog.listener = new BarcodeScannerDialog.ScanListener(){
                    @Override
                    public void onBarcodesDetected(SparseArray<Barcode> datas){
                        // Only the first detected barcode is used. Its value is sent as an
                        // accession number by switching searchMode to 1 before the task starts.
                        Toast.makeText(Covid19.this, datas.valueAt(0).displayValue, Toast.LENGTH_SHORT).show();
                        searchMode = 1; // set search mode to accession number
                        orderNumber=datas.valueAt(0).displayValue;
                        new ScanFetchTask().execute(new Void[0]);
                    }

                    @Override
                    public void onCancelled(){
                        scanning = false;
                    }
                };
            }
        }else if(id==R.id.covid_survey_summary){
            // Toggles the summary sheet: any state other than expanded expands it, and expanded
            // collapses it.
            if (bottomSheetBehavior.getState()!= BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }else{
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }else if(id==R.id.sync_survey){
            // Resends stored survey records that failed partway. Each record names the step it
            // failed at, and the chain resumes from that step. Each record starts its own task in
            // turn; the loop does not wait for earlier records to finish.
            if(AppUtils.isNetworkConnected(getApplicationContext())){
                DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
                JSONArray dumps = dbHelper.getSurveyDumps();
                new Handler();
                int surveyID;
                JSONObject tempObj;
                int step;
                SurveySubmitTask surveySubmitTask;
                FormSubmitTask formSubmitTask;

                if(dumps.length() > 0){
                    for(int i=0;i<dumps.length();i++){
                        try{
                            tempObj = dumps.getJSONObject(i);
                            // A record without failed_step gets 0 from optInt and is resent from
                            // registration.
                            step = tempObj.optInt("failed_step");
                            surveyID = tempObj.optInt("Id");
                            // survey_dump is Base64 text of a UTF-8 JSON object holding
                            // registration, billing and an inner survey_dump form. A missing outer
                            // value falls back to a default string.
                            JSONObject surveyObj = new JSONObject(new String(Base64.decode(tempObj.optString("survey_dump", "{}"), Base64.DEFAULT), StandardCharsets.UTF_8));
                            Log.d("DATA DUMP", tempObj.toString());
                            // Step 2 resends only the bill. Step 1 resends the survey form and
                            // then the bill. Step 0 starts with the registration form and passes
                            // the form and bill on to the chain. Any other step value is skipped
                            // without a message.
                            if(step == 2){
                                JSONObject billing = surveyObj.optJSONObject("billing");
                                if(billing != null){
                                    BillResultCallback billResult = new BillResultCallback(this, dbHelper, surveyID);
                                    CreateBillTask createBillTask = new CreateBillTask(this, billing, billResult);
                                    createBillTask.execute();
                                }
                            }else if(step == 1){
                                JSONObject reg = surveyObj.optJSONObject("registration");
                                JSONObject bill = surveyObj.optJSONObject("billing");
                                JSONObject eligibilityForm = surveyObj.optJSONObject("survey_dump");
                                // Step 1 needs all three parts. A record missing any part is
                                // skipped.
                                if(reg != null && eligibilityForm != null && bill != null){
                                    int patientId = reg.optInt("patientId");
                                    SurveyResultCallback surveyCallback = new SurveyResultCallback(this, bill, patientId, dbHelper, surveyID);
                                    surveySubmitTask = new SurveySubmitTask(getApplicationContext(), patientId, eligibilityForm, surveyCallback);
                                    surveySubmitTask.execute();
                                }
                            }else if(step == 0){
                                JSONObject reg = surveyObj.optJSONObject("registration");
                                JSONObject bill = surveyObj.optJSONObject("billing");
                                JSONObject eligibilityForm = surveyObj.optJSONObject("survey_dump");
                                Log.d("SURVEY",String.valueOf(eligibilityForm));
                                // Step 0 needs only registration and billing, so a null
                                // eligibility form is still passed on to the chain.
                                if(reg != null && bill != null){
                                    RegistrationChain registrationCallback = new RegistrationChain(this, eligibilityForm, bill, dbHelper, surveyID);
                                    formSubmitTask = new FormSubmitTask(this, reg, registrationCallback);
                                    formSubmitTask.execute();
                                }
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Nothing to sync", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }


    @Override
    public void onResume() {
        // Rereads the counter so that changes to completed_survey made while this screen was in
        // the background show when it returns.
        completeCount.setText(String.valueOf(preferences.getInt("completed_survey", 0)));
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permission requests on this screen use code 1, so one handler covers both the
        // startup request and the one made during export.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Exports only when rows are waiting, which is the case when the export button
                    // triggered the request; a grant at startup finds an empty list.
                    if(surveyRows != null && surveyRows.size() > 0){
                        exportSurveyCsv();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), "We require a permission inorder to export", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
        }
    }

}
