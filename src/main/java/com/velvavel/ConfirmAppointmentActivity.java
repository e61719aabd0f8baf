/*
 * Loads one appointment's details from the server, shows them, and lets the user confirm it.
 * onCreate reads the reference id from the intent extras and the API token from the local
 * database, then starts FetchAppointmentTask. That task posts to the appointment-detail URL and
 * parses the reply into the shared patient record and the appointments list, then calls
 * displayAppointment to fill the views and wire the confirm row. When tests came back, the row
 * runs prepareBillingObject, which rebuilds the reply as JSON for BillPatientTask to post to the
 * billing URL; otherwise it runs confirmAppointment, which hands the patient to the Billing screen
 * without a request.
 */
package com.velvavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.DrawerOptionActivities.Appointments;

import androidx.appcompat.app.AppCompatActivity;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.AppointmentTest;
import app.model.PatientRecord;
import app.util.AppUtils;
import app.util.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.joda.time.DateTime;

/**
 * The fields are shared between the UI thread and the two tasks: the fetch fills patient and
 * appointments, displayAppointment sets tests and hasTests, and prepareBillingObject fills
 * billingJson before BillPatientTask reads it.
 */
public class ConfirmAppointmentActivity extends AppCompatActivity {

    public Bundle extras;
    /**
     * Parsed from the string extra "referenceId" and given to DialogUtil.buildRequest together
     * with the key name "appointmentId".
     */
    public int referenceId;
    public Toolbar toolbar;

    /**
     * Holds at most the one record added by a successful fetch; every reader uses index 0, so it
     * must run only after that fetch.
     */
    public ArrayList<PatientRecord> appointments;
    public DatabaseHelper dbHelper;
    /**
     * Replaced on each prepareBillingObject call, then read as a single string by BillPatientTask
     * on its background thread.
     */
    public JSONObject billingJson = new JSONObject();

    /**
     * Filled in place by the fetch; the same object becomes item 0 of appointments, and
     * confirmAppointment reads it directly.
     */
    public PatientRecord patient = new PatientRecord();
    public Badge session;
    public TextView patientInfoView,contactView, emailView,dateView,totalView,
    discountView,advanceView;

    public ProgressBar progressBar;

    public LinearLayout confirmLayout,testInfoLayout, emailLayout;
    public LinearLayout testListLayout;
    public ArrayList<AppointmentTest> tests;

    public String referralId,orgId;
    public SharedPreferences prefs;

