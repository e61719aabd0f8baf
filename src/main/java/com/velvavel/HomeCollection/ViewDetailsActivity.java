/*
 * Shows one home-collection booking. onCreate reads the booking id and flags from the launching
 * intent and starts one of two background fetches, chosen by whether a "requestFlag" extra is
 * present. Each task posts the token and id, parses its endpoint's JSON into the activity's
 * fields, then calls displayDetails to fill the views and inflate one row per test. The progress
 * dialog is shared: showProgress creates it in onPreExecute and onPostExecute dismisses it.
 * onCreate sets currency and ongoingTab after starting the task, but onPostExecute runs on the
 * main thread only after onCreate returns, so both are set before displayDetails reads them.
 */
package com.velvavel.HomeCollection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.BillTestLine;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewDetailsActivity extends AppCompatActivity {


    public TextView fullNameText, contactText, dateText, timeText, addressText, totalAmountText,
            commentText, collectingPersonText, billIdText, billStatusText;
    public LinearLayout testListLayout, commentLayout, collectingPersonLayout;
    /**
     * advanceAmount starts as "0" and only FetchDetailsTask overwrites it. On the request path it
     * stays "0", so an unpaid bill shows a plain "DUE" with no remaining amount.
     */
    public String fullName, gender, mobile, age, designation, address, comments, startTimeText, endTimeText, advanceAmount = "0";
    public ArrayList<BillTestLine> testItems;
    public Context context;
    public Toolbar toolbar;
    /**
     * When requestFlag is 1, displayDetails hides the bill id. When ongoingTab is 1, the
     * collecting person can be shown. Both stay 0 when their extras are absent.
     */
    public int homeCollectionId, requestFlag = 0, ongoingTab = 0;
    public DatabaseHelper dbh;
    public SharedPreferences prefs;
    public Badge loginInfo;
    public Bundle extras;
    public String token, dateString, totalAmount;
    public ProgressDialog pd;
    public ScrollView mainLayout;
    public LinearLayout loadDataLayout;
    public DateFormatter dateFormatter;
    /**
     * 1 means paid. FetchDetailsTask copies it from "isPaid", while FetchRequestDetailsTask
     * derives it from the total and the advance.
     */
    public int paidStatus;
    public String labBillId, collectingPersonName, currency, serverRegion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String current_class_name = this.getClass().getSimpleName();
        String current_screen = "View Details";

        // Logs a screen_view analytics event that carries the screen name and class.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, current_screen);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, current_class_name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        Log.i("Test_analytics", "  Screen : " + current_class_name);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        dbh = new DatabaseHelper(this);
        // The caption of the record loaded with key 1 becomes the token that both tasks post with
        // each request.
        loginInfo = dbh.getDeveloper(1);
        token = loginInfo.caption;
        dateFormatter = new DateFormatter();
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both tasks append to this list and displayDetails iterates it. It is created here,
        // before any task can reach onPostExecute.
        testItems = new ArrayList();
        fullNameText = findViewById(R.id.txtFullName);
        contactText = findViewById(R.id.txtContact);
        dateText = findViewById(R.id.txtDate);
        timeText = findViewById(R.id.txtTime);
        addressText = findViewById(R.id.txtAddress);
        billIdText = findViewById(R.id.txtBillId);
        billStatusText = findViewById(R.id.txtBillStatus);
        totalAmountText = findViewById(R.id.txtTotalAmount);
        commentText = findViewById(R.id.txtComment);
        collectingPersonText = findViewById(R.id.txtCollectingPerson);

        commentLayout = findViewById(R.id.layoutComment);
        LinearLayout contactLayout = findViewById(R.id.layoutContact);
        testListLayout = findViewById(R.id.layoutInflateHCTestList);
        mainLayout = findViewById(R.id.mainLayout);
        loadDataLayout = findViewById(R.id.loadDataLayout);

        collectingPersonLayout = findViewById(R.id.layoutCollectingPerson);

        // With no extras, no fetch runs and the views keep their layout defaults.
        extras = getIntent().getExtras();
        if (extras != null) {
            homeCollectionId = extras.getInt("homeCollectionId");
            // The endpoint is chosen by whether the key is present, not by its value. The value is
            // stored only for the bill-id check in displayDetails.
            if (extras.containsKey("requestFlag")) {
                requestFlag = extras.getInt("requestFlag");
                FetchRequestDetailsTask task = new FetchRequestDetailsTask();
                task.execute();
            } else {
                FetchDetailsTask task = new FetchDetailsTask();
                task.execute();
            }
            if (extras.containsKey("ongoingTab")) {
                ongoingTab = extras.getInt("ongoingTab");
            }
        }

        // These reads happen after the task starts. They are still in place in time because
        // onPostExecute is queued on the main thread behind the rest of onCreate.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // If no currency was saved, the symbol given here is used as the prefix for every amount
        // shown.
        currency = prefs.getString("currency", "\u20B9");
        serverRegion = prefs.getString("server_region","");

        Log.i("Test_SERVER region DZZZ- ", " "+serverRegion);

    }


    /**
     * Fetches the details of a scheduled collection, whose response also carries bill data and an
     * optional collecting person.
     */
    public class FetchDetailsTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("token", token);
            postDataParams.put("homeCollectionId", String.valueOf(homeCollectionId));

            ApiClient postRequest = new ApiClient();
            // Runs off the main thread and only stores the raw reply. All parsing and view work
            // waits for onPostExecute.
            response = postRequest.post(AppUtils.viewHcDetailsUrl, postDataParams);
            return null;
        }

        @Override
        public void onPostExecute(Void base) {
            super.onPostExecute(base);
            // pd was created by showProgress in onPreExecute, so it is non-null here.
            pd.dismiss();


            try {
                // A null or empty reply shows the reload layout and a toast. A non-200 code leaves
                // the main layout visible but never calls displayDetails.
                if (response != null && !response.equals("")) {

                    loadDataLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    JSONObject responseJson = new JSONObject(response);
                    // optInt yields 0 when "code" is missing, so a reply without a code takes the
                    // failure branch.
                    int collectionResponseCode = responseJson.optInt("code");
                    if (collectionResponseCode == 200) {

                        JSONArray testDataArray = responseJson.getJSONArray("testData");
                        JSONArray upcomingArray = responseJson.getJSONArray("data");
                        // Only the first booking in "data" is used. An empty array makes
                        // getJSONObject throw, and the catch below then swaps in the reload
                        // layout.
                        JSONObject childObj = upcomingArray.getJSONObject(0);

                        JSONObject billObject = childObj.optJSONObject("billId");

                        JSONObject collectingPersonObject = childObj.optJSONObject("collectingPersonId");
                        // If there is no collecting-person object, the name stays null and
                        // displayDetails skips that row.
                        if (collectingPersonObject != null) {
                            collectingPersonName = collectingPersonObject.optString("name");
                        }

                        if (testDataArray.length() > 0) {
                            for (int i = 0; i < testDataArray.length(); i++) {
                                JSONObject testTemp = testDataArray.getJSONObject(i);
                                BillTestLine detail = new BillTestLine();
                                detail.name = testTemp.optString("testname");
                                // BillTestLine is reused here: note carries the test
                                // quantity and start the test amount.
                                detail.note = testTemp.optString("testQuantity");
                                detail.start = testTemp.optInt("testAmount");
                                testItems.add(detail);
                            }
                        }


                        fullName = childObj.optString("name");
                        mobile = childObj.optString("mobile");
                        String email = childObj.optString("email");
                        gender = childObj.optString("sex");
                        designation = childObj.optString("designation");
                        age = childObj.optString("patientAge");
                        address = childObj.optString("address");
                        comments = childObj.optString("comments");
                        // isPaid equal to 1 selects the paid badge in displayDetails. Any other
                        // value, including a missing field read as 0, shows DUE.
                        paidStatus = childObj.optInt("isPaid");

                        // 'Z' is quoted, so it matches a literal character and is not read as a
                        // zone. The times are interpreted in the zone set on the next line.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                        Date startTime, endTime;
                        // optString returns "" for a missing time, and parse then throws
                        // ParseException. That is caught below and shows the reload layout.
                        startTime = sdf.parse(childObj.optString("startTime"));
                        endTime = sdf.parse(childObj.optString("endTime"));

                        startTimeText = dateFormatter.formatTime(startTime);
                        endTimeText = dateFormatter.formatTime(endTime);
                        // The day label comes from the start time alone.
                        dateString = dateFormatter.formatDayWithMonth(startTime);
                        labBillId = billObject.optString("labBillId");
                        totalAmount = billObject.optString("billTotalAmount");
                        // optString returns "" when billAdvance is missing. displayDetails treats
                        // "" the same as "0" and shows no remaining amount.
                        advanceAmount = billObject.optString("billAdvance");

                        displayDetails();

                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainLayout.setVisibility(View.GONE);
                    loadDataLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again!!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                mainLayout.setVisibility(View.GONE);
                loadDataLayout.setVisibility(View.VISIBLE);

                e.printStackTrace();
            }
        }


    }

    /**
     * Same flow as FetchDetailsTask for a booking request, but against a different endpoint and
     * JSON shape. This reply carries no bill id or advance, so paid status is derived instead.
     */
    public class FetchRequestDetailsTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        public Void doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("token", token);
            postDataParams.put("homeCollectionId", String.valueOf(homeCollectionId));

            ApiClient postRequest = new ApiClient();
            response = postRequest.post(AppUtils.fetchRequestedHcDetailsUrl, postDataParams);

            Log.i("Test_fetchRequestedHCDetails_Token :", "URL : " + AppUtils.fetchRequestedHcDetailsUrl);
            return null;
        }

        @Override
        public void onPostExecute(Void base) {
            super.onPostExecute(base);
            pd.dismiss();


            try {
                Log.i("Test_fetchRequestedHCDetails", " " + response);

                if (response != null && !response.equals("")) {

                    loadDataLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);

                    JSONObject responseJson = new JSONObject(response);
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    Log.i("Test_fetchRequestedHCDetails", " " + dataJson);

                    // The status code is read from data.code when a "data" object exists,
                    // otherwise from the top-level "code". Both default to 0 when absent.
                    int collectionResponseCode;
                    if (dataJson != null) {
                        collectionResponseCode = dataJson.optInt("code");
                    } else {
                        JSONObject topLevelJson = new JSONObject(response);
                        collectionResponseCode = topLevelJson.optInt("code");
                    }

                    if (collectionResponseCode == 200) {

                        // Details sit under data.data (with testList), the patient under data.userData
                        JSONObject custom = dataJson.optJSONObject("data");
                        JSONObject data = custom.optJSONObject("data");
                        JSONObject userData = custom.optJSONObject("userData");
                        // Request test entries use "testName" and carry no quantity, so note is
                        // left unset on these lines.
                        JSONArray testList = data.optJSONArray("testList");

                        if (testList.length() > 0) {
                            for (int i = 0; i < testList.length(); i++) {
                                JSONObject testTemp = testList.getJSONObject(i);
                                BillTestLine detail = new BillTestLine();
                                detail.name = testTemp.optString("testName");
                                detail.start = testTemp.optInt("testAmount");
                                testItems.add(detail);
                            }
                        }


                        fullName = userData.optString("fullName");
                        mobile = userData.optString("mobile");
                        String email = userData.optString("email");
                        gender = userData.optString("gender");
                        designation = userData.optString("designation");
                        age = userData.optString("age");
                        address = userData.optString("address");

                        // Comments come from the booking object, not from the patient object.
                        comments = data.optString("comments");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                        Date startTime, endTime;
                        startTime = sdf.parse(data.optString("startTime"));
                        endTime = sdf.parse(data.optString("endTime"));

                        startTimeText = dateFormatter.formatTime(startTime);
                        endTimeText = dateFormatter.formatTime(endTime);


                        dateString = dateFormatter.formatDayWithMonth(startTime);

                        totalAmount = data.optString("totalAmount");

                        try {
                            // A request counts as paid only when its total is positive and equals
                            // the advance. For example, total 500 with advance 500 gives 1, total
                            // 500 with advance 200 gives 0, and total 0 gives 0.
                            if (data.optInt("totalAmount") > 0 && (data.optInt("totalAmount") == data.optInt("advance"))) {
                                paidStatus = 1;
                            } else {
                                paidStatus = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        displayDetails();

                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainLayout.setVisibility(View.GONE);
                    loadDataLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                mainLayout.setVisibility(View.GONE);
                loadDataLayout.setVisibility(View.VISIBLE);

                e.printStackTrace();
            }
        }


    }


    /**
     * Writes the fields set by whichever task ran into the views. It must run on the main thread
     * after all of them are set, because it reads gender, totalAmount and advanceAmount without
     * null checks.
     */
    public void displayDetails() {

        // Only the first character of gender is shown, so gender must be non-empty. For example,
        // designation "Mr", name "A B", gender "Male" and age "40" give "Mr A B ( M-40 )".
        fullNameText.setText(designation + " " + fullName + " ( " + gender.charAt(0) + "-" + age + " )");
        contactText.setText(mobile);
        addressText.setText(address);
        if (paidStatus == 1) {
            billStatusText.setText(R.string.paid);
            billStatusText.setBackgroundResource(R.drawable.greencolorroundedbutton);
        } else {
            String statusText = "DUE";
            // The remaining amount is total minus advance as floats. For example, total "500" and
            // advance "200" give "DUE - " followed by the currency and "300.0". A non-numeric
            // total makes parseFloat throw.
            if (!advanceAmount.equals("0") && !advanceAmount.isEmpty()) {
                statusText = statusText + " - " + currency + " " + (Float.parseFloat(totalAmount) - Float.parseFloat(advanceAmount));
            }
            billStatusText.setText(statusText);
            billStatusText.setBackgroundResource(R.drawable.orangecolorroundedbutton);
        }
        dateText.setText(dateString);
        timeText.setText(startTimeText + " - " + endTimeText);
        billIdText.setText("Bill Reference Id : " + labBillId);
        // Bill ids are hidden only for value 1. Any other requestFlag leaves the id visible.
        if (requestFlag == 1) {
            billIdText.setVisibility(View.GONE);
        }
        totalAmountText.setText(currency + " " + totalAmount);
        if (comments != null && !comments.equals("")) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(comments);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // The collecting person is shown only on the ongoing tab and only when the
        // scheduled-details reply named one.
        if (ongoingTab == 1 && collectingPersonName != null) {
            collectingPersonLayout.setVisibility(View.VISIBLE);
            collectingPersonText.setText(collectingPersonName);
        }

        // Rows are appended without clearing testListLayout, so each call adds one row per test in
        // list order.
        for (int i = 0; i < testItems.size(); i++) {

            View itemView = getLayoutInflater().inflate(R.layout.layout_hc_test_list, testListLayout, false);
            TextView testAmntText = itemView.findViewById(R.id.txtTestAmnt);
            TextView testNameText = itemView.findViewById(R.id.txtTestName);

            testAmntText.setText(currency + " " + testItems.get(i).start);
            // The amount is filled in but hidden, so each row shows only the test name.
            testAmntText.setVisibility(View.GONE);
            testNameText.setText(String.valueOf(testItems.get(i).name));
            testListLayout.addView(itemView);

        }

    }


    /**
     * A new dialog is built on every call. It is cancelable, so back dismisses the spinner while
     * the fetch keeps running, and the later dismiss in onPostExecute still works.
     */
    public void showProgress() {
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setMessage("Fetching details...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setProgress(0);
        pd.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
