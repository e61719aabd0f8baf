/*
 * Shows a blocking spinner while it copies the signed-in user's lab data from a set of web
 * endpoints into the local database and shared preferences, then moves on to an intro screen.
 * onCreate reads role flags from preferences and queues one background task per data set. Most
 * tasks send session.caption as the token, accept the body only when its "code" is 200, strip
 * single quotes from names and hand the parsed rows to DatabaseHelper. Some tasks start others:
 * billing tests lead to referrals, referrals can lead to organisations, and departments lead to a
 * per-lab fetch when more than one lab is stored. Several tasks end by calling openNextScreen,
 * which starts the next screen only on its first call; errors are printed and swallowed, so a
 * failed task just writes nothing.
 */
package com.velvavel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velvavel.App_Intro.Intro_Activity_tab;

import app.model.BasicRecord;
import app.model.BillingTest;
import app.model.Badge;
import app.model.Choice;
import app.model.Department;
import app.model.Range;
import app.model.ReportSetting;
import app.model.CollectingPerson;
import app.model.SlotInfo;
import app.model.ConnectedPrinter;
import app.model.PrinterSetting;
import app.model.UserProfile;
import app.database.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every task below is an inner class, so each one reads and writes this activity's fields (db,
 * session, prefs, flags and the printer lists) directly rather than receiving them as arguments.
 */
public class SyncDataActivity extends AppCompatActivity {

    /**
     * Read from a resource in onCreate. It picks the locked orientation and the intro screen, and
     * it decides whether the two department tasks may open the next screen.
     */
    public boolean isTablet;
    /**
     * Shown as a non-cancelable spinner in onCreate and dismissed only by openNextScreen, so the
     * user stays on this screen until some task reaches that method.
     */
    public ProgressDialog pDialog;

    public DatabaseHelper db;
    /**
     * Its caption is the token sent by most requests in this activity, so it must be loaded before
     * any task is queued.
     */
    public Badge session;
    public SharedPreferences prefs;
    public DateFormatter dateFormatter;

    /**
     * Set only on the doctor branch of onCreate, where its labId becomes the sourceType for
     * FetchOrganisations.
     */
    public UserProfile labInfo;

