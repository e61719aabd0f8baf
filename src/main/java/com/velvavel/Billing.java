/*
 * Builds a lab bill for one patient. The screen reads patient, doctor and organization details
 * from the launching intent and offers the lab's billing test codes in an autocomplete field.
 * Chosen tests are kept as inflated rows in a container, each showing a test name and a quantity;
 * picking a suggestion or pressing Done adds a row or raises the quantity of a matching row.
 * Submitting walks the rows, looks up each test id by name and posts the whole bill as JSON from a
 * background task. A response with code 200 and a non-empty test list opens SaveBillActivity with
 * the patient extras and the raw response.
 */
package com.velvavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.ApiClient;
import app.database.DatabaseHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between onCreate, the listeners it registers, submitBill and the inner task;
 * the task reads billObject and the patient fields after submitBill has filled them.
 */
public class Billing extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * testName and testId are scratch values, overwritten by the selection listener and by every
     * pass of the submitBill loop.
     */
    public String testName = "",testId="";
    public String patientName,token,docId,orgId,patientAge,patientGender,organizationName,doctorName;
    /**
     * appointmentId stays 0 unless the intent carries one, and 0 later means it is not forwarded.
     */
    public int patientId,appointmentId=0,labId;
    public SharedPreferences preferences;
    public Context context;
    public TextView testNameText;
    public boolean isTablet;
    public AutoCompleteTextView testNameInput;
    public LinearLayout testNameContainer,saveBillLayout;
    public ViewGroup testContainer;
    public ProgressBar progressBar;
    /**
     * Rebuilt from the rows on each submitBill call.
     */
    public JSONArray testList;
    /**
     * One object for the screen's lifetime; each submit puts the same keys again, so the latest
     * values replace the earlier ones.
     */
    public JSONObject billObject= new JSONObject();
    public DatabaseHelper dbHelper;
    public Bundle extras;
    /**
     * Reads the intent extras, picks the lab, loads its test codes into the autocomplete adapter
     * and wires the listeners that add rows, remove them and submit the bill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        context = Billing.this;

        // Logs a screen-view analytics event with a fixed screen name and the runtime class name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Billing.this);
        String screenName = "Billing"; // Log All screens
        String screenClass = getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        Log.i("Test_analytics", "  Screen : " + screenClass);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Status bar colouring needs API 21 or later, so older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        preferences.getString("userName", "");
        // The activity expects these keys in the launching intent; a missing int reads as 0 and a
        // missing string as null.
        extras = this.getIntent().getExtras();
        patientId = extras.getInt("patientId");
        patientName = extras.getString("PatientFullName");
        token = extras.getString("token");
        docId = extras.getString("docId");
        orgId = extras.getString("orgId");
        patientAge = extras.getString("PatientAge");
        patientGender = extras.getString("PatientGender");
        doctorName = extras.getString("docName");
        organizationName = extras.getString("orgName");

        // Only set when present, so a visit without an appointment keeps the default 0.
        if (extras.containsKey("appointmentId")) {
            appointmentId = extras.getInt("appointmentId");
        }

        // Title combines name, gender and age; with gender "F" and age "34" it ends in "(F-34)".
        getSupportActionBar().setTitle(patientName+" ("+patientGender+"-"+patientAge+")");
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Tablets are fixed to landscape and phones to portrait, chosen from a boolean resource.
        if(isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        dbHelper = new DatabaseHelper(context);
        testNameContainer= (LinearLayout)findViewById(R.id.mTestNameContainer);
        saveBillLayout=(LinearLayout)findViewById(R.id.layoutSaveBill);
        progressBar=(ProgressBar) findViewById(R.id.progressBilling);
        // testContainer and testNameContainer name the same layout, so rows added through one are
        // counted and read through the other.
        testContainer= testNameContainer;
        testNameInput =(AutoCompleteTextView)findViewById(R.id.autoCompleteTestName);
        testNameText=(TextView)findViewById(R.id.txtTestName);

        // With multicenter labs the lab id comes from the token; otherwise the organization's own
        // lab id is used. The test list below is scoped to this id.
        if (dbHelper.hasMulticenterLabs()){
            labId=dbHelper.getMulticenterLabId(token);
        }else {
            labId=dbHelper.getOrganization().labId;
        }

        // Highlights the field label in blue while the autocomplete has focus and returns it to
        // grey afterwards.
        testNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    testNameText.setTextColor(Color.parseColor("#42A5F5"));
                }else{
                    testNameText.setTextColor(Color.parseColor("#818181"));
                }
            }
        });

        String[] installedTests = dbHelper.getBillingTestNames(labId);
        SQLiteDatabase testListDB = dbHelper.getReadableDatabase();
        // The suggestions are test codes for this lab, not names; a name is looked up from its
        // code only when a row is added.
        Cursor testListCursor =testListDB.rawQuery("SELECT testCode FROM billingTestList"
                +" where testListLabId = '" +labId+ "'", null);

        testListCursor.moveToFirst();

        // The array is sized to the row count so each cursor row fills one slot; with no rows the
        // adapter gets an empty array and offers nothing.
        installedTests = new String[testListCursor.getCount()];
        if(testListCursor.getCount()>0){

            for(int i=0;i<testListCursor.getCount();i++){
                installedTests[i] = testListCursor.getString(testListCursor.getColumnIndex("testCode"));
                testListCursor.moveToNext();
            }
            testListCursor.close();
        }else{
            testListCursor.close();
            installedTests = new String[]{};
        }
        // The adapter filters these codes as the user types, so its count and first item change
        // with the text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, installedTests);
        testNameInput.setAdapter(adapter);

        // Handles the keyboard action: only Done does anything, and its effect depends on whether
        // the field has text and whether rows already exist.
        testNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                TextView selectedTest,testCount;
                LayoutInflater inflater = getLayoutInflater();
                View testListNew = inflater.inflate(R.layout.testlistnew, testNameContainer, false);

                // Each call inflates a fresh row view, but it is attached only when a new test is
                // added below.
                if(id == EditorInfo.IME_ACTION_DONE){
                    if(!isFieldEmpty(testNameInput)){

                        // If the typed text matches no code the filtered list is empty, nothing is
                        // added and the text stays in the field.
                        if(adapter.getCount()!=0){
                            // Done takes the first entry in the adapter's current filtered list,
                            // not the typed text, and labels the row with that code's test name.
                            String test = dbHelper.getBillingTestNameByCode(adapter.getItem(0));
                            selectedTest=(TextView)testListNew.findViewById(R.id.testListSelected);
                            testCount=(TextView)testListNew.findViewById(R.id.txtNoofTextCount);
                            // Rows are matched by displayed test name, so a test already listed
                            // gets its quantity raised instead of a second row, e.g. a row showing
                            // 2 becomes 3.
                            boolean isTestSelectedBefore = false;
                            for(int i=0;i<testContainer.getChildCount();i++){
                                View dynamicInputLayout =testContainer.getChildAt(i);
                                TextView selectedTestBefore =(TextView)dynamicInputLayout.findViewById(R.id.testListSelected);
                                String selectedTestName =selectedTestBefore.getText().toString();
                                if(selectedTestName.equals(test)){
                                    TextView TestCount=(TextView)dynamicInputLayout.findViewById(R.id.txtNoofTextCount);
                                    // The quantity is parsed back from the row's text, which this
                                    // screen only ever sets to a number.
                                    int testQuantity=Integer.parseInt(TestCount.getText().toString());
                                    int noofTests=testQuantity+1;
                                    TestCount.setText(String.valueOf(noofTests));
                                    isTestSelectedBefore = true;
                                }
                            }

                            if(!isTestSelectedBefore){
                                selectedTest.setText(test);
                                testCount.setText("1");
                                testNameContainer.addView(testListNew);
                            }
                            // Clearing the field resets the filter for the next entry.
                            testNameInput.setText("");
                        }
                    } else if (testContainer.getChildCount()>0){
                        // With an empty field and at least one row, Done submits the bill.
                        if(!isFieldEmpty(testNameInput)){
                            testNameInput.setError("Please enter test name");
                        }else{
                            submitBill();
                        }

                    }else {
                        // Done on an empty field with no rows asks for a test name.
                        testNameInput.setError("Please enter test name");

                    }
                }
                // The delete button removes its own row from the container, which also drops it
                // from the next submit.
                ImageView testdelete=(ImageView)testListNew.findViewById(R.id.btnDeleteTest);
                testdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        testNameContainer.removeView(testListNew);
                    }
                });
                // Returning true consumes the action for every action id, including ones that are
                // not Done.
                return true;
            }
        });

        // Handles a tap on a suggestion: the tapped code is turned into a test name, an existing
        // row with that name has its quantity raised, and otherwise a new row with quantity 1 is
        // added.
        testNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedTest,testCount;
                String testSelectedItem;
                boolean isTestSelectedBefore = false;
                // parent is the suggestion list, so the scan of existing rows runs only while that
                // list has item views.
                if(parent.getChildCount()>0){

                    for(int i=0;i<testContainer.getChildCount();i++){
                        View dynamicInputLayout =testContainer.getChildAt(i);
                        TextView selectedTestBefore =(TextView)dynamicInputLayout.findViewById(R.id.testListSelected);
                        testSelectedItem =selectedTestBefore.getText().toString();
                        Object tempRef = parent.getItemAtPosition(position);
                        // The same code is looked up on each pass so testName holds the name being
                        // compared against the row.
                        testName = dbHelper.getBillingTestNameByCode((String) tempRef);
                        if(testSelectedItem.equals(testName)){
                            TextView TestCount=(TextView)dynamicInputLayout.findViewById(R.id.txtNoofTextCount);
                            int testQuantity=Integer.parseInt(TestCount.getText().toString());
                            int noofTests=testQuantity+1;
                            TestCount.setText(String.valueOf(noofTests));
                            isTestSelectedBefore = true;
                        }
                    }

                }

                LayoutInflater inflater = getLayoutInflater();
                View testListNew = inflater.inflate(R.layout.testlistnew, testNameContainer, false);
                selectedTest=(TextView)testListNew.findViewById(R.id.testListSelected);
                testCount=(TextView)testListNew.findViewById(R.id.txtNoofTextCount);
                Object tempRef = parent.getItemAtPosition(position);
                // A new row is added only when no existing row matched and the tapped item is a
                // String code.
                if(!isTestSelectedBefore ){
                    if(tempRef instanceof String ){
                         testName = dbHelper.getBillingTestNameByCode((String) tempRef);
                        selectedTest.setText(testName);
                        testCount.setText("1");
                        testNameContainer.addView(testListNew);
                    }

                }
                    // Clearing the text after a pick leaves the field ready for the next test.
                    testNameInput.setText("");
                ImageView testdelete=(ImageView)testListNew.findViewById(R.id.btnDeleteTest);
                testdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        testNameContainer.removeView(testListNew);
                    }
                });


            }
        });

        // Tapping the save layout submits the bill the same way as Done with an empty field.
        saveBillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBill();
            }
        });

    }

    /**
     * Builds the JSON bill from the visible rows and starts the upload; with no rows it only shows
     * an error on the input.
     */
    public void submitBill(){

        testList = new JSONArray();
        if(testContainer.getChildCount()==0){
            testNameInput.setError("Please select atleast one test");
        }else {
            // Rows are read in the order they appear, so testList keeps the on-screen order.
            for(int i=0;i<testContainer.getChildCount();i++){
                View dynamicInputLayout =testContainer.getChildAt(i);
                TextView selectedTest =(TextView)dynamicInputLayout.findViewById(R.id.testListSelected);
                TextView testCount=(TextView)dynamicInputLayout.findViewById(R.id.txtNoofTextCount);
                testName =selectedTest.getText().toString();
                int testQuantity=Integer.parseInt(testCount.getText().toString());
                // The id is looked up by the row's display name, so a test added twice yields one
                // entry with its testID, its testName and testQuantity 2.
                testId=dbHelper.getBillingTestId(testName);
                JSONObject test= new JSONObject();
                try {
                    test.put("testID",testId);
                    test.put("testName",testName);
                    test.put("testQuantity",testQuantity);
                    testList.put(test);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Patient, organization, referral and token are sent with the tests in one object; a
            // JSON error is only printed and the task still runs.
            try {
                billObject.put("patientName",patientName);
                billObject.put("patientId",patientId);
                billObject.put("organizationId",orgId);
                billObject.put("referralId",docId);
                billObject.put("token",token);
                billObject.put("testList",testList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new task is created per submit because an AsyncTask instance can be executed only
            // once.
            BillSubmitTask billSubmitTask= new BillSubmitTask();
            billSubmitTask.execute();

        }

    }

    /**
     * Posts billObject off the main thread and, back on it, either opens the save screen or shows
     * an error toast.
     */
    public class BillSubmitTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null if the request throws, which onPostExecute treats as no result.
         */
        public String response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                ApiClient requestHandler = new ApiClient();
                HashMap<String,String> dataToSend = new HashMap<>();
                // The whole bill goes as one form field holding the object's JSON text.
                dataToSend.put("billObject", String.valueOf(billObject));
                response = requestHandler.postRequest(AppUtils.billingPriceListUrl,dataToSend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress bar is hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);

            try {
                // With a null response no message is shown; the user only sees the progress bar
                // disappear.
                if (response !=null) {
                    JSONObject jsonObject= new JSONObject(response);
                    // Success needs code 200 and at least one test in the returned list; either
                    // failure shows the same toast.
                    if(jsonObject.getInt("code")==200){
                        JSONArray responseTestList = jsonObject.getJSONArray("testList");
                        if(responseTestList.length()!=0) {
                                Intent intent = new Intent(Billing.this, SaveBillActivity.class);
                                // CLEAR_TOP reuses an existing SaveBillActivity in the task and
                                // closes the activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("patientId", patientId);
                                intent.putExtra("PatientFullName", patientName);
                                intent.putExtra("token", token);
                                intent.putExtra("docId", docId);
                                intent.putExtra("orgId", orgId);
                                intent.putExtra("PatientAge", patientAge);
                                intent.putExtra("PatientGender", patientGender);
                                intent.putExtra("orgName", organizationName);
                                intent.putExtra("docName", doctorName);
                                // The raw response string is passed on so the next screen can read
                                // the returned test list itself.
                                intent.putExtra("jsonResponse", response);
                                // Forwarded only when the screen was opened with an appointment,
                                // matching how it was read in onCreate.
                                if (appointmentId != 0) {
                                    intent.putExtra("appointmentId", appointmentId);
                                }
                                startActivity(intent);
                        }else {
                            Toast.makeText(Billing.this, "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(Billing.this, "Something went wrong! Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Whitespace-only text counts as empty.
     */
    private static boolean isFieldEmpty(EditText edittext) {
        return edittext.getText().toString().trim().length() == 0;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * The toolbar's home arrow behaves like the back key and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
