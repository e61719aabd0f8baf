/*
 * Shows the sign-up subscription plans and stores the one the user picks. onCreate binds the views
 * and registers this activity as the click handler for the tabs, the standard/standard-plus toggle
 * and four select controls. It then starts PlanFetchTask, which downloads plan details on a
 * background thread. Back on the UI thread, the task fills the four plan names and prices and
 * builds a feature row list for each plan column. The plan name and price strings it keeps in
 * fields are what savePlanAndContinue later writes to shared preferences before moving to the
 * confirmation screen; those fields stay null until a fetch succeeds.
 */
package com.velvavel.GetLivehealth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import com.velvavel.R;

import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_plan_activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled in onPostExecute from the first four planList entries in order, so suffix 1 to 4
     * matches selectedPlan. Prices are kept as the raw strings from the response, without the
     * currency prefix and suffix shown on screen.
     */
    public String planType1, planType2, planType3, planType4, priceValue1, priceValue2, priceValue3, priceValue4;
    /**
     * Read from a resource boolean in onCreate and used only to choose the locked orientation.
     */
    public boolean isTablet;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; held at activity level so both task
     * callbacks can reach it.
     */
    public ProgressDialog progressDialog;
    public LinearLayout startLayout, growthLayout, scaleLayout, premiumInflateLayout, standardPlusInflateLayout, standardInflateLayout, beginnerInflateLayout,
    showStandardButton, showStandardPlusButton, standardLayout, standardPlusLayout;
    public Toolbar toolbar;
    public ScrollView beginnerScroll, standardScroll, premiumScroll;
    public TextView planName1, planPrice1, selectPlanText1, planName2, planPrice2, selectPlanText2, planName3, planPrice3, selectPlanText3, planName4, planPrice4,
    selectPlanText4, standardPlusText, standardText;
    public LinearLayout selectPlanButton1, selectPlanButton2, selectPlanButton3, selectPlanButton4;
    /**
     * Set to a value from 1 to 4 by onClick just before savePlanAndContinue reads it.
     */
    public int selectedPlan;
    /**
     * Assigned at the end of onCreate, before any click on this screen is dispatched.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_plan_activity);

        // setStatusBarColor exists only from Lollipop on, and the colour is drawn only with system
        // bar backgrounds enabled and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        // Locks orientation: landscape when the isTablet resource is true, portrait otherwise.
        if (isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        startLayout = findViewById(R.id.layoutStart);
        growthLayout = findViewById(R.id.layoutGrowth);
        scaleLayout = findViewById(R.id.layoutScale);

        premiumInflateLayout = findViewById(R.id.layoutPremiumInflate);
        standardPlusInflateLayout = findViewById(R.id.layoutStandardPlusInflate);
        standardInflateLayout = findViewById(R.id.layoutStandardInflate);
        beginnerInflateLayout = findViewById(R.id.layoutBeginnerInflate);

        showStandardButton = findViewById(R.id.layoutShowStandard);
        showStandardPlusButton = findViewById(R.id.layoutShowStandardPLus);
        standardLayout = findViewById(R.id.layoutStandard);
        standardPlusLayout = findViewById(R.id.layoutStandardPlus);

        beginnerScroll = findViewById(R.id.scrollViewBeginner);
        standardScroll = findViewById(R.id.scrollViewStandard);
        premiumScroll = findViewById(R.id.scrollViewPremium);

        planName1 = findViewById(R.id.txtPlanName1);
        planPrice1 = findViewById(R.id.txtPlanPrice1);
        selectPlanText1 = findViewById(R.id.txtSelectPlan1);
        selectPlanButton1 = findViewById(R.id.btnSelectPlan1);

        planName2 = findViewById(R.id.txtPlanName2);
        planPrice2 = findViewById(R.id.txtPlanPrice2);
        selectPlanText2 = findViewById(R.id.txtSelectPlan2);
        selectPlanButton2 = findViewById(R.id.btnSelectPlan2);

        planName3 = findViewById(R.id.txtPlanName3);
        planPrice3 = findViewById(R.id.txtPlanPrice3);
        selectPlanText3 = findViewById(R.id.txtSelectPlan3);
        selectPlanButton3 = findViewById(R.id.btnSelectPlan3);

        planName4 = findViewById(R.id.txtPlanName4);
        planPrice4 = findViewById(R.id.txtPlanPrice4);
        selectPlanText4 = findViewById(R.id.txtSelectPlan4);
        selectPlanButton4 = findViewById(R.id.btnSelectPlan4);

        standardPlusText = findViewById(R.id.txtStandardPlus);
        standardText = findViewById(R.id.txtStandard);

        // Every tappable control shares this activity's onClick, which tells them apart by view
        // id.
        startLayout.setOnClickListener(this);
        growthLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        showStandardButton.setOnClickListener(this);
        showStandardPlusButton.setOnClickListener(this);

        selectPlanButton1.setOnClickListener(this);
        selectPlanButton2.setOnClickListener(this);
        selectPlanButton3.setOnClickListener(this);
        selectPlanButton4.setOnClickListener(this);
        // Both each select text and its surrounding button are registered, and onClick maps each
        // pair to the same plan number, so a tap on either selects that plan.
        selectPlanText1.setOnClickListener(this);
        selectPlanText2.setOnClickListener(this);
        selectPlanText3.setOnClickListener(this);
        selectPlanText4.setOnClickListener(this);

        // The fetch starts before preferences is assigned; the task never reads preferences, only
        // the click path does.
        PlanFetchTask planFetchTask = new PlanFetchTask();
        planFetchTask.execute();
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
    }

    // Marks the first tab as selected and greys out the other two.
    public void highlightTab(LinearLayout selected, LinearLayout other1, LinearLayout other2){
        selected.setBackgroundColor(Color.parseColor("#FFFFFF"));
        other1.setBackgroundColor(Color.parseColor("#EDEDED"));
        other2.setBackgroundColor(Color.parseColor("#EDEDED"));
    }

    // Shows the first scroll view and hides the other two.
    public void showScrollView(ScrollView shown, ScrollView hidden1, ScrollView hidden2){
        shown.setVisibility(View.VISIBLE);
        hidden1.setVisibility(View.GONE);
        hidden2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The first three cases switch the visible plan column: the matching scroll view is shown,
        // the other two become GONE so they take no space, and the tapped tab turns white while
        // the other tabs go light grey.
        switch (v.getId()){
            case R.id.layoutStart:
                beginnerScroll.setVisibility(View.VISIBLE);
                standardScroll.setVisibility(View.GONE);
                premiumScroll.setVisibility(View.GONE);
                startLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                growthLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                scaleLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                break;
            case R.id.layoutGrowth:
                beginnerScroll.setVisibility(View.GONE);
                standardScroll.setVisibility(View.VISIBLE);
                premiumScroll.setVisibility(View.GONE);
                startLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                growthLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                scaleLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                break;
            case R.id.layoutScale:
                beginnerScroll.setVisibility(View.GONE);
                standardScroll.setVisibility(View.GONE);
                premiumScroll.setVisibility(View.VISIBLE);
                startLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                growthLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                scaleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            // Toggles between the standard and standard-plus sub-layouts. The label being
            // deselected first copies the colour list of the other label, and only then is the
            // selected label set to white, so the two labels exchange colours.
            case R.id.layoutShowStandard:
                standardLayout.setVisibility(View.VISIBLE);
                standardPlusLayout.setVisibility(View.GONE);
                showStandardButton.setBackgroundResource(R.drawable.layout_circleselected);
                showStandardPlusButton.setBackgroundResource(R.drawable.layout_circlegreyout);
                standardPlusText.setTextColor(standardText.getTextColors());
                standardText.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.layoutShowStandardPLus:
                standardLayout.setVisibility(View.GONE);
                standardPlusLayout.setVisibility(View.VISIBLE);
                showStandardButton.setBackgroundResource(R.drawable.layout_circlegreyout);
                showStandardPlusButton.setBackgroundResource(R.drawable.layout_circleselected);
                standardText.setTextColor(standardPlusText.getTextColors());
                standardPlusText.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            // Text and button ids fall through to the same plan number.
            case R.id.txtSelectPlan1:
            case R.id.btnSelectPlan1:
                selectedPlan = 1;
                savePlanAndContinue();
                break;
            case R.id.txtSelectPlan2:
            case R.id.btnSelectPlan2:
                selectedPlan = 2;
                savePlanAndContinue();
                break;
            case R.id.txtSelectPlan3:
            case R.id.btnSelectPlan3:
                selectedPlan = 3;
                savePlanAndContinue();
                break;
            case R.id.txtSelectPlan4:
            case R.id.btnSelectPlan4:
                selectedPlan = 4;
                savePlanAndContinue();
                break;
        }
    }

    /**
     * Writes the chosen plan number with the name and price fetched earlier, then opens the
     * confirmation screen and finishes this activity so it leaves the back stack. Any selectedPlan
     * other than 1, 2 or 3 takes the plan-4 values. commit writes synchronously, so the next
     * activity can read these keys at once. If the fetch failed, the name and price fields are
     * still null and those nulls are what get passed to putString.
     */
    public void savePlanAndContinue(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selectedPlan", selectedPlan);
        if (selectedPlan == 1){
            editor.putString("planName", planType1);
            editor.putString("planPrice", priceValue1);
        }else if(selectedPlan == 2){
            editor.putString("planName", planType2);
            editor.putString("planPrice", priceValue2);
        }else if(selectedPlan == 3) {
            editor.putString("planName", planType3);
            editor.putString("planPrice", priceValue3);
        }else{
            editor.putString("planName", planType4);
            editor.putString("planPrice", priceValue4);
        }
        editor.commit();
        Intent intent = new Intent(SignUp_plan_activity.this,Sign_Up_Confirmation_Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Downloads plan data off the UI thread. doInBackground leaves its result in responseBody
     * rather than in its return value, which is null; onPostExecute runs on the UI thread
     * afterwards and reads that field.
     */
    public class PlanFetchTask extends AsyncTask<Void, Void, Object> {
        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be dismissed by the user; it stays up until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(SignUp_plan_activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Plan Details...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                StringBuilder responseOutput = new StringBuilder();
                try {
                    URL urlObject = new URL(AppUtils.planDetailsUrl);
                    HttpsURLConnection connection = (HttpsURLConnection) urlObject.openConnection();
                    // No charset is given, so the reader uses the platform default. The body is
                    // read in 1024-char chunks until read returns -1, and append copies only the
                    // count actually read, e.g. 2500 chars arrive as 1024, 1024 and 452.
                    InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                    char[] buffer = new char[1024];
                    int byteRead = 0;
                    while ((byteRead = inputStreamReader.read(buffer)) != -1) {
                        responseOutput.append(buffer, 0, byteRead);
                    }
                    responseBody =  responseOutput.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or read failure leaves an empty body; new JSONObject on an empty
                    // string throws JSONException, which onPostExecute catches, so no plans are
                    // shown.
                    responseBody =  "";
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                // Parsing expects a top-level object with an int code; any code other than 200
                // leaves the screen with its layout defaults.
                if (responseBody != null) {
                    JSONObject responseJsonObject = new JSONObject(responseBody);
                    JSONArray mainArray = new JSONArray();
                    JSONArray featureListArray = new JSONArray();

                    if (responseJsonObject.getInt("code") == 200) {
                        // mainArray ends up holding featureList, one object per feature with a
                        // name and four int flags, and featureListArray holds planList, one object
                        // per plan with price and planType.
                        mainArray = responseJsonObject.getJSONArray("featureList");
                        featureListArray = responseJsonObject.getJSONArray("planList");
                        // A non-empty planList needs at least four entries: with fewer,
                        // getJSONObject on a missing index throws JSONException, the catch at the
                        // end logs it, and the feature rows are not built.
                        if (featureListArray.length() > 0) {

                            // Example: a price of 499 is shown as the rupee sign, a space, then
                            // 499/month.
                            planPrice1.setText("\u20B9 " + featureListArray.getJSONObject(0).getString("price") + "/month");
                            planPrice2.setText("\u20B9 " + featureListArray.getJSONObject(1).getString("price") + "/month");
                            planPrice3.setText("\u20B9 " + featureListArray.getJSONObject(2).getString("price") + "/month");
                            planPrice4.setText("\u20B9 " + featureListArray.getJSONObject(3).getString("price") + "/month");

                            priceValue1 = featureListArray.getJSONObject(0).getString("price");
                            priceValue2 = featureListArray.getJSONObject(1).getString("price");
                            priceValue3 = featureListArray.getJSONObject(2).getString("price");
                            priceValue4 =  featureListArray.getJSONObject(3).getString("price");

                            planType1 = featureListArray.getJSONObject(0).getString("planType");
                            planType2 = featureListArray.getJSONObject(1).getString("planType");
                            planType3 = featureListArray.getJSONObject(2).getString("planType");
                            planType4 =  featureListArray.getJSONObject(3).getString("planType");

                            // These two labels name the toggle between the standard and
                            // standard-plus sub-layouts.
                            standardText.setText(planType2);
                            standardPlusText.setText(planType3);

                            planName1.setText(featureListArray.getJSONObject(0).getString("planType"));
                            planName2.setText(featureListArray.getJSONObject(1).getString("planType"));
                            planName3.setText(featureListArray.getJSONObject(2).getString("planType"));
                            planName4.setText(featureListArray.getJSONObject(3).getString("planType"));
                        }
                        // Each feature gets one row per plan column, shown according to that plan's flag.
                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject featureObject = mainArray.getJSONObject(i);
                            // Four separate rows are inflated because a view can have only one
                            // parent, and each column gets its own copy.
                            View listItem = getLayoutInflater().inflate(R.layout.signupplanslist, null);
                            View standardlistItem = getLayoutInflater().inflate(R.layout.signupplanslist, null);
                            View standardplusListItem = getLayoutInflater().inflate(R.layout.signupplanslist, null);
                            View premiumListItem = getLayoutInflater().inflate(R.layout.signupplanslist, null);

                            TextView feature1 = listItem.findViewById(R.id.chkSpecialityList);
                            TextView info1 = listItem.findViewById(R.id.txtSpecilaityInfo);
                            feature1.setText(featureObject.getString("name"));
                            // Beginner column: flag 0 adds nothing and flag 1 adds a plain row.
                            // Any other value turns on the info text: Online Payments is then
                            // always added with a fixed rate, and other features are added only
                            // for flags above 2, showing the number itself, except the two login
                            // features. Example: beginnerFlag 5 on a feature named Users adds a
                            // row reading Users 5, while beginnerFlag 2 adds nothing.
                            if(featureObject.getInt("beginnerFlag") == 1 || featureObject.getInt("beginnerFlag") == 0){
                                if(featureObject.getInt("beginnerFlag") > 0 && featureObject.getInt("beginnerFlag") != 2){
                                    beginnerInflateLayout.addView(listItem);
                                }
                            }else{
                                info1.setVisibility(View.VISIBLE);
                                if(featureObject.getString("name").equals("Online Payments")){
                                    // The fixed rate text drops per column: 4.00% here, 3.50%
                                    // standard, 3.25% standard plus and 3.00% premium.
                                    info1.setText("4.00%");
                                    beginnerInflateLayout.addView(listItem);
                                }else{
                                    if(featureObject.getInt("beginnerFlag") > 2 && !(featureObject.getString("name").equals("Corporate Logins")) && !(featureObject.getString("name").equals("Collection Centre Login"))){
                                        info1.setText(featureObject.getInt("beginnerFlag")+"");
                                        beginnerInflateLayout.addView(listItem);
                                    }
                                }
                            }

                            TextView feature2 = standardlistItem.findViewById(R.id.chkSpecialityList);
                            TextView info2 = standardlistItem.findViewById(R.id.txtSpecilaityInfo);
                            LinearLayout layout2 = standardlistItem.findViewById(R.id.layoutContent);
                            feature2.setText(featureObject.getString("name"));
                            // Row 0 of every column after beginner is replaced by a filled header
                            // naming the plan one level below with a plus sign, e.g. a planType1
                            // of Starter gives Starter +, so the feature at index 0 is not listed
                            // in these columns. If planList was empty, planType1 is still null and
                            // the header reads null +.
                            if(i == 0){
                                feature2.setText(planType1 + " +");
                                feature2.setTextColor(Color.parseColor("#FFFFFF"));
                                layout2.setBackgroundResource(R.drawable.rectangular_corner_filled);
                                standardInflateLayout.addView(standardlistItem);
                            }else{
                                if(featureObject.getInt("standardFlag") == 1 || featureObject.getInt("standardFlag") == 0){
                                    // A plain row is added here only when standardFlag is 1 and
                                    // beginnerFlag is 0, so features already listed for beginner
                                    // are not repeated. Values other than 0 and 1 follow the
                                    // beginner column's info-text rules with the standard payment
                                    // rate.
                                    if(featureObject.getInt("standardFlag") > 0 && featureObject.getInt("standardFlag") != 2 && featureObject.getInt("beginnerFlag") == 0){
                                        standardInflateLayout.addView(standardlistItem);
                                    }
                                }else{
                                    info2.setVisibility(View.VISIBLE);
                                    if(featureObject.getString("name").equals("Online Payments")){
                                        info2.setText("3.50%");
                                        standardInflateLayout.addView(standardlistItem);
                                    }else{
                                        if(featureObject.getInt("standardFlag") > 2 && !(featureObject.getString("name").equals("Corporate Logins")) && !(featureObject.getString("name").equals("Collection Centre Login"))){
                                            info2.setText(featureObject.getInt("standardFlag")+"");
                                            standardInflateLayout.addView(standardlistItem);
                                        }
                                    }
                                }
                            }

                            TextView feature3 = standardplusListItem.findViewById(R.id.chkSpecialityList);
                            TextView info3 = standardplusListItem.findViewById(R.id.txtSpecilaityInfo);
                            LinearLayout layout3 = standardplusListItem.findViewById(R.id.layoutContent);
                            feature3.setText(featureObject.getString("name"));
                            if(i == 0){
                                feature3.setText(planType2 + " +");
                                feature3.setTextColor(Color.parseColor("#FFFFFF"));
                                layout3.setBackgroundResource(R.drawable.rectangular_corner_filled);
                                standardPlusInflateLayout.addView(standardplusListItem);
                            }else{
                                if(featureObject.getInt("premiumFlag") == 1 || featureObject.getInt("premiumFlag") == 0){
                                    // Standard plus reads premiumFlag and adds a plain row only
                                    // when both beginnerFlag and standardFlag are 0, so it lists
                                    // only features new at this level.
                                    if(featureObject.getInt("premiumFlag") > 0 && featureObject.getInt("premiumFlag") != 2 && featureObject.getInt("beginnerFlag") == 0 && featureObject.getInt("standardFlag") == 0){
                                        standardPlusInflateLayout.addView(standardplusListItem);
                                    }
                                }else{
                                    info3.setVisibility(View.VISIBLE);
                                    if(featureObject.getString("name").equals("Online Payments")){
                                        info3.setText("3.25%");
                                        standardPlusInflateLayout.addView(standardplusListItem);
                                    }else{
                                        if(featureObject.getInt("premiumFlag") > 2 && !(featureObject.getString("name").equals("Corporate Logins")) && !(featureObject.getString("name").equals("Collection Centre Login"))){
                                            info3.setText(featureObject.getInt("premiumFlag")+"");
                                            standardPlusInflateLayout.addView(standardplusListItem);
                                        }
                                    }
                                }
                            }

                            TextView feature4 = premiumListItem.findViewById(R.id.chkSpecialityList);
                            TextView info4 = premiumListItem.findViewById(R.id.txtSpecilaityInfo);
                            LinearLayout layout4 = premiumListItem.findViewById(R.id.layoutContent);
                            feature4.setText(featureObject.getString("name"));
                            if(i == 0){
                                feature4.setText(planType3 + " +");
                                feature4.setTextColor(Color.parseColor("#FFFFFF"));
                                layout4.setBackgroundResource(R.drawable.rectangular_corner_filled);
                                premiumInflateLayout.addView(premiumListItem);
                            }else{
                                // Premium reads enterpriseFlag, and a plain row needs all three
                                // lower flags at 0.
                                if(featureObject.getInt("enterpriseFlag") == 1 || featureObject.getInt("enterpriseFlag") == 0){
                                    if(featureObject.getInt("enterpriseFlag") > 0 && featureObject.getInt("beginnerFlag") == 0 && featureObject.getInt("premiumFlag") == 0 && featureObject.getInt("standardFlag") == 0){
                                        premiumInflateLayout.addView(premiumListItem);
                                    }
                                }else{
                                    info4.setVisibility(View.VISIBLE);
                                    // Unlike the other columns, a flag of 2 is shown here, as a
                                    // dark row with white text reading Price on request. This
                                    // check runs before the Online Payments check, so for that
                                    // feature flag 2 takes precedence.
                                    if(featureObject.getInt("enterpriseFlag")==2){
                                        info4.setText("Price on request");
                                        layout4.setBackgroundColor(Color.parseColor("#444444"));
                                        info4.setTextColor(Color.parseColor("#FFFFFF"));
                                        feature4.setTextColor(Color.parseColor("#FFFFFF"));
                                        premiumInflateLayout.addView(premiumListItem);
                                    }else {
                                        if (featureObject.getString("name").equals("Online Payments")) {
                                            info4.setText("3.00%");
                                            premiumInflateLayout.addView(premiumListItem);
                                        } else {
                                            if (featureObject.getInt("enterpriseFlag") > 2 && !(featureObject.getString("name").equals("Corporate Logins")) && !(featureObject.getString("name").equals("Collection Centre Login"))) {
                                                // Flags above 2 are shown as their number, e.g.
                                                // enterpriseFlag 50 shows 50.
                                                info4.setText(featureObject.getInt("enterpriseFlag") + "");
                                                premiumInflateLayout.addView(premiumListItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught; it covers an empty or malformed body, a missing
                // key and a short planList. The dialog was dismissed at the top of the try, so it
                // is gone in these cases as well.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