    /**
     * 0 adds the consulting-doctor fetch and makes FetchReferrals leave the screen change to
     * FetchOrganisations. It defaults to 3 when the preference is absent, which counts as
     * non-zero.
     */
    public int collectionCenterFlag;
    public int homeCollectionFlag;
    /**
     * introShown is never loaded from preferences. It starts at 0 for each instance, and
     * openNextScreen sets it to 1 so later calls from other tasks do not start a second screen.
     */
    public int introShown, adminFlag;
    /**
     * Defaults to 1. Value 1 fetches the doctor profile and organisations; 0 fetches billing
     * tests, which chain into referrals, and lab users when home collection is on; any other value
     * does neither.
     */
    public int doctorFlag;
    /**
     * Number of stored multicenter labs. When it is above 1, FetchDepartments hands off to
     * FetchDepartmentsByLab instead of opening the next screen itself.
     */
    public int labCount = 0;
    /**
     * Filled by FetchPrinters and FetchPrinterDevices, one entry per parsed row, alongside their
     * database writes.
     */
    public ArrayList<ConnectedPrinter> printers = new ArrayList<ConnectedPrinter>();
    public ArrayList<PrinterSetting> devices = new ArrayList<PrinterSetting>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data);

        // setStatusBarColor exists only from Lollipop. The system-bar-background flag must be set
        // and translucent status cleared for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = this.getResources().getBoolean(R.bool.isPortrait);

        // Locks the orientation: tablets landscape, everything else portrait.
        if(isTablet){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        db = new DatabaseHelper(this);
        session = new Badge();
        // Replaces the freshly created Badge with the stored row 1, whose caption is then used as
        // the request token.
        session = db.getDeveloper(1);
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

        // Defaults apply when a key is missing: collection center 3, home collection 0, doctor 1,
        // admin 0.
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        homeCollectionFlag = prefs.getInt("userHomeCollectionFlag",0);
        doctorFlag = prefs.getInt("isDoctor", 1);
        adminFlag = prefs.getInt("isAdmin", 0);
        labCount = db.getMulticenterCount();

        dateFormatter = new DateFormatter();

        // The dialog is set up before any task is queued, so it is already showing when the first
        // onPostExecute can call openNextScreen.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Syncing data. Please wait..");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setProgress(0);
        pDialog.show();

        // Consulting doctors are fetched only when collectionCenterFlag is 0. The lab id comes
        // from the multicenter table for this token when multicenter labs exist, otherwise from
        // the organisation row.
        if(collectionCenterFlag == 0) {
            if(db.hasMulticenterLabs()) {
                new FetchConsultingDoctors(db.getMulticenterLabId(session.caption), session.caption).execute();
            }
            else {
                new FetchConsultingDoctors(db.getOrganization().labId, session.caption).execute();
            }
        }

        // On Android 3.0 and later, execute() queues tasks on one serial executor, so the
        // doInBackground bodies run one at a time in the order they are queued here, with chained
        // tasks joining the end of the queue.
        new FetchDepartments().execute();
        new FetchReportSettings().execute();

        new FetchPrinters(session.caption).execute();
        new FetchPrinterDevices(session.caption).execute();

        // Doctors (flag 1) get their profile stored into preferences.
        if(doctorFlag==1) {
            new FetchDoctorProfile().execute();
        }

        // Lab users are fetched only for non-doctors with home collection enabled.
        if(doctorFlag==0 && homeCollectionFlag == 1){
            new FetchLabUsers().execute();
        }

        // Non-doctors fetch billing tests for the same lab id choice as above; that task then
        // queues FetchReferrals with the lab id.
        if(doctorFlag==0) {
            if(db.hasMulticenterLabs()) {
                new FetchBillingTests(db.getMulticenterLabId(session.caption), session.caption).execute();
            }

            else {
                new FetchBillingTests(db.getOrganization().labId, session.caption).execute();
            }
        }

        else if(doctorFlag==1) {
            // Doctors skip billing and referrals and fetch organisations directly for their own
            // lab id.
            labInfo = db.getDoctor();
            new FetchOrganisations(labInfo.labId).execute();
        }

        // Only admins (flag 1) refresh the speciality list.
        if(adminFlag==1) {
            new FetchSpecialities().execute();
        }
    }

    /**
     * Downloads the consulting-doctor list and stores it tagged with the lab id passed in as
     * doctorType, then tries to open the next screen.
     */
    public class FetchConsultingDoctors extends AsyncTask<Void, Void, Object> {

        public String token;
        public int doctorType;

        public FetchConsultingDoctors(int doctorType, String token) {
            this.doctorType = doctorType;
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so db.insertNotifyDoctor is called with
            // the id even if the download later fails.
            db.insertNotifyDoctor(doctorType);
            Log.e("TAG", "Consulting Network call");
        }


        @Override
        public Object doInBackground(Void... Void) {

            try {

                String doctorJson = "";
                BasicRecord docInfo = null;
                HashMap<String, String> tokenObj = new HashMap<String, String>();
                tokenObj.put("token", token);

                // The token goes in a map with the single key "token"; the call blocks this
                // background thread until a response string or null comes back.
                doctorJson = new ApiClient().
                        request(AppUtils.consultingDoctorListUrl, tokenObj);
                Log.e("Consulting doc list", doctorJson);
                // A null or empty body is skipped silently, and nothing is stored.
                if (doctorJson != null) {
                    if (!doctorJson.equals("")) {
                        JSONObject doctorObj = new JSONObject(doctorJson);
                        int code = doctorObj.optInt("code");
                        // Any other code, or a missing "code" (optInt gives 0), leaves the stored
                        // doctors unchanged.
                        if (code == 200) {
                            JSONArray doctorArr = doctorObj.optJSONArray("doctorList");
                            ArrayList<BasicRecord> doctors = new ArrayList<>();
                            // optJSONArray returns null when "doctorList" is absent; the length
                            // call then throws, and the catch below absorbs it, so nothing is
                            // inserted.
                            for (int i = 0; i < doctorArr.length(); i++) {
                                docInfo = new BasicRecord();
                                String fullname = "";
                                JSONObject doctorObjects = doctorArr.optJSONObject(i);
                                // getString throws when "docFullName" is missing, which aborts the
                                // whole batch through the outer catch. Otherwise quotes are
                                // removed and the name is trimmed, for example " D'Souza " becomes
                                // "DSouza".
                                if(doctorObjects.getString("docFullName").contains("'")){
                                    fullname = doctorObjects.optString("docFullName").replaceAll("'", "");
                                }
                                else{
                                    fullname = doctorObjects.optString("docFullName");
                                }
                                fullname = fullname.trim();
                                docInfo.id = doctorObjects.optInt("docId");
                                docInfo.name = fullname;
                                // The lab id from the constructor is stored in the record's count
                                // field, so each doctor row carries the lab it was fetched for.
                                docInfo.count = doctorType;
                                doctors.add(docInfo);
                            }
                            // The whole list is inserted in one call after the loop, so a failure
                            // partway through the array stores none of it.
                            db.insertConsultingDocs(doctors);
                        }
                    }
                }

            } catch (Exception e) {

                // Any parse or network failure is only printed; onPostExecute still runs and tries
                // to open the next screen.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            // When collectionCenterFlag is 0, this task is queued first, so its completion can be
            // the first call to openNextScreen.
            openNextScreen();
        }
    }

    /**
     * Fetches the referral list for a lab id (sourceType) and stores each doctor-organisation
     * pair. It also decides, by collectionCenterFlag, whether this task or FetchOrganisations
     * opens the next screen.
     */
    public class FetchReferrals extends AsyncTask<Void, Void, Object> {

        public String response;
        public JSONArray referralArr;
        public JSONObject requestObj = new JSONObject();
        public int sourceType;

        public FetchReferrals(int sourceType) {
            this.sourceType = sourceType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Referral network call");
            try {
                // The request body is built on the main thread: the session token plus an empty
                // lastUpdatedTime, serialised below into one header value such as
                // {"token":<caption>,"lastUpdatedTime":""}.
                requestObj.put("token", session.caption);
                requestObj.put("lastUpdatedTime", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Object doInBackground(Void... Void) {

            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The whole JSON object is sent as a string under the key "tokenObj" rather than
                // as separate fields.
                headers.put("tokenObj", String.valueOf(requestObj));
                response = new ApiClient().
                        request(AppUtils.referralListUrl, headers);

                Log.e("Referral Response", response);

                // For collection-center value 0, organisations for the same lab id are queued from
                // here, and that task opens the next screen instead of this one.
                if (collectionCenterFlag==0) {
                    new FetchOrganisations(sourceType).execute();
                }

                if (response != null) {
                    JSONObject medicalObj = new JSONObject(response);
                    int code = medicalObj.optInt("code");
                    if (code == 200) {
                        referralArr = medicalObj.optJSONArray("referralList");
                        ArrayList<SlotInfo> referrals = new ArrayList<>();

                        // An empty referral array stores nothing and does not call
                        // insertReferrals.
                        if (referralArr.length() > 0) {

                            for (int i = 0; i < referralArr.length(); i++) {
                                JSONObject referralObj = referralArr.optJSONObject(i);

                                SlotInfo slotInfo = new SlotInfo();

                                String docName = "";
                                if (referralObj.optString("docFullName").contains("'")) {
                                    docName = referralObj.optString("docFullName").replaceAll("'", "");
                                } else {
                                    docName = referralObj.optString("docFullName");
                                }

                                docName = docName.trim();
                                // SlotInfo is reused as a referral row: note is the quote-free
                                // trimmed doctor name, start the organisation id and end the
                                // doctor id.
                                slotInfo.note = docName;
                                slotInfo.start = referralObj.optInt("orgId");
                                slotInfo.end = referralObj.optInt("docId");
                                referrals.add(slotInfo);

                            }
                            // Rows are stored under the lab id given to the constructor.
                            db.insertReferrals(referrals, sourceType);
                        }
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            // Mirrors the branch in doInBackground: for value 0, FetchOrganisations calls
            // openNextScreen instead.
            if(collectionCenterFlag!=0) {
                openNextScreen();
            }
        }
    }

    /**
     * Downloads the organisation list and stores each organisation's id and name under the given
     * lab id, then tries to open the next screen.
     */
    public class FetchOrganisations extends AsyncTask<Void, Void, Object> {

        public String response;
        public JSONArray orgArr;
        public int sourceType;

        public FetchOrganisations(int sourceType) {
            this.sourceType = sourceType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Org network call");
        }


        @Override
        public Object doInBackground(Void... Void) {

            try {

                // Same body shape as FetchReferrals, token plus empty lastUpdatedTime, sent as one
                // JSON string under "tokenObj".
                JSONObject objec = new JSONObject();
                objec.put("token", session.caption);
                objec.put("lastUpdatedTime", "");

                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("tokenObj", String.valueOf(objec));
                response = new ApiClient().
                        request(AppUtils.organizationListUrl, headers);
                Log.e("ORG response", "response");

                if (response != null) {
                    JSONObject medicalObj = new JSONObject(response);
                    int code = medicalObj.optInt("code");
                    if (code == 200) {
                        // getJSONArray throws when "orgList" is missing; the catch then leaves the
                        // stored organisations untouched.
                        orgArr = medicalObj.getJSONArray("orgList");
                        ArrayList<SlotInfo> organisationList = new ArrayList<>();
                        if (orgArr.length() > 0) {
                            for (int i = 0; i < orgArr.length(); i++) {
                                SlotInfo slotInfo = new SlotInfo();
                                JSONObject orgObj = orgArr.optJSONObject(i);
                                String orgName = "";
                                // Only single quotes are removed; unlike the doctor names,
                                // organisation names are not trimmed.
                                if (orgObj.optString("orgFullName").contains("'")) {
                                    orgName = orgObj.optString("orgFullName").replaceAll("'", "");
                                } else {
                                    orgName = orgObj.optString("orgFullName");
                                }

                                // In this list SlotInfo.label holds the organisation name and
                                // start holds its id; end and note are left unset.
                                slotInfo.label = orgName;
                                slotInfo.start = orgObj.optInt("orgId");

                                organisationList.add(slotInfo);
                            }
                            // Only a non-empty list reaches the database.
                            db.insertOrgReferrals(organisationList, sourceType);
                        }
                    }
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            // Runs after success or failure alike, so a failed organisation fetch still opens the
            // next screen if nothing has yet.
            openNextScreen();
        }
    }

    /**
     * Seeds fixed department and dashboard rows, downloads the lab's departments and lab features,
     * and either continues to the per-lab fetch or tries to open the next screen.
     */
    public class FetchDepartments extends AsyncTask<Void, Void, Object> {

        @Override
        public Object doInBackground(Void... Void) {

            try{
                SQLiteDatabase database = db.getWritableDatabase();
                // These fixed rows are written before the request, so they exist even when the
                // download fails. The row named "Overall" sits beside the downloaded departments.
                database.execSQL("Insert into departmentList values ('','Overall','','')");

                // Four fixed dashboard rows are written, with ids 0 to 3.
                database.execSQL("Insert into dashboardnew values ('0','0','0','','0','0')");
                database.execSQL("Insert into dashboardnew values ('1','1','1','','0','0')");
                database.execSQL("Insert into dashboardnew values ('2','2','2','','0','0')");
                database.execSQL("Insert into dashboardnew values ('3','3','3','','0','0')");

                HashMap<String, String> tokenObj = new HashMap<String, String>();
                tokenObj.put("token", session.caption);

                String departmentJson = new ApiClient().
                        request(AppUtils.departmentListUrl, tokenObj);
                Log.e("Dept list", departmentJson);
                if (departmentJson != null) {
                    if (!departmentJson.equals("")) {
                        JSONObject departmentObj = new JSONObject(departmentJson);
                        int code = departmentObj.optInt("code");
                        if (code == 200) {
                            SharedPreferences.Editor ed = prefs.edit();
                            JSONArray departmentArr = departmentObj.optJSONArray("departmentList");

                            try {
                                // When "lab_features" is absent, optJSONObject gives null and
                                // toString throws. The empty catch swallows it, so department
                                // parsing still continues and labFeatures keeps its old value.
                                ed.putString("labFeatures", departmentObj.optJSONObject("lab_features").toString());
                                ed.commit();
                            }
                            catch (Exception e){

                            }

                            // An empty department array inserts nothing, but the fixed rows above
                            // are already written.
                            if (departmentArr.length() > 0) {
                                ArrayList<Department> departments = new ArrayList<>();
                                for (int i = 0; i < departmentArr.length(); i++) {
                                    Department department = new Department();
                                    String departmentName = "";
                                    JSONObject departmentObjects = departmentArr.optJSONObject(i);
                                    if(departmentObjects.getString("name").contains("'")){
                                        departmentName = departmentObjects.optString("name").replaceAll("'", "");
                                    }
                                    else{
                                        departmentName = departmentObjects.optString("name");
                                    }

                                    // Each department keeps its server id, quote-free name, lab id
                                    // and departmentType.
                                    department.id = departmentObjects.optInt("id");
                                    department.name = departmentName;
                                    department.labId = departmentObjects.optInt("labId");
                                    department.departmentType = departmentObjects.optInt("departmentType");
                                    departments.add(department);
                                }
                                // Inserted as one batch after the loop, so a getString failure on
                                // any "name" drops the whole list.
                                db.insertDepartments(departments);
                            }
                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);

            // With more than one stored lab, the per-lab fetch takes over the screen change.
            // Otherwise the next screen opens here only on phones or for doctors; a tablet
            // non-doctor with one lab relies on another task.
            if(labCount > 1) {
                new FetchDepartmentsByLab().execute();
            } else {
                if(isTablet==false || doctorFlag==1) {
                    openNextScreen();
                }
            }
        }
    }

    /**
     * Sends every stored multicenter lab token in one request and stores the returned departments
     * per lab. Each lab gets an "Overall" row before its first department.
     */
    public class FetchDepartmentsByLab extends AsyncTask<Void, Void, Object> {

        public String response;
        public JSONArray departmentArr, labTokens;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Token lookup runs on the main thread in onPreExecute, so labTokens is complete
            // before doInBackground reads it.
            labTokens = new JSONArray();

            String[] labTokensArr=null;

            try {
                SQLiteDatabase database = db.getReadableDatabase();
                String query = "SELECT multicenterLabToken FROM multicentersupport WHERE multicenterLabToken != ''";
                Cursor cursor = database.rawQuery(query, null);
                cursor.moveToFirst();
                // Rows with an empty token are excluded by the query. When no rows remain,
                // labTokensArr stays null, the loop below throws, and the catch leaves labTokens
                // as an empty array.
                if(cursor.getCount()>0) {
                    labTokensArr = new String[cursor.getCount()];
                    for(int k=0;k<cursor.getCount();k++) {
                        labTokensArr[k]  = cursor.getString(cursor
                                .getColumnIndex("multicenterLabToken"));
                        cursor.moveToNext();
                    }
                }

                cursor.close();

                // Copies the tokens into a JSONArray, which is sent below as a string such as
                // ["a","b"].
                for(int p=0;p<labTokensArr.length; p++) {
                    labTokens.put(labTokensArr[p]);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }


            Log.e("TAG", "Multicentre Dept Network call");
        }


        @Override
        public Object doInBackground(Void... Void) {

            try {
                HashMap<String, String> headers = new HashMap<String, String>();

                // The "token" key here carries the array of all lab tokens rather than the single
                // session token.
                headers.put("token", String.valueOf(labTokens));
                response = new ApiClient().
                        request(AppUtils.multiCenterDepartmentListUrl, headers);

                Log.e("Multicentre Dept list", response);

                if (response != null) {
                    if (!response.equals("")) {
                        JSONObject medicalObj = new JSONObject(response);
                        int code = medicalObj.optInt("code");
                        if (code == 200) {

                            departmentArr = medicalObj.optJSONArray("departmentList");

                            Range range = new Range();
                            // Each department's "labId" is an object holding both the lab id and
                            // the lab name. If the list is empty, optJSONObject(0) gives null,
                            // this line throws, and nothing is stored.
                            JSONObject departmentObj = departmentArr.optJSONObject(0);
                            JSONObject labIdObj = departmentObj.getJSONObject("labId");
                            int labId = labIdObj.optInt("labId");
                            // Range is reused as a department row: start is the lab id, end the
                            // department id, unit the name, step the departmentType. This first
                            // "Overall" row uses id 0 and type 0 for the first lab.
                            range.end = 0;
                            range.unit = "Overall";
                            range.step = 0;
                            range.start = labId;

                            db.insertMulticenterDepartment(range);

                            // labId carries the lab of the previous row, so map can tell when the
                            // lab changes. For departments A and B in lab 5 and then C in lab 7,
                            // the stored rows are Overall/5, A/5, B/5, Overall/7, C/7.
                            for (int t = 0; t < departmentArr.length(); t++) {

                                departmentObj = departmentArr.optJSONObject(t);
                                labIdObj = departmentObj.optJSONObject("labId");

                                // map overwrites the same Range and may insert an "Overall" row
                                // itself; the department row it fills is inserted here.
                                labId = map(labId, departmentObj, labIdObj, range);
                                db.insertMulticenterDepartment(range);


                            }
                        }
                    }
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            if(isTablet==false || doctorFlag==1) {
                openNextScreen();
            }
        }
    }

    // Fills the range with the department; on a new lab, first stores that lab's "Overall" row. Returns the current lab id.
    private int map(int labId, JSONObject departmentObj, JSONObject labIdObj, Range range) throws JSONException {

        // Same lab as the previous row: only the department fields are filled in, and the caller
        // inserts them.
        if(labId==labIdObj.getInt("labId")) {
            String labName = "", departmentName = "";
            range.end = departmentObj.optInt("id");
            departmentName = departmentObj.optString("name");
            range.unit = departmentName;
            range.step = departmentObj.optInt("departmentType");
            range.start = labIdObj.optInt("labId");

            if(labIdObj.optString("labName").contains("'")){
                labName = labIdObj.optString("labName").replaceAll("'", "");
            }
            else{
                labName = labIdObj.optString("labName");
            }

        } else {
            // A new lab id: its "Overall" row (id 0, type 0) is stored first, so it precedes that
            // lab's departments. If lab 5 reappears after lab 7, a second Overall/5 row is
            // written.
            labId = labIdObj.getInt("labId");

            range.end = 0;
            range.unit = "Overall";
            range.step = 0;
            range.start = labId;

            // This insert happens before range is overwritten below, which is why the Overall row
            // must be written here and not by the caller.
            db.insertMulticenterDepartment(range);

            String labName = "", departmentName = "";

            range.end = departmentObj.optInt("id");
            departmentName = departmentObj.optString("name");
            range.unit = departmentName;
            range.step = departmentObj.optInt("departmentType");
            range.start = labIdObj.optInt("labId");

            if(labIdObj.optString("labName").contains("'")){
                labName = labIdObj.optString("labName").replaceAll("'", "");
            }
            else{
                labName = labIdObj.optString("labName");
            }

        }
        // Returns the lab id of this row, which the caller passes back in for the next comparison.
        return labId;
    }

    /**
     * Downloads the billing test catalogue for a lab, stores it with one shared timestamp, and
     * then queues the referral fetch for the same lab.
     */
    public class FetchBillingTests extends AsyncTask<Void, Void, Object> {

        public String response;
        public String token;
        public int labId;

        public FetchBillingTests(int labId, String token) {
            this.token = token;
            this.labId = labId;
        }

        @Override
        public Object doInBackground(Void... Void) {
            JSONObject billingTestList = null;
            try {
                HashMap<String, String> tokenObj = new HashMap<String, String>();
                tokenObj.put("token", token);

                response = new ApiClient().
                        request(AppUtils.billingTestListUrl, tokenObj);
                if (response != null) {
                    billingTestList = new JSONObject(response);
                    int status = billingTestList.optInt("code");
                    if (status == 200) {
                        JSONArray tests = billingTestList.optJSONArray("billingTestList");
                        // Taken once before the loop, so every test in this batch carries the same
                        // lastUpdated value.
                        String lastUpdate = dateFormatter.formatIsoUtc(new Date());
                        String testName = null;
                        ArrayList<BillingTest> billingTests = new ArrayList<>();
                        for (int i = 0; i < tests.length(); i++) {
                                BillingTest billingTest = new BillingTest();
                                billingTest.lastUpdated = lastUpdate;
                                JSONObject testObj = tests.optJSONObject(i);
                                // getString throws when "testName" is missing, which aborts the
                                // whole batch. Otherwise quotes are removed and the name trimmed,
                                // for example "CBC 'Full' " becomes "CBC Full".
                                if(testObj.getString("testName").contains("'")){
                                    testName = testObj.optString("testName").replaceAll("'", "");
                                }
                                else{
                                    testName = testObj.optString("testName");
                                }
                                testName = testName.trim();
                                // Note the server key is "testID", with a capital D; id, amount,
                                // profile flag, code, category and short text are all kept as
                                // strings.
                                billingTest.testId = testObj.optString("testID");
                                billingTest.testName = testName;
                                billingTest.testAmount = testObj.optString("testAmount");
                                billingTest.isProfile = testObj.optString("isProfile");
                                billingTest.testCode = testObj.optString("testCode");
                                billingTest.testCategory = testObj.optString("testCategory");
                                billingTest.shortText = testObj.optString("shortText");
                                billingTest.labId = labId;

                                billingTests.add(billingTest);

                            }
                        // All tests are inserted in one call, tagged with the constructor's lab
                        // id.
                        db.insertBillingTests(billingTests);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the parsed response object, or null when the request came back null or threw
            // before parsing.
            return billingTestList;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((JSONObject) result);

            // Queued whether or not the billing fetch succeeded, so referrals are always attempted
            // after billing on this branch.
            new FetchReferrals(labId).execute();
        }
    }


    /**
     * Downloads report approval settings and stores one row per setting with the lab id that fits
     * the user's role. It has no onPostExecute, so it never opens the next screen.
     */
    public class FetchReportSettings extends AsyncTask<Void, Void, Object> {

        public String response;

        @Override
        public Object doInBackground(Void... Void) {


            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", session.caption);

                response = new ApiClient().
                        request(AppUtils.reportSettingsUrl, headers);

                if (response != null) {
                    if (!response.equals("")) {


                        JSONObject departmentObj = new JSONObject(response);
                        int code = departmentObj.optInt("code");
                        if (code == 200) {

                            Log.e("TAG", "Report settings Network");
                            Log.e("Report_settings_DATA", response);

                            JSONArray departmentArr = departmentObj.optJSONArray("reportSettingArray");

                            if (departmentArr.length() > 0) {

                                JSONObject departmentObjects;
                                ReportSetting reportSetting = new ReportSetting();

                                // Doctors take the lab id from db.getDoctor(), which is looked up
                                // again for every row inside the loop.
                                if(doctorFlag==1) {

                                    for (int i = 0; i < departmentArr.length(); i++) {
                                        departmentObjects = departmentArr.optJSONObject(i);
                                        // Field mapping: x is the setting id, width is
                                        // minApprovals, y is maxApprovals and height is the lab
                                        // id. One ReportSetting is reused, and each row is inserted
                                        // before the next overwrites it.
                                        reportSetting.x = departmentObjects.optInt("id");
                                        reportSetting.width = departmentObjects.optInt("minApprovals");
                                        reportSetting.y = departmentObjects.optInt("maxApprovals");
                                        reportSetting.height = db.getDoctor().labId;
                                        db.insertReportSetting(reportSetting);
                                    }
                                }
                                else{

                                    // Non-doctors with multicenter labs use the lab id mapped to
                                    // this session token, looked up once before the loop.
                                    if(db.hasMulticenterLabs()) {
                                        int labId = db.getMulticenterLabId(session.caption);

                                        for (int i = 0; i < departmentArr.length(); i++) {
                                            departmentObjects = departmentArr.optJSONObject(i);
                                            reportSetting.x = departmentObjects.optInt("id");
                                            reportSetting.width = departmentObjects.optInt("minApprovals");
                                            reportSetting.y = departmentObjects.optInt("maxApprovals");
                                            reportSetting.height = labId;
                                            db.insertReportSetting(reportSetting);
                                        }
                                    }

                                    else {
                                        for (int i = 0; i < departmentArr.length(); i++) {
                                            departmentObjects = departmentArr.optJSONObject(i);
                                            reportSetting.x = departmentObjects.optInt("id");
                                            reportSetting.width = departmentObjects.optInt("minApprovals");
                                            reportSetting.y = departmentObjects.optInt("maxApprovals");
                                            // Single-lab non-doctors use the organisation's lab
                                            // id, read again for each row.
                                            reportSetting.height = db.getOrganization().labId;
                                            db.insertReportSetting(reportSetting);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Downloads the configured printers, keeps each in the printers list and stores the ones whose
     * MAC address is not already saved.
     */
    public class FetchPrinters extends AsyncTask<Void, Void, Object> {

        public String token;
        public String response;

        public FetchPrinters(String token) {
            this.token = token;
        }

        @Override
        public Object doInBackground(Void... Void) {

            try {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);

                response = new ApiClient().
                        request(AppUtils.printerDetailsUrl, headers);

                if (response != null) {
                    JSONObject printerObj = new JSONObject(response);
                    Log.d("TEST TAG",printerObj.toString());
                    if (printerObj.optInt("code") == 200) {
                        JSONArray printerArr = printerObj.optJSONArray("printerDetails");

                        if (printerArr.length() > 0) {
                            for (int i = 0; i < printerArr.length(); i++) {
                                ConnectedPrinter printer = new ConnectedPrinter();
                                JSONObject printerObject = printerArr.optJSONObject(i);
                                printerObject.optInt("id");
                                // ConnectedPrinter is reused as a printer row: answer is the
                                // printer name, comment the MAC address, channel the device name
                                // and surveyId the size in inches.
                                printer.answer = printerObject.optString("printerName");
                                printer.comment = printerObject.optString("macAddress");
                                printer.channel = printerObject.optString("deviceName");
                                printer.surveyId = printerObject.optInt("printerInch");
                                // printerSettingsId 1 is labelled "Optipace", any other value
                                // "Others"; printerType 0 is labelled "Bill Printer", any other
                                // value "Receipt Printer".
                                printer.region = (printerObject.optInt("printerSettingsId") == 1) ? "Optipace" : "Others";
                                printer.question = (printerObject.optInt("printerType") == 0) ? "Bill Printer" : "Receipt Printer";
                                // Every parsed printer is added to the list, including ones
                                // already in the database.
                                printers.add(printer);

                                // The MAC address is the duplicate check, so a second sync does
                                // not insert the same device twice.
                                if(!db.hasConnectedDevice(printerObject.optString("macAddress"))) {
                                    db.insertConnectedDevice(printer);
                                }

                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Downloads printer setting devices and writes each id and name straight into the
     * savePrinterSettings table.
     */
    public class FetchPrinterDevices extends AsyncTask<Void, Void, Object> {

        public String token;
        public String response;

        public FetchPrinterDevices(String token) {
            this.token = token;
        }

        @Override
        public Object doInBackground(Void... Void) {

            try {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);

                response = new ApiClient().
                        request(AppUtils.fetchPrinterSettingsUrl, headers);

                if (response != null) {
                    JSONObject printerObj = new JSONObject(response);
                    Log.d("TEST TAG",printerObj.toString());
                    if (printerObj.optInt("code") == 200) {
                        JSONArray printerArr = printerObj.optJSONArray("data");

                        if (printerArr.length() > 0) {
                            for (int i = 0; i < printerArr.length(); i++) {
                                PrinterSetting printerSetting = new PrinterSetting();
                                JSONObject printerObject = printerArr.optJSONObject(i);
                                // PrinterSetting is reused as a device row: tagId holds the server
                                // id and tagName the device name.
                                printerSetting.tagId = printerObject.optInt("id");
                                printerSetting.tagName = printerObject.optString("deviceName");
                                devices.add(printerSetting);

                                SQLiteDatabase database = db.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("deviceName", printerSetting.tagName);
                                values.put("printerId", printerSetting.tagId);
                                // Written through ContentValues rather than a DatabaseHelper
                                // method; SQLiteDatabase.insert returns -1 on a failed row instead
                                // of throwing, so a failed row does not stop the loop.
                                database.insert("savePrinterSettings", null, values);
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
    /**
     * Downloads the lab's sample collectors and stores them in one batch.
     */
    public class FetchLabUsers extends AsyncTask<Void, Void, Object> {

        public String response;

        @Override
        public Object doInBackground(Void... Void) {

            try {
                HashMap<String, String> tokenObj = new HashMap<String, String>();
                tokenObj.put("token", session.caption);

                response = new ApiClient().
                        request(AppUtils.fetchCollectingPersonUrl, tokenObj);

                if (response != null) {
                    if (!response.equals("")) {
                        JSONObject collectingPersonObj = new JSONObject(response);
                        int status = collectingPersonObj.optInt("code");
                        if (status == 200) {
                            JSONArray collectingPersonArr = collectingPersonObj
                                    .optJSONArray("data");
                            JSONObject collectingPerson = null;
                            ArrayList<CollectingPerson> persons = new ArrayList<>();
                            if (collectingPersonArr.length() > 0) {
                                for (int i = 0; i < collectingPersonArr.length(); i++) {
                                    CollectingPerson person = new CollectingPerson();
                                    collectingPerson = collectingPersonArr.getJSONObject(i);
                                    // CollectingPerson is reused as a collector row: rank is the
                                    // lab user id, title the name, subtitle the contact and note
                                    // the email.
                                    person.rank = collectingPerson.optInt("labUserId");
                                    person.title = collectingPerson.optString("name");
                                    person.subtitle = collectingPerson.optString("contact");
                                    person.note = collectingPerson.optString("email");
                                    persons.add(person);
                                }
                                // Only a non-empty array is stored; getJSONObject throws on any
                                // non-object element, which drops the whole batch.
                                db.insertCollectingPersons(persons);
                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Fetches the signed-in doctor's profile over a plain HTTPS GET and saves its fields into
     * shared preferences on the main thread.
     */
    public class FetchDoctorProfile extends AsyncTask<Void, Void, Object> {
        public String response;

        @Override
        public Object doInBackground(Void... Void) {
            try {

                // Unlike the other tasks, the token travels as a "token" query parameter appended
                // to the profile URL.
                String url = AppUtils.doctorProfileUrl +
                        "?token=" + session.caption;
                try {
                    URL request = new URL(url);
                    // The cast requires an https URL; any failure in opening or reading falls to
                    // the catch below.
                    HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();

                    InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                    int data = 0;
                    char[] charArr = new char[1024];
                    StringBuilder sb = new StringBuilder();
                    // Reads the body in 1024-char chunks; read returns -1 at end of stream, and
                    // only the count actually read is appended.
                    while ((data = reader.read(charArr)) != -1) {
                        sb.append(charArr, 0, data);
                    }
                    response = sb.toString();
                    reader.close();
                    urlConnection.disconnect();

                } catch (Exception e) {
                    // An empty response tells onPostExecute to skip parsing.
                    response = "";
                    e.printStackTrace();
                }
            } catch (Exception i) {

                i.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);

            // Parsing happens here on the main thread, after the download, unlike the other tasks,
            // which parse in the background.
            if (response != null) {

                if (!response.equals("")) {

                    try {
                        JSONObject doctorDataObj = new JSONObject(response);
                        int status = doctorDataObj.optInt("code");
                        if (status == 200) {

                            JSONArray doctorData = doctorDataObj.optJSONArray(
                                    "doctorData");

                            if (doctorData.length() > 0) {
                                // Only the first entry of "doctorData" is used; getString on the
                                // next line throws when "docFullName" is missing, and nothing is
                                // saved.
                                JSONObject doctorObj = doctorData.optJSONObject(0);

                                String name = "";

                                String docFullName = doctorObj.getString("docFullName");
                                if(docFullName.contains("'")){
                                    name = doctorObj.optString("docFullName").replaceAll("'", "");
                                }
                                else{
                                    name = doctorObj.optString("docFullName");
                                }

                                name = name.trim();

                                int doctorId = doctorObj.optInt("docId");
                                String email = doctorObj.optString("docEmail");
                                String mobile = doctorObj.optString("docContact");
                                String profileImage = doctorObj.optString("profilePic");
                                // The local names do not match the keys: websiteLink holds
                                // "docPassKey" and specialitiesList holds "docCity", and each
                                // value is saved under its server key.
                                String websiteLink = doctorObj.optString("docPassKey");
                                String specialitiesList = doctorObj.optString("docCity");

                                SharedPreferences.Editor editor1 = prefs.edit();

                                editor1.putInt("docId", doctorId);
                                editor1.putString("docFullName", name);
                                editor1.putString("docEmail", email);
                                editor1.putString("docContact", mobile);
                                editor1.putString("profilePic", profileImage);
                                editor1.putString("docPassKey", websiteLink);
                                editor1.putString("docCity", specialitiesList);
                                // commit writes synchronously, so the values are on disk before
                                // this method returns.
                                editor1.commit();

                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }


        }
    }

    /**
     * Downloads the public speciality list, with no token, and passes the parsed entries to
     * db.replaceSpecialities.
     */
    public class FetchSpecialities extends AsyncTask<Void, Void, Object> {

        public String response;

        @Override
        public Object doInBackground(Void... Void) {

            try{

                // No token or query is added; the same list is fetched for every admin.
                String url = AppUtils.specialityListUrl;

                try {
                    URL request = new URL(url);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();

                    InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                    int data = 0;
                    char[] charArr = new char[1024];
                    StringBuilder sb = new StringBuilder();
                    while ((data = reader.read(charArr)) != -1) {
                        sb.append(charArr, 0, data);
                    }
                    response = sb.toString();
                    reader.close();
                    urlConnection.disconnect();

                } catch (Exception e) {
                    // After a failure the response is "", and new JSONObject("") below throws, so
                    // the outer catch skips the database call.
                    response = "";
                    e.printStackTrace();
                }

                if (response != null) {

                    JSONObject specialityObj = new JSONObject(response);

                    int code = specialityObj.optInt("code");

                    if (code == 200) {

                        ArrayList<Choice> specialities = new ArrayList<>();

                        JSONArray jsonArray = specialityObj.optJSONArray("specialities");

                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.optJSONObject(i);

                                Choice record = new Choice();

                                String specialistlist = "";

                                String spec = object.optString("name");

                                if (spec.contains("'")) {
                                    specialistlist = object.optString("name").replaceAll("'", "");
                                } else {
                                    specialistlist = object.optString("name");
                                }
                                record.name = specialistlist;
                                // The numeric id is stored as its decimal string, for example 12
                                // becomes "12".
                                record.id = String.valueOf(object.optInt("id"));

                                specialities.add(record);

                            }

                            // Reached only with a non-empty list, so an empty server answer leaves
                            // the stored specialities as they were.
                            db.replaceSpecialities(specialities);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Called from the onPostExecute of several tasks. It dismisses the spinner each time, but
     * starts the next screen and finishes this activity only on its first call.
     */
    public void openNextScreen(){

        // Guarded because a later call finds the dialog already dismissed.
        if(pDialog!=null && pDialog.isShowing()){
            pDialog.dismiss();
        }

        // After the first call sets introShown to 1, later calls from tasks still finishing do
        // nothing further.
        if(introShown ==0) {
            Intent intent;

            // Tablets go to Intro_Activity_tab, every other device to LiveHealthIntro, matching
            // the orientation lock in onCreate.
            if(isTablet){
                intent = new Intent(this, Intro_Activity_tab.class);
            }
            else{
                intent = new Intent(this, LiveHealthIntro.class);
            }

            startActivity(intent);

            introShown = 1;

            // Closes the sync screen so it is not on the back stack; tasks already queued keep
            // running and writing to the database.
            finish();

        }
    }
}
