/*
 * Builds the navigation list of laboratory centres stored in the local database and handles
 * switching the signed-in centre, either through a first-time login dialog or by reusing a stored
 * token. A tap reads the centre id from the row's hidden text view and looks up its docToken in
 * multipleLabs. It then either opens the login dialog that runs LoginTask, or rewrites the
 * developer token and starts background sync tasks before opening the tablet or phone dashboard.
 * The inner AsyncTasks post a token to server endpoints through ApiClient, strip single quotes
 * from names and write the lists through DatabaseHelper. They share the outer fields (dbHelper,
 * session, context, progressDialog, the mode flags and the two request objects), so
 * populateCenterList must run before any task starts. The dashboard opens from the click handler
 * or from the onPostExecute of LoginTask, OrgSyncTask or ReferralSyncTask, depending on doctorMode
 * and collectionCenterMode.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavel.GlobalClass;
import com.velvavel.LoginActivity;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.R;
import com.velvavel.dashboard;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.fcmregistration.PushRegistration;
import app.model.Badge;
import app.model.BillingTest;
import app.model.Department;
import app.model.Lab;
import app.model.Range;
import app.model.ReportSetting;
import app.model.SlotInfo;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state shared by the list builder and the inner tasks. Its public fields are written
 * both by the click handlers and by the tasks' background methods, for example session, token and
 * loginCode in LoginTask and departmentInfo in DepartmentSyncTask.
 */
public class CenterSelectActivity extends AppCompatActivity {

    /**
     * Current developer record, whose caption carries the token that BillingTestSyncTask sends. It
     * is loaded from developer row 1 and replaced by LoginTask after a 200 reply.
     */
    public Badge session;
    public String token;
    public Context context;
    public LinearLayout loginButton;
    public EditText usernameInput;
    public EditText passwordInput;
    public ReportSetting reportSetting;

    public TextView incorrectPasswordText;
    public boolean isTablet;
    public int screenWidth;
    /**
     * Result code of the last LoginTask: 0 until a reply code is parsed, -1 after the request
     * itself threw, otherwise the server's code. It is never reset between attempts.
     */
    public int loginCode = 0;

    /**
     * Set only on the first-time-login path, before the dialog opens. LoginTask writes the new
     * token to this lab's multipleLabs row.
     */
    public int selectedLabId;
    public String selectedDocUsername;
    public List<Lab> centers;
    public ProgressDialog progressDialog;
    public DatabaseHelper dbHelper;
    public DateFormatter dateFormatter;
    public SharedPreferences prefs;
    /**
     * Read from preferences with a default of 1. A value of 0 makes a centre switch sync billing
     * tests, and it lets OrgSyncTask close the progress dialog and open the dashboard.
     */
    public int doctorMode;
    /**
     * Defaults to 3. ReferralSyncTask starts an OrgSyncTask only when this is 0 and opens the
     * dashboard only when it is 1, so with the default it does neither.
     */
    public int collectionCenterMode;
    /**
     * Reused by every ReferralSyncTask. Each put replaces the same two keys, so the body always
     * holds just the current token and an empty lastUpdatedTime.
     */
    public JSONObject referralRequest = new JSONObject();
    public ProgressBar loginProgress;
    public Range departmentInfo;
    /**
     * Reused by every OrgSyncTask in the same way as referralRequest. Each run overwrites the
     * token and lastUpdatedTime keys.
     */
    public JSONObject orgRequest = new JSONObject();