    /**
     * Taken from optional int extras and left at 0 when absent; confirmAppointment forwards these
     * values, not the ids in the server reply.
     */
    public int patientId, appointmentId;
    /**
     * Set to 1 when displayAppointment inflated at least one test row, otherwise 0; the confirm
     * click uses it to choose between billing here and opening Billing.
     */
    public int hasTests = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);

        // log the screen view
        FirebaseAnalytics firebaseAnalytics= FirebaseAnalytics.getInstance(this);
        String name =getClass().getSimpleName();

        Bundle params= DialogUtil.createScreenParams(FirebaseAnalytics.Param.SCREEN_NAME,
                "Confirm Appointment",FirebaseAnalytics.Param.SCREEN_CLASS,name);
        String result = DialogUtil.logScreenEvent(firebaseAnalytics,FirebaseAnalytics.Event.SCREEN_VIEW,
                params,"  Screen : ", name);
        Log.i("Test_analytics", result);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists only from API 21 and takes effect only when the window draws
        // system bar backgrounds and the status bar is not translucent, so both flags change
        // before the color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            // Integer.parseInt throws NumberFormatException when this extra is missing or not
            // numeric, so callers must pass referenceId as a numeric string.
            referenceId = Integer.parseInt(extras.getString("referenceId"));
            if(extras.containsKey("patientId")){
                patientId = extras.getInt("patientId");
            }
            if(extras.containsKey("appointmentId")){
                appointmentId = extras.getInt("appointmentId");
            }
        }

        // orgId and referralId default to empty strings when not stored; both are only forwarded
        // to Billing.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName,
                Context.MODE_PRIVATE);
        orgId = prefs.getString("orgId", "");
        referralId = prefs.getString("referralId","");

        appointments = new ArrayList<PatientRecord>();
        dbHelper = new DatabaseHelper(this);
        // Record 1 from the local database; its caption field is the token sent by both tasks and
        // placed in the Billing extras.
        session = dbHelper.getDeveloper(1);
        dbHelper.getDoctor();

        patientInfoView = (TextView) findViewById(R.id.txtPatientInfo);
        contactView = (TextView) findViewById(R.id.txtContact);
        emailView = (TextView) findViewById(R.id.txtEmail);

        dateView = (TextView) findViewById(R.id.txtAppDate);

        advanceView = (TextView) findViewById(R.id.txtAdvanceAmnt);
        discountView = (TextView) findViewById(R.id.txtDiscountAmnt);
        totalView = (TextView) findViewById(R.id.txtTotalAmnt);

        testListLayout = (LinearLayout) findViewById(R.id.layoutInflateTestList);
        confirmLayout = (LinearLayout) findViewById(R.id.layoutConfirmAppointment);
        testInfoLayout = (LinearLayout) findViewById(R.id.layoutTestInfo);
        emailLayout = (LinearLayout) findViewById(R.id.layoutEmail);

        progressBar = (ProgressBar) findViewById(R.id.progressConfirm);

        // Started after every view is bound, because onPostExecute writes into these views and the
        // progress bar.
        new FetchAppointmentTask().execute();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the system Back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public class FetchAppointmentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute; null or empty means the
         * request gave nothing usable.
         */
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public Void doInBackground(Void... params) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("token", session.caption);
            // DialogUtil.buildRequest receives referenceId, the map already holding the token, and
            // the key name "appointmentId"; the post then sends requestParams.
            ApiClient client = DialogUtil.buildRequest(referenceId, requestParams,"appointmentId");
            response = client.post(AppUtils.appointmentDetailUrl,requestParams);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            try {

                if(response==null || response.equals(""))
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again",
                            Toast.LENGTH_SHORT).show();

                else{

                    JSONObject mainObj = new JSONObject(response);
                    // Any code other than 200 shows the generic error and leaves the screen empty;
                    // a missing code makes getInt throw, which the catch below handles the same
                    // way.
                    if(mainObj.getInt("code") == 200){

                        JSONObject data = mainObj.getJSONObject("data");
                        JSONObject userDetails  = data.getJSONObject("userDetails");
                        JSONObject user = userDetails.getJSONObject("user");

                        // optString returns an empty string for an absent key, while getInt,
                        // getString and getJSONObject throw; so id, isUpdated, newUser,
                        // loginSmsCount, sex, isWaiting, tempPassword, the user id, testList,
                        // appointmentId and appointmentDate are required for the screen to fill.
                        patient.patientType = userDetails.optString("patientType");
                        patient.countryCode = userDetails.optString("countryCode");
                        patient.patientId = userDetails.getInt("id");
                        patient.city = userDetails.optString("city");
                        patient.weight = userDetails.optString("weight");
                        patient.area = userDetails.optString("area");
                        patient.loginCount = userDetails.optString("loginCount");
                        patient.dateOfBirth = userDetails.optString("dateOfBirth");

                        // the species id is read but not kept
                        if(userDetails.has("speciesId") && !userDetails.optString("speciesId").equals("null"))
                            userDetails.getInt("speciesId");

                        patient.isUpdated = userDetails.getInt("isUpdated");
                        patient.name = userDetails.optString("fullName");
                        patient.height = userDetails.optInt("height");
                        patient.newUser = userDetails.getInt("newUser");
                        patient.loginSmsCount = userDetails.getInt("loginSmsCount");
                        // designation is stored in phone and age in email; displayAppointment,
                        // prepareBillingObject and confirmAppointment read them back from these
                        // same fields, so the pairing must be kept if either side changes.
                        patient.phone = userDetails.optString("designation");
                        patient.email = userDetails.optString("age");
                        patient.contact = userDetails.optString("contact");

                        // Short code for the info line: "Male" gives "M", "Female" gives "F", and
                        // anything else, including a different case such as "male", gives "Other";
                        // the raw string is kept in gender.
                        if (userDetails.getString("sex").equals("Male")) {
                            patient.address = "M";
                        } else if (userDetails.getString("sex").equals("Female")) {
                            patient.address = "F";
                        } else {
                            patient.address = "Other";
                        }

                        patient.gender = userDetails.optString("sex");
                        patient.isWaiting = userDetails.getInt("isWaiting");
                        patient.tempPassword = userDetails.getInt("tempPassword");
                        patient.petName = userDetails.optString("petName");
                        patient.profilePic = userDetails.optString("profilepic");
                        patient.markerDetails = userDetails.optString("markerDetails");

                        // the breed id is read but not kept
                        if(userDetails.has("breedId") && !userDetails.optString("breedId").equals("null"))
                            userDetails.optInt("breedId");

                        patient.userEmail = user.optString("email");
                        patient.username  = user.optString("username");
                        patient.firstName = user.optString("first_name");
                        patient.lastName = user.optString("last_name");
                        patient.dateJoined = user.optString("date_joined");
                        patient.userId = user.getInt("id");

                        JSONArray testlist = data.getJSONArray("testList");
                        // An empty test list leaves patient.slots unassigned here;
                        // displayAppointment treats null and empty the same and takes the no-test
                        // path.
                        if(testlist.length()>0)
                        {
                            // This local list shadows the field of the same name; the field is set
                            // only in displayAppointment, from patient.slots.
                            ArrayList<AppointmentTest> tests = new ArrayList<AppointmentTest>();
                            for(int i = 0; i<testlist.length();i++)
                            {
                                JSONObject testObj = testlist.getJSONObject(i);
                                AppointmentTest test = new AppointmentTest();
                                // isPackage is kept in count and testAuth in value;
                                // prepareBillingObject writes them back under the same keys.
                                test.count = testObj.getInt("isPackage");
                                test.value = testObj.optString("testAuth");
                                test.name = testObj.optString("testName");

                                tests.add(test);
                            }
                            patient.slots = tests;
                        }

                        patient.notes = data.optString("comment");
                        patient.advance = data.optString("advance");
                        patient.billDate = data.optString("billDate");
                        patient.appointmentId = data.getInt("appointmentId");
                        patient.ageInDays = data.optString("ageInDays");
                        patient.totalAmount = data.optString("totalAmount");
                        patient.discountAmount = data.optString("discountAmount");
                        patient.appointmentDate = data.getString("appointmentDate");

                        // Joda parses the timestamp string, honoring any offset it carries; both
                        // formatters then render it in the device's default zone and locale, so
                        // 14:30 there becomes "02:30 PM" after toUpperCase.
                        DateTime conv = new DateTime(data.getString("appointmentDate"));

                        Date date = conv.toDate();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
                        patient.dateText = dateFormat.format(date);
                        patient.timeText = timeFormat.format(date).toUpperCase();

                        // Reached only after every required field parsed, so appointments stays
                        // empty whenever an error code or exception occurred.
                        appointments.add(patient);

                        displayAppointment();

                    }else{

                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                // Any missing required field or unparsable date lands here; the screen stays empty
                // and the confirm row never gets a click handler.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again",
                        Toast.LENGTH_SHORT).show();

            }
        }

    }


    public void displayAppointment(){

        // "<designation> <name> (<sex>-<age>)"
        StringBuilder info;
        // A null or empty designation drops the prefix together with its trailing space.
        if((appointments.get(0).phone==null || appointments.get(0).phone.equals("")))
            info = new StringBuilder();

        else info = new StringBuilder(appointments.get(0).phone+" ");

        // At this point the builder holds the prefix, name, " (", the sex code and "-";
        // DialogUtil.appendSuffixAndSet is given the age and ")" to finish the text shown in
        // patientInfoView.
        DialogUtil.appendSuffixAndSet(info.append(appointments.get(0).name).append(" (")
                .append(appointments.get(0).address).append("-"), appointments.get(0).email,
                ")",patientInfoView);

        contactView.setText(appointments.get(0).contact);

        // Hides the whole email row rather than showing an empty value.
        if(appointments.get(0).userEmail==null || appointments.get(0).userEmail.equals(""))
            emailLayout.setVisibility(View.GONE);
        else
            emailView.setText(appointments.get(0).userEmail);

        // The date text plus ", " is joined with the time text through
        // DialogUtil.setTextFromBuilder.
        DialogUtil.setTextFromBuilder(new StringBuilder(appointments.get(0).dateText+", "),
                appointments.get(0).timeText,
                dateView);

        totalView.setText(appointments.get(0).totalAmount);
        discountView.setText(appointments.get(0).discountAmount);
        advanceView.setText(appointments.get(0).advance);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Points at the same list as patient.slots; null when the reply had an empty testList.
        tests = appointments.get(0).slots;
        if(tests!=null && tests.size()>0)
        {
            for(int i=0; i<tests.size(); i++)
            {
                // Inflated without a parent, so layout params on the row's root are dropped and
                // addView gives it the container's defaults; one row is added per test.
                View test = inflater.inflate(R.layout.testlist_for_appouintment, null);

                TextView name = (TextView)test.findViewById(R.id.txtTestName);

                name.setText(tests.get(i).name);

                // Rows are only appended, never cleared, so the list relies on displayAppointment
                // running once per fetch.
                testListLayout.addView(test);
            }

            hasTests = 1;
        }else{
            testInfoLayout.setVisibility(View.GONE);

            hasTests = 0;
        }

        // The click handler is attached only here, so the row does nothing until a fetch succeeds;
        // each tap runs the chosen action again.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasTests==1)
                    prepareBillingObject();

                else confirmAppointment();
            }
        });


    }

    protected void prepareBillingObject(){

        try{

            // A fresh object each call, so a repeated tap never carries keys over from an earlier
            // attempt.
            billingJson = new JSONObject();

            JSONObject usr = new JSONObject();
            JSONArray tests = new JSONArray();
            JSONObject userObj = new JSONObject();

            // With a null or empty list, testList is sent as an empty array; in practice this
            // method runs only when hasTests is 1.
            if(this.tests!=null)
            {
                if(this.tests.size()>0)
                {
                    for(int i=0;i<this.tests.size(); i++)
                    {
                        JSONObject test = new JSONObject();

                        test.put("isPackage", this.tests.get(i).count);
                        test.put("testAuth", this.tests.get(i).value);
                        test.put("testName", this.tests.get(i).name);

                        tests.put(test);
                    }
                }
            }

            // Mirrors the "user" object of the fetched reply, key by key.
            userObj.put("id",appointments.get(0).userId);
            userObj.put("first_name", appointments.get(0).firstName);
            userObj.put("last_name", appointments.get(0).lastName);
            userObj.put("email", appointments.get(0).userEmail);
            userObj.put("date_joined", appointments.get(0).dateJoined);
            userObj.put("username", appointments.get(0).username);

            usr.put("user", userObj);
            // Rebuilds userDetails under the reply's key names, reading each value from the field
            // the fetch stored it in: age from email, designation from phone, sex from gender.
            usr.put("id", appointments.get(0).patientId);
            usr.put("age", appointments.get(0).email);
            usr.put("sex", appointments.get(0).gender);
            usr.put("contact", appointments.get(0).contact);
            usr.put("city", appointments.get(0).city);
            usr.put("area", appointments.get(0).area);
            usr.put("profilepic", appointments.get(0).profilePic);
            usr.put("isWaiting", appointments.get(0).isWaiting);
            usr.put("loginCount", appointments.get(0).loginCount);
            usr.put("tempPassword", appointments.get(0).tempPassword);
            usr.put("newUser", appointments.get(0).newUser);
            usr.put("fullName", appointments.get(0).name);
            usr.put("designation", appointments.get(0).phone);
            usr.put("patientType", appointments.get(0).patientType);
            usr.put("dateOfBirth", appointments.get(0).dateOfBirth);
            usr.put("isUpdated", appointments.get(0).isUpdated);
            usr.put("loginSmsCount", appointments.get(0).loginSmsCount);
            usr.put("petName", appointments.get(0).petName);
            usr.put("height", appointments.get(0).height);
            usr.put("weight", appointments.get(0).weight);
            usr.put("countryCode", appointments.get(0).countryCode);
            // These three keys are sent as the literal string "null", not as any fetched value.
            usr.put("markerDetails","null");
            usr.put("speciesId","null");
            usr.put("breedId","null");


            billingJson.put("comment", appointments.get(0).notes);
            billingJson.put("billDate", appointments.get(0).billDate);
            billingJson.put("appointmentDate", appointments.get(0).appointmentDate);
            billingJson.put("ageInDays", appointments.get(0).ageInDays);
            billingJson.put("appointmentId", appointments.get(0).appointmentId);
            billingJson.put("advance", appointments.get(0).advance);
            billingJson.put("discountAmount", appointments.get(0).discountAmount);
            billingJson.put("totalAmount", appointments.get(0).totalAmount);
            // couponAuth is always 0 in this request.
            billingJson.put("couponAuth", 0);
            billingJson.put("userDetails", usr);
            billingJson.put("testList", tests);

            Log.e("JSON", String.valueOf(billingJson));

            // Runs only if every put succeeded; a JSONException is just printed and no request is
            // sent.
            new BillPatientTask().execute();

        }catch(Exception e){

            e.printStackTrace();
        }

    }

    public class BillPatientTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public Void doInBackground(Void... params) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("token", session.caption);
            // The whole billing object travels as one string parameter alongside the token.
            requestParams.put("data", String.valueOf(billingJson));

            // A plain ApiClient here, unlike the fetch, which builds its client through
            // DialogUtil.buildRequest.
            ApiClient client = new ApiClient();
            response = client.post(AppUtils.billPatientAppointmentUrl, requestParams);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            Log.e("RESULT", String.valueOf(response));
            progressBar.setVisibility(View.GONE);

            if(response!=null && !(response.equals(""))){
                try {
                    JSONObject jObj = new JSONObject(response);

                    // optInt returns 0 when code is missing, which counts as a failure.
                    if(jObj.optInt("code")==200)
                    {
                        Toast.makeText(getApplicationContext(), "Patient billed successfully",
                                Toast.LENGTH_SHORT).show();

                        // On success, opens Appointments and finishes so Back does not return to
                        // this screen.
                        Intent intent = new Intent(ConfirmAppointmentActivity.this, Appointments.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // Any parsed reply with another code gets its own message, and the return
                    // skips the generic toast below.
                    Toast.makeText(getApplicationContext(), "Failed to bill patient",
                            Toast.LENGTH_SHORT).show();
                    return;

                } catch (Exception e) {
                    // an unreadable response falls through to the generic error message
                }

            }

            // Reached only for a null or empty response or one that failed to parse.
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try again",
                    Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Used when no tests came back: passes the patient to Billing without calling the server here.
     */
    protected void confirmAppointment(){
        Intent intent = new Intent(this, Billing.class);
        // patientId and appointmentId come from this activity's intent extras, and PatientAge is
        // the age held in patient.email.
        intent.putExtra("patientId", patientId);
        intent.putExtra("PatientFullName", patient.name);
        intent.putExtra("token", session.caption);
        intent.putExtra("docId", referralId);
        intent.putExtra("orgId", orgId);
        intent.putExtra("PatientAge", patient.email);
        intent.putExtra("PatientGender", patient.gender);
        intent.putExtra("appointmentId", appointmentId);
        // Both names are sent empty; only the ids are filled.
        intent.putExtra("docName", "");
        intent.putExtra("orgName", "");

        SharedPreferences.Editor edit = prefs.edit();
        // commit writes synchronously, so the flag is stored before startActivity runs.
        edit.putInt("appointmentBillingFlag", 1);
        edit.commit();

        startActivity(intent);
        // Finishing removes this screen, so Back from Billing does not return here.
        finish();
    }

}
