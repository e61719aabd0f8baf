/*
 * Shows the sign-up values that are already stored in shared preferences so the user can review
 * them, then builds one nested JSON payload from them and posts it. onCreate reads the stored keys
 * into fields and fills the text views. The confirm tap checks connectivity and calls
 * submitDetails, which parses the stored doctor, slot and centre JSON strings, adds fixed
 * placeholder fields and starts SubmitDetailsTask. That task shows a spinner that cannot be
 * cancelled, posts demoId and the serialized payload off the UI thread, and then either records
 * welcomeFlag and opens WelcomeActivity or shows an error toast. centreData and progressDialog are
 * activity fields shared across these stages, so centreData must be fully built before the task
 * starts.
 */
package com.velvavel.GetLivehealth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sign_Up_Confirmation_Activity extends AppCompatActivity {

    public TextView centreNameText;
    public TextView centreEmailText;
    public TextView docNameText;
    public TextView planAmountText;
    public TextView docRegText;
    public TextView planNameText;
    public Button confirmButton;
    public boolean isTablet;

    public String centreName;
    public String labEmail;
    public String labAdminName;
    public String timeZone;
    public String liveDate;
    public String planPrice;
    public String planName;
    public String slotTimings;
    public String centreKeyDetails;
    public String doctorDetails;
    public String docRegistrationNumber;
    public int isInternetAvailable;
    public int isInterfaceReq;
    public int selectedPlan;
    public int demoId;

    public JSONObject centreDetails;
    public JSONArray doctorsArray;
    public JSONArray specialities;
    public JSONObject centreImages;
    public JSONObject reportImages;
    public JSONObject billImages;
    public JSONObject centreData;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmsignup_new);

        // Setting the status-bar colour needs API 21, so older devices keep the theme's default
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // This resource flag decides the locked orientation: landscape when true, portrait
        // otherwise.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if(isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        confirmButton = (Button)findViewById(R.id.btnConfirmCreation);
        centreNameText = (TextView)findViewById(R.id.centrenametxt);
        centreEmailText = (TextView)findViewById(R.id.centreemailtxt);
        docNameText = (TextView)findViewById(R.id.docnametxt);
        planAmountText = (TextView)findViewById(R.id.selectedplanAmount);
        docRegText = (TextView)findViewById(R.id.docregtxt);
        planNameText = (TextView)findViewById(R.id.selectedpalntxt);

        // Missing strings default to empty, isInternetAvailable and
        // selectedPlan default to 1, and demoId defaults to 0.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        timeZone = prefs.getString("timeZone", "");
        slotTimings = prefs.getString("slotTimings", "");
        centreKeyDetails = prefs.getString("centreKeyDetails", "");
        doctorDetails = prefs.getString("doctorDetails", "");
        isInternetAvailable = prefs.getInt("isInternetAvailable", 1);
        isInterfaceReq = prefs.getInt("isInterfaceReq", 0);
        liveDate = prefs.getString("liveDate", "");
        labAdminName = prefs.getString("labAdminName", "");
        labEmail = prefs.getString("labEmail", "");
        centreName = prefs.getString("centreName", "");
        docRegistrationNumber = prefs.getString("docRegistrationNumber", "");
        planName = prefs.getString("planName", "");
        planPrice = prefs.getString("planPrice", "");
        selectedPlan = prefs.getInt("selectedPlan", 1);
        demoId = prefs.getInt("demoId", 0);

        // Values are shown exactly as stored, so a key that was never saved leaves its field
        // blank.
        centreNameText.setText(centreName);
        centreEmailText.setText(labEmail);
        centreEmailText.setTypeface(AppUtils.loadLightFont(getApplicationContext()));
        docNameText.setText(labAdminName);
        docNameText.setTypeface(AppUtils.loadLightFont(getApplicationContext()));
        docRegText.setText(docRegistrationNumber);
        planNameText.setText(planName);
        planNameText.setTypeface(AppUtils.loadLightFont(getApplicationContext()));

        // The rupee sign and a space go before the price, so "999" shows as "₹ 999" and an empty
        // price shows only the sign.
        planAmountText.setText("\u20B9 "+planPrice);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before anything is built, so when offline there is no
                // JSON parsing and no request, only the toast.
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    try {
                        submitDetails();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds centreData from the stored fields on every tap and then starts the upload.
     * doctorDetails must hold JSON array text, and slotTimings and centreKeyDetails must hold JSON
     * object text. An empty default string makes the org.json parser throw, which lands in the
     * catch below, so the task is never started.
     */
    public void submitDetails() {
        centreData = new JSONObject();
        try {
            // interfacingDetails and specialities are always sent as empty arrays.
            JSONArray interfacingDetails = new JSONArray();
            specialities = new JSONArray();
            billImages = new JSONObject();
            reportImages = new JSONObject();
            centreImages = new JSONObject();
            // Every image entry is the placeholder "-", and report and bill images are nested
            // inside centreImages as sub-objects.
            reportImages.put("reportHeader","-");
            reportImages.put("reportfooter","-");
            billImages.put("billHeader","-");
            billImages.put("billFooter","-");
            centreImages.put("labLogo","-");
            centreImages.put("reportImages",reportImages);
            centreImages.put("billImages",billImages);
            // Any parse failure from here down to the execute call skips the upload, because the
            // exception jumps straight to the toast.
            doctorsArray = new JSONArray(doctorDetails);
            JSONObject slotTimingsJson = new JSONObject(slotTimings);
            centreDetails = new JSONObject(centreKeyDetails);
            // The admin name and email are written into the parsed centre object, replacing any
            // keys of the same name it already had.
            centreDetails.put("labAdminName",labAdminName);
            centreDetails.put("labEmail",labEmail);
            centreData.put("labWebsite","");
            centreData.put("labCentreType","");
            centreData.put("labTimingsFrom", "");
            centreData.put("labTimingsTo", "");
            // Flags and counts are sent as strings, not numbers. The stored ints are converted the
            // same way, so selectedPlan 1 becomes "1".
            centreData.put("isMultipleDoctors", String.valueOf(0));
            centreData.put("isMultipleDepartment", String.valueOf(0));
            centreData.put("ismultipleCC", String.valueOf(0));
            centreData.put("ismultipleOC", String.valueOf(0));
            centreData.put("countCC", String.valueOf(1));
            centreData.put("countOC", String.valueOf(1));
            centreData.put("isInternetAvailable", String.valueOf(isInternetAvailable));
            centreData.put("isInterfaceReq", String.valueOf(isInterfaceReq));
            centreData.put("selectedPlan", String.valueOf(selectedPlan));
            // Nested objects and arrays are stored as JSON values, so serializing centreData
            // yields a single nested document.
            centreData.put("labPrimaryDetails",centreDetails);
            centreData.put("labTimezone", timeZone);
            centreData.put("slotTimings",slotTimingsJson);
            centreData.put("liveDate", liveDate);
            centreData.put("labDoctors", doctorsArray);
            centreData.put("labCentreSpeciality", specialities);
            centreData.put("centreImages",centreImages);
            centreData.put("interfacingDetails",interfacingDetails);
            // The task reads the centreData field in the background, so it starts only after every
            // key above has been put.
            new SubmitDetailsTask().execute();
        } catch (Exception es) {
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
            es.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts the payload off the UI thread and turns the reply into navigation or a toast;
     * onPreExecute must run first because it creates the dialog that onPostExecute dismisses.
     */
    public class SubmitDetailsTask extends AsyncTask<Void,Void,Void> {
        public String response;
        @Override
        public Void doInBackground(Void... params) {
            try {
                // Form fields: "id" carries demoId (0 if never stored) and "centreData" carries
                // the whole payload as JSON text from its toString.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(demoId));
                map.put("centreData", String.valueOf(centreData));
                ApiClient api = new ApiClient();
                // A network or client exception is only printed and leaves response null, which
                // onPostExecute reports as a generic failure.
                response = api.post(AppUtils.finalDumpJsonUrl, map);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(Void a) {
            super.onPostExecute(a);
            try {
                // The dialog is dismissed before the response is examined, so it closes on every
                // outcome handled below.
                progressDialog.dismiss();
                // The body must be JSON with an integer "code": 200 means stored, 400 means data
                // missing, and anything else is treated as a generic failure. A missing "code"
                // throws and shows the generic error toast.
                if (response != null && !response.equals("")) {
                    JSONObject res = new JSONObject(response);
                    int code = res.getInt("code");
                    if (code == 200) {
                        // commit writes welcomeFlag synchronously before navigating, and finish
                        // removes this screen from the back stack so it is not returned to.
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("welcomeFlag", 1);
                        e.commit();
                        Intent i = new Intent(Sign_Up_Confirmation_Activity.this, WelcomeActivity.class);
                        startActivity(i);
                        finish();
                    } else if (code == 400) {
                        Toast.makeText(getApplicationContext(), "Some data is missing. Please try again", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onPostExecute can dismiss it, and it cannot be
            // cancelled, so the user cannot interact while the request runs.
            progressDialog = new ProgressDialog(Sign_Up_Confirmation_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Submitting Details. Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

}