    /**
     * Fills layout with one inflated row per centre from multipleLabs and assigns everything the
     * inner tasks read later: context, dbHelper, session, prefs, screenWidth and both mode flags.
     * With a null lab list no rows are added, but these fields are still set.
     */
    public void populateCenterList(final Context context, LinearLayout layout) {
        //Initializations
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        session = new Badge();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dbHelper.getDoctor();
        // Developer row 1 becomes the session. Its caption is the token that BillingTestSyncTask
        // sends unless a switch or a login replaces it.
        session= dbHelper.getDeveloper(1);
        centers = dbHelper.getMultipleLabs();
        dateFormatter = new DateFormatter();
        // Resource-qualified flag. It selects New_Dashboard_Tab on tablets and dashboard on phones
        // everywhere a dashboard is opened.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
        prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        doctorMode = prefs.getInt("isDoctor", 1);
        collectionCenterMode = prefs.getInt("isCollectionCenter", 3);
        if (centers != null) {
            for (int i = 0; i < centers.size(); ++i) {
            final LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // attachToRoot is false, so the row only joins the layout through the explicit addView
            // at the end of the loop.
            final View convertView = inflater.inflate(R.layout.nav_bar_center_list_item_layout, layout, false);

                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.centerNameLayout);

                // The listener sits on centerNameLayout, so v in onClick is that layout.
                // textViewCenterId must be one of its descendants for the id lookups below to find
                // it.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tvProductName = (TextView) v.findViewById(R.id.textViewCenterId);
                        // The centre id travels through the row's hidden text rather than a
                        // captured variable. Text that is not a plain integer throws
                        // NumberFormatException here.
                        int labIdN = Integer.parseInt((String)tvProductName.getText());
                        DialogUtil.logInt(" ", labIdN, "Test_multiLab ID ");

                        if(AppUtils.isNetworkConnected(context)) {
                            //We need to check if the center user is using for the first time, i.e, docToken is null, and we need to show login
                            String sql = "Select docToken from multipleLabs Where labId=" + labIdN;
                            final Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
                            cursor.moveToFirst();
                            // A null docToken means no login has been done for this centre yet and
                            // leads to the dialog. Any non-null value takes the switch path below.
                            final String token = cursor.getString(cursor.getColumnIndex("docToken"));
                            cursor.close();
                            if (token == null) {
                                Integer.parseInt((String)((TextView) v.findViewById(R.id.textViewCenterId)).getText());
                                TextView tv3 = (TextView) v.findViewById(R.id.textViewCenterId);
                                // Kept in a field because LoginTask, run later from the dialog
                                // button, reads it to update the right multipleLabs row.
                                selectedLabId = Integer.parseInt((String) tv3.getText());

                                //Select the default docUsername of the lab from multiple labs
                                String sql2 = "SELECT docUserName FROM multipleLabs WHERE labId="+selectedLabId;
                                final Cursor cursor2 = dbHelper.getReadableDatabase().rawQuery(sql2, null);
                                cursor2.moveToFirst();
                                // Prefills the username box with the lab's default doctor
                                // username. The box stays enabled, so the user may type a
                                // different one.
                                selectedDocUsername = cursor2.getString(cursor2.getColumnIndex("docUserName"));
                                cursor2.moveToNext();
                                Log.i("Test_multiLab ID_ELSE ", DialogUtil.newBuilder(" ").append(selectedDocUsername).toString());

                                //LOGIN LOGIC STARTS,for first time login
                                //Dialog creation and declaration
                                Dialog dialog = new Dialog(context);

                                WindowManager.LayoutParams params = DialogUtil.createLayoutParams(dialog, 1, R.layout.switch_login);
                                DialogUtil.applyLayoutParams(dialog, params);

                                // The dialog is 95 percent of the screen width captured at setup.
                                // For example, 1080 px gives 1026 px.
                                params.width = (int) (0.95 * screenWidth);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                // Width and height are changed after applyLayoutParams, so
                                // setAttributes must be called again for them to take effect.
                                dialog.getWindow().setAttributes(params);
                                dialog.setTitle("LOGIN");
                                // These views go into outer fields because LoginTask reads the two
                                // inputs and toggles the progress bar and the error text.
                                usernameInput = (EditText) dialog.findViewById(R.id.etusername);
                                usernameInput.setText(selectedDocUsername);
                                usernameInput.setEnabled(true);

                                passwordInput = (EditText) dialog.findViewById(R.id.etpassword);
                                loginButton = (LinearLayout) dialog.findViewById(R.id.buttonLogin);
                                incorrectPasswordText = (TextView) dialog.findViewById(R.id.txtViewIncorrectPassword);
                                loginProgress = (ProgressBar) dialog.findViewById(R.id.progressLogin);

                                loginButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Connectivity is checked again on each tap, since the
                                        // dialog can stay open long after the check made when the
                                        // row was tapped.
                                        if (AppUtils.isNetworkConnected(context))
                                            new LoginTask().execute();
                                        else
                                            Toast.makeText(context, "Please Check your internet connection ...", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                dialog.show();
                            }
                            else {
                                //Update Doctor Table From Multiple Lab Selected
                                String sql2 = "Select docToken from multipleLabs Where labId=" + labIdN;
                                final Cursor cursor2 = dbHelper.getReadableDatabase().rawQuery(sql2, null);
                                cursor2.moveToFirst();
                                String token2 = cursor2.getString(cursor2.getColumnIndex("docToken"));
                                cursor2.close();

                                //check if docToken already present
                                String developerSql = "Select * from developer Where token=?";
                                // If a developer row already holds this token, the user is on this
                                // centre already and only a toast is shown. The token is bound as
                                // a parameter because it is a string.
                                final Cursor cursor1 = dbHelper.getReadableDatabase().rawQuery(developerSql, new String[]{token2});
                                boolean isPresent = cursor1.moveToFirst();
                                cursor1.close();
                                if (!isPresent) {
                                    // This task clears departmentList, billingTestList, referralList
                                    // and organizationList in its onPreExecute, which runs right here
                                    // on the UI thread, before the checks below.
                                    new DepartmentListTask(token2).execute();
                                    // The developer row and session switch to the new token before
                                    // any sync task is created. The BillingTestSyncTask started
                                    // later through SyncDataTask therefore sends this centre's
                                    // token.
                                    dbHelper.updateDeveloperToken(token2);
                                    session.caption = token2;
                                    // With the default doctorMode of 1 the doctor table is
                                    // refreshed from the selected lab. In other modes it is left
                                    // as it is.
                                    if (doctorMode == 1)
                                        dbHelper.refreshDoctorFromLab();
                                    ((GlobalClass) context.getApplicationContext()).lastError = "";
                                    // Report settings are fetched only once per lab. A cached
                                    // entry skips the request.
                                    boolean hasReportSetting = dbHelper.hasReportSetting(labIdN);
                                    if (!hasReportSetting) {
                                        new ReportSettingsSyncTask(token2, labIdN).execute();
                                    }
                                    // The four branches differ only in the dashboard class they
                                    // open: New_Dashboard_Tab on tablets and dashboard on phones.
                                    if (isTablet) {
                                        if (doctorMode == 0) {
                                            // In mode 0, a lab with no cached billing tests goes
                                            // through SyncDataTask, which keeps a progress dialog
                                            // up and leaves opening the dashboard to the task
                                            // chain. A lab with cached tests opens the dashboard
                                            // at once.
                                            if (!dbHelper.hasBillingTestLabId(labIdN))
                                                new SyncDataTask(token2,labIdN).execute();
                                            else {
                                                Intent dashBoardIntent = new Intent(context, New_Dashboard_Tab.class);
                                                dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(dashBoardIntent);
                                            }
                                        } else {
                                            // In other modes the organisation fetch runs in the
                                            // background while the dashboard opens immediately.
                                            // That OrgSyncTask does not navigate, because its
                                            // onPostExecute acts only when doctorMode is 0.
                                            if (!dbHelper.hasOrganizationLab(labIdN))
                                                new OrgSyncTask(token2,labIdN).execute();

                                            Intent dashBoardIntent = new Intent(context, New_Dashboard_Tab.class);
                                            dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(dashBoardIntent);
                                        }
                                    } else {
                                        if (doctorMode == 0) {
                                            if (!dbHelper.hasBillingTestLabId(labIdN))
                                                new SyncDataTask(token2,labIdN).execute();
                                            else {
                                                Intent dashBoardIntent = new Intent(context, dashboard.class);
                                                dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(dashBoardIntent);
                                            }
                                        } else {
                                            if (!dbHelper.hasOrganizationLab(labIdN))
                                                new OrgSyncTask(token2,labIdN).execute();

                                            Intent dashBoardIntent = new Intent(context, dashboard.class);
                                            dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(dashBoardIntent);
                                        }
                                    }
                                }
                                else
                                    Toast.makeText(context, "You are already logged in with the same Center", Toast.LENGTH_LONG).show();
                            }
                        }       else
                            Toast.makeText(context, "Please Check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                });
                TextView tv = (TextView) convertView.findViewById(R.id.textViewCenterName);
                TextView tv2 = (TextView) convertView.findViewById(R.id.textViewCenterAddress);
                TextView tv3 = (TextView) convertView.findViewById(R.id.textViewCenterId);

                // Writes the lab id into the hidden text that the click handler parses back.
                DialogUtil.setCenterIdText(DialogUtil.newBuilder(""), centers.get(i).labId, tv3);

                tv.setText(centers.get(i).labName);
                DialogUtil.logPair(new StringBuilder().append("").append(centers.get(i).labId).append(" == "), centers.get(i).labName, "Testttt");
                tv2.setText(centers.get(i).labAddress);

                layout.addView(convertView);

            }
        }

    }

    /**
     * First step of the mode-0 sync. It shows a blocking progress dialog, fetches the billing test
     * list, then starts BillingTestSyncTask and ReferralSyncTask. The dialog lives in the outer
     * progressDialog field so that OrgSyncTask can dismiss it at the end of the chain.
     */
    public class SyncDataTask extends AsyncTask<Void,Void,JSONObject> {
        public String testListResponse;
        public String token;
        public int labId;

        public SyncDataTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // The dialog cannot be cancelled, so it stays up until OrgSyncTask dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Syncing data. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public JSONObject doInBackground(Void... params) {

            JSONObject testListReqObj = null;
            try {
                HashMap<String, String> paramsT = new HashMap<>();
                paramsT.put("token", token);
                ApiClient apiClient = new ApiClient();
                testListResponse = apiClient.post(AppUtils.billingTestListUrl, paramsT);
                // The parsed reply is only logged when the code is 200. A JSONException is caught
                // and the method returns null.
                testListReqObj = new JSONObject(testListResponse);
                if (testListResponse != null && testListReqObj.optInt("code") == 200) {
                    Log.e("TAG", "Test List Network");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return testListReqObj;

        }

        @Override
        public void onPostExecute(JSONObject testListReqObj) {
            super.onPostExecute(testListReqObj);
            // Both follow-up tasks start whatever the reply was, including null. This task itself
            // stores nothing.
            new BillingTestSyncTask(testListReqObj, labId).execute();
            new ReferralSyncTask(token, labId).execute();

        }
    }

    /**
     * Fetches the billing test list again using session.caption. It stores each entry through
     * insertBillingTests, tagged with this task's labId and one shared timestamp.
     */
    public class BillingTestSyncTask extends AsyncTask<Void,Void,Void> {
        public int labId;

        /**
         * Only labId is kept. The reply object passed in is not stored.
         */
        public BillingTestSyncTask(JSONObject testListReqObj, int labId) {
            new JSONObject();
            this.labId = labId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                HashMap<String, String> paramsT = new HashMap<>();
                // The token comes from session.caption, not from the token given to SyncDataTask.
                // That is the developer row loaded in populateCenterList, or the token set by a
                // centre switch or a successful LoginTask.
                paramsT.put("token", session.caption);
                ApiClient apiClient = new ApiClient();
                String testListResponse = apiClient.post(AppUtils.billingTestListUrl, paramsT);
                JSONObject testListReqObj = new JSONObject(testListResponse);
                if (testListResponse != null) {
                    if (testListReqObj.optInt("code") == 200) {
                        JSONArray billingTestList = testListReqObj.optJSONArray("billingTestList");

                        // One ISO UTC timestamp is taken for the whole batch, so every row from
                        // one sync carries the same date.
                        String currentTime = dateFormatter.formatIsoUtc(new Date());
                        ArrayList<BillingTest> billingTests = new ArrayList<>();
                        // If the reply has no billingTestList, optJSONArray returns null and the
                        // length call throws. The catch below handles it and nothing is inserted.
                        for (int i = 0; i < billingTestList.length(); ++i) {
                            BillingTest billingTest = new BillingTest();
                            billingTest.setDate(currentTime);
                            JSONObject optJsonObj = billingTestList.optJSONObject(i);
                            // getString throws when testName is missing. The catch is outside the
                            // loop, so one such entry drops the whole batch before any insert.
                            String testName = optJsonObj.getString("testName");
                            if (testName.contains("'")) {
                                // Every single quote is removed and the name is trimmed
                                // afterwards. For example, "Children's Panel " becomes "Childrens
                                // Panel".
                                testName = optJsonObj.optString("testName").replaceAll("'", "");
                            }
                            else
                                testName = optJsonObj.optString("testName");
                            billingTest.setTestId(optJsonObj.optString("testID"));
                            testName = testName.trim();
                            billingTest.setTestName(testName);
                            billingTest.setTestAmount(optJsonObj.optString("testAmount"));
                            billingTest.setIsProfile(optJsonObj.optString("isProfile"));
                            billingTest.setTestCode(optJsonObj.optString("testCode"));
                            billingTest.setTestCategory(optJsonObj.optString("testCategory"));
                            billingTest.setLabId(labId);
                            billingTests.add(billingTest);
                        }

                        //inserting billing test name and code
                        dbHelper.insertBillingTests(billingTests);

                    }
                }
            } catch (Exception je) {
                je.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }

    /**
     * Posts the dialog's credentials to the login URL. On code 200 it records the token for the
     * selected lab, adds the multicenter rows, and starts the report settings, department and
     * organisation syncs. onPostExecute then picks a message or opens the dashboard, based only on
     * loginCode.
     */
    public class LoginTask extends AsyncTask<Void, Void, String> {
        public String loginResponse;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // loginProgress belongs to the dialog created in the click handler, so this task only
            // runs after that dialog exists.
            loginProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... params) {
            // With no network, null is returned and loginCode keeps its previous value.
            if (AppUtils.isNetworkConnected(context)) {
                try {
                    final String username = usernameInput.getText().toString();
                    final String password = passwordInput.getText().toString();

                    HashMap<String, String> loginParams = new HashMap<>();
                    loginParams.put("docUsername", username);
                    loginParams.put("docPassword", password);
                    loginParams.put("devKey", "1");

                    ApiClient apiClient = new ApiClient();
                    loginResponse = apiClient.post(AppUtils.loginUrl, loginParams);
                    try {
                        JSONObject loginReqObj = new JSONObject(loginResponse);
                        // loginCode is set before the rest of this block. A later exception inside
                        // the block therefore leaves it at 200, and onPostExecute still takes the
                        // success path.
                        loginCode = loginReqObj.getInt("code");
                        if (loginCode == 200) {
                            // A fresh session with level 1 replaces the one loaded from the
                            // developer table. Its caption and the outer token field both hold the
                            // new token, which is returned below.
                            session = new Badge();
                            session.level = 1;
                            token = session.caption = loginReqObj.getString("token");
                            loginReqObj.getString("token");
                            String sql = "SELECT docToken FROM multipleLabs WHERE labId="+selectedLabId;
                            final Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
                            cursor.moveToFirst();
                            cursor.getString(cursor.getColumnIndex("docToken"));
                            // store the new token for the selected lab
                            SQLiteDatabase database = dbHelper.getReadableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("docToken", token);
                            // Stores the token on the multipleLabs row of selectedLabId. The next
                            // tap on that centre then takes the switch path instead of the dialog.
                            database.update("multipleLabs", values, "labId = ?", new String[]{String.valueOf(selectedLabId)});
                            dbHelper.updateDeveloperToken(token);
                            dbHelper.refreshDoctorFromLab();
                            // The lab id and name used for the multicenter tables come from
                            // loginDocInfo.labForId in the reply, not from selectedLabId.
                            int labIdN = loginReqObj.getJSONObject("loginDocInfo").getJSONObject("labForId").getInt("labId");
                            String labNameN = loginReqObj.getJSONObject("loginDocInfo").getJSONObject("labForId").getString("labName");

                            int isDefaultN = loginReqObj.getJSONObject("loginDocInfo").getInt("isDefault");
                            dbHelper.updateMulticenterSupportToken(token, labIdN);
                            dbHelper.setMulticenterLabToken(token, labIdN);

                            // New insight ids continue after the current maximum id, and k
                            // continues from the number of existing insight rows.
                            long maxId = dbHelper.getMaxInsightId();
                            int k = dbHelper.getMulticenterInsights().size();

                            // A default lab gets four rows with j from 0 to 3; any other lab gets
                            // three rows with j from 1 to 3. For example, with maxId 10 and 2
                            // existing rows, a default lab inserts (id, j, k) = (11,0,2),
                            // (12,1,3), (13,2,4) and (14,3,5).
                            if (isDefaultN == 1) {
                                for (long i = maxId + 1, j = 0; i < maxId + 5; i++, k++, j++) {
                                    // Single quotes are removed from the lab name before it is
                                    // stored. After the first pass this check is false.
                                    if (labNameN.contains("'")) {
                                        labNameN = labNameN.replaceAll("'", "");
                                    }
                                    dbHelper.insertMulticenterInsightRow(i + "", j + "", k + "", String.valueOf(labIdN), labNameN, token);
                                }
                            } else {
                                for (long i = maxId + 1, j = 1; i < maxId + 4; i++, k++, j++) {
                                    if (labNameN.contains("'")) {
                                        labNameN = labNameN.replaceAll("'", "");
                                    }
                                    dbHelper.insertMulticenterInsightRow(i + "", j + "", k + "", String.valueOf(labIdN), labNameN, token);
                                }
                            }
                            boolean hasReportSetting = dbHelper.hasReportSetting(labIdN);
                            if (!hasReportSetting) {
                                // Report settings for the reply's lab are fetched only when none
                                // are cached yet.
                                new ReportSettingsSyncTask(token, labIdN).execute();
                            }

                            // Both syncs start only after a 200 reply and use the new token.
                            // OrgSyncTask files the organisations under the lab id from the reply.
                            new DepartmentSyncTask(token).execute();
                            new OrgSyncTask(token, labIdN).execute();

                        }
                    } catch (Exception e) {
                        // Errors after the request, such as a malformed reply, are swallowed here
                        // without setting loginCode to -1.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // onPostExecute tells the user.
                    loginCode = -1;
                    e.printStackTrace();
                }
                // Returns the outer token field. onPostExecute ignores this value.
                return token;
            }

            return null;
        }

        @Override
        public void onPostExecute(String onlineSession) {
            loginProgress.setVisibility(View.GONE);
            // Only loginCode decides the outcome here, not the returned token. The field starts at
            // 0, so a reply without a code just hides the progress bar; -1 means the request
            // itself failed.
            if (loginCode == 500) {
                // Code 500 is treated as wrong credentials and shows the inline error text as well
                // as a toast.
                incorrectPasswordText.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Username or Password is incorrect...", Toast.LENGTH_SHORT).show();
            } else if (loginCode == -1) {
                Toast.makeText(context, "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
            } else if (loginCode != 200 && loginCode != 0) {
                // Any other code that is neither 200 nor 0 is also reported as a wrong password.
                Toast.makeText(context, "Password is incorrect! Please try again", Toast.LENGTH_SHORT).show();
                incorrectPasswordText.setVisibility(View.VISIBLE);
            } else if (loginCode == 200) {
                // On success, the error text is hidden and the application-wide lastError is
                // cleared, as on the switch path.
                incorrectPasswordText.setVisibility(View.GONE);
                ((GlobalClass) context.getApplicationContext()).lastError = "";
                Intent intent;
                if (isTablet) {
                    intent = new Intent(context, New_Dashboard_Tab.class);
                } else {
                    intent = new Intent(context, dashboard.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                //resetting the stored fcm regId so that it is fetched again
                SharedPreferences prefs = context.getSharedPreferences(
                        LoginActivity.class.getSimpleName(),
                        Context.MODE_PRIVATE);

                int appVersion;
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    // The current versionCode is stored next to the cleared regId and a
                    // sentToServerFlag of 0.
                    appVersion = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // Looks up the app's own package, which is always installed. A failure is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
                // These edits go to the preference file named after LoginActivity's simple class
                // name, not to the app preferences held in prefs. commit writes them synchronously
                // before the id is requested.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("regId", "");
                editor.putInt("appVersion", appVersion);
                editor.putInt("sentToServerFlag", 0);
                editor.commit();
                // The registration id is requested again right after the reset, and the result is
                // only logged.
                String FCMregistrationID = new PushRegistration(context).getRegistrationId(context);
                Log.d("FCM Registered again !!", FCMregistrationID);

            }
        }
    }

    /**
     * Fetches the report settings for one lab with the given token and inserts one row per array
     * entry. Network and JSON errors are both swallowed, and in either case nothing is inserted.
     */
    public class ReportSettingsSyncTask extends AsyncTask<Void, Void, Void> {
        public String reportSettingResponse;
        public JSONArray reportSettingArray;
        public String token;
        public int labId;

        public ReportSettingsSyncTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                HashMap<String, String> paramsRS = new HashMap<>();
                paramsRS.put("token", token);
                ApiClient apiClient = new ApiClient();
                // A failed post leaves reportSettingResponse null, which the next block skips.
                reportSettingResponse = apiClient.post(AppUtils.reportSettingsUrl, paramsRS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (reportSettingResponse != null) {
                    JSONObject reportSettingObj = new JSONObject(reportSettingResponse);
                    int RSCode1 = reportSettingObj.getInt("code");
                    if (RSCode1 == 200) {
                        Log.e("TAG", "Report settings Network");
                        Log.e("Report_settings_DATA", reportSettingResponse);
                        reportSettingArray = reportSettingObj.getJSONArray("reportSettingArray");
                        // An empty array inserts nothing, and no ReportSetting object is created.
                        if (reportSettingArray.length() > 0) {
                            // A single ReportSetting is mutated and inserted for each array entry, so
                            // insertReportSetting must read its fields at call time. height is
                            // always set to this task's labId.
                            reportSetting = new ReportSetting();
                            for (int k = 0; k < reportSettingArray.length(); k++) {
                                JSONObject jsoObject = reportSettingArray.getJSONObject(k);
                                // The entry's id, minApprovals and maxApprovals map to x, width
                                // and y.
                                reportSetting.x = jsoObject.getInt("id");
                                reportSetting.width = jsoObject.getInt("minApprovals");
                                reportSetting.y = jsoObject.getInt("maxApprovals");
                                reportSetting.height = labId;
                                dbHelper.insertReportSetting(reportSetting);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the organisation list for a token and stores each name and orgId under labId through
     * insertOrgReferrals. In doctorMode 0 it also ends the sync chain by dismissing the progress
     * dialog and opening the dashboard.
     */
    public class OrgSyncTask extends AsyncTask<Void, Void, Void> {

        public String orgResponse;
        public String token;
        public int labId;
        public JSONArray orgList;

        public OrgSyncTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Org network call");
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // Writes into the shared orgRequest, so concurrent runs use the same object.
                orgRequest.put("token", token);
                orgRequest.put("lastUpdatedTime", "");

                HashMap<String, String> paramsO = new HashMap<>();
                // The request is sent as the JSON object's string form in a single tokenObj field,
                // holding the token and an empty lastUpdatedTime.
                paramsO.put("tokenObj", "" + orgRequest);
                ApiClient apiClient = new ApiClient();
                orgResponse = apiClient.post(AppUtils.organizationListUrl, paramsO);
                Log.e("ORG response", "response");

                if (orgResponse != null) {
                    JSONObject orgReqObj = new JSONObject(orgResponse);
                    if (orgReqObj.optInt("code") == 200) {
                        orgList = orgReqObj.getJSONArray("orgList");
                        // A missing or empty list stores nothing; a missing list throws and is
                        // caught below.
                        if (orgList.length() > 0) {
                            ArrayList<SlotInfo> orgs = new ArrayList<>();
                            for (int j = 0; j < orgList.length(); ++j) {
                                SlotInfo slotInfo = new SlotInfo();
                                JSONObject optJsonObj = orgList.optJSONObject(j);
                                String refName = optJsonObj.optString("orgFullName");
                                if (refName.contains("'")) {
                                    refName = optJsonObj.optString("orgFullName").replaceAll("'", "");
                                } else
                                    refName = optJsonObj.optString("orgFullName");
                                // The organisation name goes to label and its orgId to start.
                                slotInfo.setLabel(refName);
                                slotInfo.setStart(optJsonObj.optInt("orgId"));
                                orgs.add(slotInfo);
                            }
                            dbHelper.insertOrgReferrals(orgs, labId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            // Runs whatever the fetch returned. The null check covers runs not started from
            // SyncDataTask, such as the one from LoginTask, where no dialog may exist.
            if (doctorMode == 0) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Intent intent;
                if (isTablet) {
                    intent = new Intent(context, New_Dashboard_Tab.class);
                } else {
                    intent = new Intent(context, dashboard.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Fetches the referring doctors for a token and stores each name, orgId and docId under labId.
     * Depending on collectionCenterMode, it also starts an OrgSyncTask or opens the dashboard.
     */
    public class ReferralSyncTask extends AsyncTask<Void,Void,Void> {
        public String referralResponse;
        public String token;
        public int labId;
        public JSONArray referralList;

        public ReferralSyncTask(String token, int labId) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Referral network call");
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // Writes into the shared referralRequest. A JSONException here is logged, and the
                // request is still sent.
                referralRequest.put("token", token);
                referralRequest.put("lastUpdatedTime", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                HashMap<String, String> paramsR = new HashMap<>();
                paramsR.put("tokenObj", "" + referralRequest);
                ApiClient apiClient = new ApiClient();
                referralResponse = apiClient.post(AppUtils.referralListUrl, paramsR);

                Log.e("Referral Response", "Response");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (collectionCenterMode == 0)
             new OrgSyncTask(token, labId).execute();
        try {

            // In mode 0, an OrgSyncTask has already been started for the same token and lab before
            // the reply is parsed. A failed request leaves referralResponse null and nothing is
            // stored.
            if (referralResponse != null) {
                JSONObject referralReqObj = new JSONObject(referralResponse);
                if (referralReqObj.optInt("code") == 200) {
                    referralList = referralReqObj.optJSONArray("referralList");
                    if (referralList.length() > 0) {
                        ArrayList<SlotInfo> referrals = new ArrayList<>();
                        for (int i = 0; i < referralList.length(); ++i) {
                            JSONObject optJsonObj = referralList.optJSONObject(i);
                            SlotInfo slotInfo = new SlotInfo();
                            // Doctor names have every single quote removed and are trimmed. For
                            // example, "D'Souza " becomes "DSouza".
                            String docName = optJsonObj.optString("docFullName");
                            if (docName.contains("'")) {
                                docName = optJsonObj.optString("docFullName").replaceAll("'", "");
                            }
                            else
                                docName = optJsonObj.optString("docFullName");
                            docName = docName.trim();
                            // The doctor name goes to note, orgId to start and docId to end.
                            slotInfo.setNote(docName);
                            slotInfo.setStart(optJsonObj.optInt("orgId"));
                            slotInfo.setEnd(optJsonObj.optInt("docId"));
                            referrals.add(slotInfo);
                        }
                        // Referrals are written in one call after the loop, and only when the list
                        // is non-empty.
                        dbHelper.insertReferrals(referrals , labId);
                    }

                }
            }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            // Mode 1 opens the dashboard here. In mode 0, navigation is left to the chained
            // OrgSyncTask, which opens it only when doctorMode is 0.
            if (collectionCenterMode == 1) {
                Intent intent;
                if (isTablet) {
                    intent = new Intent(context, New_Dashboard_Tab.class);
                } else {
                    intent = new Intent(context, dashboard.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Fetches the multicenter departments. It writes an Overall row for the first department's
     * lab, then one row per department, through insertMulticenterDepartment.
     */
    public class DepartmentSyncTask extends AsyncTask<Void,Void,Void> {
        public String departmentResponse;
        public String token;
        public JSONArray departmentList;
        public JSONArray tokenArray;

        public DepartmentSyncTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The token is wrapped in a one-element JSON array built on the UI thread. Its string
            // form is sent as the token field.
            tokenArray = new JSONArray();
            tokenArray.put(token);

            Log.e("TAG", "Multicentre Dept Network call");
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                HashMap<String, String> paramsD = new HashMap<>();
                paramsD.put("token", "" + tokenArray);
                ApiClient apiClient = new ApiClient();
                departmentResponse = apiClient.post(AppUtils.multiCenterDepartmentListUrl, paramsD);

                Log.e("Multicentre Dept list",departmentResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (departmentResponse != null && !departmentResponse.equals("")) {
                    JSONObject deptResponseObj = new JSONObject(departmentResponse);
                    int code = deptResponseObj.getInt("code");
                    if (code == 200) {

                        departmentList = deptResponseObj.getJSONArray("departmentList");
                        departmentInfo = new Range();
                        // The Overall row takes its lab from the first department, so an empty
                        // list throws JSONException here and nothing is inserted.
                        JSONObject firstLabIdObj = departmentList.getJSONObject(0).getJSONObject("labId");
                        final int firstLabId=firstLabIdObj.getInt("labId");

                        //Initial department entry in the MulticenterDeparment table with all details as 0 or null
                        //But start is first labId
                        departmentInfo.end=0;
                        departmentInfo.unit="Overall";
                        departmentInfo.step=0;
                        departmentInfo.start=firstLabId;
                        dbHelper.insertMulticenterDepartment(departmentInfo);


                        // The same Range object is overwritten and inserted for each department,
                        // so insertMulticenterDepartment must read its fields at call time. For
                        // example, department id 5, type 2, lab 7 adds (7, 5, its name, 2) after
                        // the Overall row.
                        for (int j = 0; j < departmentList.length(); j++) {

                            JSONObject deptListObj = departmentList.getJSONObject(j);
                            JSONObject labIdObj = deptListObj.getJSONObject("labId");

                            // The department's id goes to end, name to unit, departmentType to
                            // step, and the nested labId object's labId to start.
                            departmentInfo.end=deptListObj.getInt("id");
                            departmentInfo.unit=deptListObj.getString("name");
                            departmentInfo.step=deptListObj.getInt("departmentType");
                            departmentInfo.start=labIdObj.getInt("labId");//getting only the labId from labId object
                            labIdObj.getString("labName");

                            dbHelper.insertMulticenterDepartment(departmentInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Clears the per-lab lists on the UI thread and inserts the Overall placeholder. It then
     * fetches the department list for the token, saves lab_features to preferences and stores each
     * department.
     */
    public class DepartmentListTask extends AsyncTask<Void, Void, Void> {
        public String token;

        public DepartmentListTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.execSQL("DELETE FROM departmentList");
            sqLiteDatabase.execSQL("DELETE FROM billingTestList");
            sqLiteDatabase.execSQL("DELETE FROM referralList");
            sqLiteDatabase.execSQL("DELETE FROM organizationList");

            // The positional insert gives four values, so the departmentList table must have
            // exactly four columns. The placeholder goes in after the clear and before any fetched
            // department.
            sqLiteDatabase.execSQL("Insert into departmentList values ('','Overall','','')");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> paramsDept = new HashMap<>();
                paramsDept.put("token", token);
                ApiClient apiClient = new ApiClient();
                String dept = apiClient.post(AppUtils.departmentListUrl, paramsDept);
                Log.e("Dept list", dept);

                if (dept != null && !dept.equals("")) {
                    JSONObject deptJson = new JSONObject(dept);
                    int code = deptJson.optInt("code");
                    if (code == 200) {

                        // Uses the app preferences loaded in populateCenterList.
                        SharedPreferences.Editor editor = prefs.edit();
                        JSONArray department_list = deptJson.optJSONArray("departmentList");
                        try
                        {
                            // If lab_features is absent, optJSONObject returns null and toString
                            // throws. The empty catch swallows that, and the department list is
                            // still processed.
                            JSONObject labfeature_obj = deptJson.optJSONObject("lab_features");
                            editor.putString("labFeatures", labfeature_obj.toString());
                            editor.commit();
                        }catch(Exception e)
                        {}
                        // A reply without departmentList gives null here, and the outer catch ends
                        // the task without storing departments.
                        if (department_list.length() > 0) {
                            ArrayList<Department> deptList = new ArrayList<Department>();
                            for (int i = 0; i < department_list.length(); ++i) {
                                Department department = new Department();
                                JSONObject optJsonObj = department_list.optJSONObject(i);
                                String name = optJsonObj.getString("name");
                               if (name.contains("'")) {
                                    name = optJsonObj.optString("name").replaceAll("'", "");
                                } else
                                    name = optJsonObj.optString("name");
                                department.setId(optJsonObj.optInt("id"));
                                department.setName(name);
                                // labId is read here as a plain integer, unlike the nested labId
                                // object in the multicenter department reply handled by
                                // DepartmentSyncTask.
                                department.setLabId(optJsonObj.optInt("labId"));
                                department.setDepartmentType(optJsonObj.optInt("departmentType"));
                                deptList.add(department);

                            }

                            //inserting department in the database table
                            dbHelper.insertDepartments(deptList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }
}
