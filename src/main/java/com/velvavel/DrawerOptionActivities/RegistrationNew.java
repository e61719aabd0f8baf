/*
 * Runs the screen that registers a new patient. The user types a mobile number, which starts a
 * server search for patients already on file, and can then open a form for name, age or date of
 * birth, title, gender, area, referral, organization and an alternate mobile number. The helper
 * listeners receive this activity and read or write its public fields; submitPatient packs those
 * fields into patientData, and RegisterPatientTask posts it and opens the billing screen with the
 * returned patient id. The sync menu item runs three chained tasks: billing tests, then referrals,
 * then organizations for collection-center value 0. They share one progress dialog, and their
 * upserts refresh the local lists that the referral and organization inputs draw on.
 */
package com.velvavel.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.Billing;
import com.velvavel.R;
import com.velvavel.dashboard;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.ui.listeners.AddIdProofListener;
import app.ui.listeners.ContactSearchWatcher;
import app.ui.listeners.PatientSelectListener;
import app.ui.listeners.RegistrationNameFocusListener;
import app.ui.listeners.RegistrationDatePickerClick;
import app.ui.listeners.RegistrationOrganizationFocusListener;
import app.ui.listeners.RegistrationReferralFocusListener;
import app.ui.listeners.RegistrationMobileFocusListener;
import app.ui.listeners.RegistrationAgeFocusListener;
import app.ui.listeners.RegistrationAreaFocusListener;
import app.ui.listeners.RegistrationFemaleGenderClick;
import app.ui.listeners.RegistrationGenderSpinnerListener;
import app.ui.listeners.RegistrationHidePanelClick;
import app.ui.listeners.RegistrationItemPickListener;
import app.ui.listeners.RegistrationCountryCodeClick;
import app.ui.listeners.RegistrationAlternateCountryCodeClick;
import app.ui.listeners.RegistrationNameFormatListener;
import app.ui.listeners.RegistrationOtherGenderClick;
import app.ui.listeners.ProfileStatusHideClick;
import app.ui.listeners.RegistrationMaleGenderClick;
import app.ui.listeners.RegistrationShowFormClick;
import app.ui.listeners.RegistrationShowPanelClick;
import app.ui.listeners.RegistrationSpinnerItemListener;
import app.ui.listeners.RegistrationSpinnerSelectListener;
import app.ui.listeners.PatientRegistrationSubmitListener;
import app.ui.listeners.ShowAddOrganizationDialogClickListener;
import app.ui.listeners.ShowAddReferralDialogClickListener;
import app.model.Badge;
import app.model.BillingTest;
import app.model.Contact;
import app.model.PatientMatch;
import app.model.KeyValue;
import app.model.ReportDetails;
import app.network.FetchAlternateTask;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.NavigationMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is public so that the listener classes built in onCreate can read and change it
 * directly; they receive this activity as their constructor argument.
 */
public class RegistrationNew extends AppCompatActivity {
    /**
     * The order matters: selectTitle maps each spelling to an index in this array, from 0 for
     * "Mr." to 7 for the last entry, and genderSpinner shows the array in this order.
     */
    public static final String[] titles = {"Mr.", "Mrs.", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Baby or Just Born (B/O)"};
    /**
     * Choices for patientTypeSpinner; RegistrationSpinnerSelectListener receives this activity and
     * handles the selection.
     */
    public static final String[] patientTypes = {"Direct (D)", "Indirect (I)", "OPD (OP)", "IPD (IP)", "RB", "Main Lab (ML)", "Baby or Just Born (B/O)"};
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here, so the debounced alternate-number lookups posted to it run on the UI thread.
     */
    public final Handler handler = new Handler();
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager linearLayoutManager;
    public DatabaseHelper database;
    /**
     * patientData is filled by submitPatient and serialized by RegisterPatientTask;
     * organizationData and referralData are filled in the onPreExecute of the add tasks. The
     * objects are kept across submissions, so put overwrites a key but leaves any key that a later
     * pass does not write.
     */
    public JSONObject patientData = new JSONObject(), organizationData = new JSONObject(), referralData = new JSONObject();
    public String orgId, patientType, fullName, mobile, email, designation, age, gender, dateString;
    public String area = "", city = "";

    /**
     * isCollectionCenter comes from preferences with default 3. RegisterPatientTask and the sync
     * chain treat 0 and 1 differently, and organizations are offered only for 0 together with
     * orgFlag 1.
     */
    public int isCollectionCenter, patientId, ageYears = 0;
    public LinearLayout registrationFormLayout, addDetailLayout, patientNumberListLayout, registerButtonLayout, otherDetailsLayout, hideDetailLayout, infoLayout, patientTypeLayout,
            addOrganizationLayout, billingLayout, idProofLayout, addIdLayout, uploadProfileLayout;
    public EditText patientNumberInput, ageInput, organizationNameInput, organizationContactInput, organizationEmailInput,
            referralNameInput, referralContactInput, referralEmailInput, referralAddressInput, patientNameInput, emailInput;
    public AutoCompleteTextView alternateMobileNumberInput, referralInput, organizationInput, areaInput;
    public Button dobButton, registerPatientButton, addReferralButton, addOrganizationButton;
    public TextView mobileLabel, nameLabel, emailLabel, ageLabel, areaLabel, addReferralLabel, addOrganizationLabel, changeCountryCodeLabel, countryCodeLabel,
            alternateCountryCodeLabel, alternateChangeCountryCodeLabel;
    public RadioButton maleRadio, femaleRadio, otherRadio;
    public Spinner patientTypeSpinner;
    public Date dob;
    public RecyclerView alternateMobileList;
    public List<ReportDetails> patientSingleList;
    public List<Contact> places;
    public ProgressDialog progressDialog;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public Badge developer;
    public Menu menu;
    public ImageView statusImage;
    public ProgressBar registrationProgress;
    public boolean isPending = false;
    /**
     * The lookup most recently scheduled for the alternate number; it is removed from the handler
     * when newer text arrives, so only the last edit in a burst reaches the server.
     */
    public Runnable pendingSearch;
    public boolean isTablet;
    public Context context;
    public LinearLayout navLayout;
    public Spinner genderSpinner;
    public int loggedInUserId;
    public SharedPreferences preferences;
    public String countryCode;
    public String organizationName;
    public String referralName;
    public String referralContact;
    public String referralEmail;
    public String referralAddress;
    public String organizationContact;
    public String organizationEmail;
    public String defaultReferralName, selectedReferralName, defaultOrganizationName, selectedOrganizationName;
    public String selectedDoctorName;
    public String defaultRegistrationNumber = "";
    /**
     * existingPatient and labUserId become 1 and the chosen patient's id when an alternate-number
     * suggestion is picked. Any edit of that field and onBackPressed reset both to 0.
     * registrationMode 0 makes submitPatient send mobile and patientType.
     */
    public int orgFlag, labUserId = 0, existingPatient = 0, registrationMode = 0;
    /**
     * Used as the organization id for a referral added while the orgId preference is null or
     * empty.
     */
    public String defaultReferralId = "0";
    public BillingTest billingTest;
    public JSONObject referralSyncObj = new JSONObject();
    public JSONObject orgSyncObj = new JSONObject();
    /**
     * Set in ReferralSyncTask.onPreExecute and sent by both the referral and organization syncs,
     * so it must be computed before either request runs.
     */
    public String lastUpdatedTime;
    public String referralId;
    /**
     * onBackPressed treats 1 as "form open": it collapses the form and sets 0. With 0, back leaves
     * for the dashboard.
     */
    public int formState = 0;
    public TextView spareLabelA, spareLabelB, spareLabelC, spareLabelD, spareLabelE, spareLabelF, spareLabelG;
    /**
     * Fills the date of birth from the picker. It updates the button text, the derived age, the
     * dob Date and dobIso together, then locks the age field so a typed age cannot differ from the
     * picked date.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month,
                              int day) {
            // DatePicker months count from 0, hence month + 1. Fields are not zero-padded, so day
            // 5 of month index 2 gives "-3-5"; the parse below still accepts this because numeric
            // fields in SimpleDateFormat parsing do not require the pattern's digit count.
            dateString = year + "-" + (month + 1) + "-" + day;
            String dateUIString = day + "-" + (month + 1) + "-" + year;
            dobButton.setText(dateUIString);

            try {
                // Parsing appends midnight, so dob is local midnight of the picked day in the
                // default time zone.
                DateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                //convert String to Date
                dob = dateFormat.parse(dateString + " 00:00:00");
                java.util.Date date = new java.util.Date();
                Date d1 = dob;
                //getCalendar instance and set the time
                Calendar cal1 = Calendar.getInstance(Locale.getDefault());
                cal1.setTime(d1);

                // Age in whole years: take the year difference, then subtract one if this year's
                // birthday has not come yet. Example: a year difference of 24 with birth month 8
                // and current month 3 gives 23; same month with birth day 20 and today day 10 also
                // gives 23.
                Calendar today = Calendar.getInstance(Locale.getDefault());
                today.setTime(date);
                //ageYears is approximated for the year.
                ageYears = today.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
                //if the current month/day is less than birth month/day, decrement ageYears by 1.
                if ((cal1.get(Calendar.MONTH) > today.get(Calendar.MONTH)) ||
                        ((cal1.get(Calendar.MONTH) == today.get(Calendar.MONTH)) && (cal1.get(Calendar.DATE) > today.get(Calendar.DATE)))) {
                    ageYears--;
                }
                // An age of 0 is written as "0"; the field is then disabled so only a new picked
                // date can change it.
                ageInput.setText("" + ageYears);
                TimeZone utc = TimeZone.getTimeZone("UTC");
                // dobIso is the instant of local midnight written in UTC. At a +05:30 offset,
                // midnight on the picked day becomes 18:30Z on the day before.
                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sourceFormat.setTimeZone(utc);
                dobIso = sourceFormat.format(dob);
                ageInput.setEnabled(false);
            } catch (Exception e) {

                // A failed parse leaves dob, ageYears and dobIso at their earlier values, while
                // the button already shows the new date.
                e.printStackTrace();
            }
        }

    };
    /**
     * Stays empty when no date is picked, and submitPatient then sends an empty "dob".
     */
    public String dobIso = "";

    /**
     * Expects mobile, fullName, email, designation, age, gender, area and city to have been set by
     * the form listeners. It validates the numbers, copies everything into patientData and starts
     * RegisterPatientTask. On a failed check it shows a toast and returns without sending.
     */
    public static void submitPatient(final RegistrationNew registration) {
        registration.patientNumberInput.setError(null);

        // The label holds "+" and the digits, so "+91" becomes "91", which is sent as countryCode.
        String countryCode = registration.countryCodeLabel.getText().toString().replace("+", "");
        // A mobile that is null, empty or "-" counts as absent; the alternate number's country
        // code is then used for the check and for the request.
        boolean noMobile = registration.mobile == null || registration.mobile.equals("") || registration.mobile.equals("-");
        if (noMobile) {
            countryCode = registration.alternateCountryCodeLabel.getText().toString().replace("+", "");
        }

        // Length checks run only for code 91. A present primary number must have 10 digits; the
        // alternate is checked only after the primary passes or is absent, and an empty alternate
        // is allowed.
        if (countryCode.equalsIgnoreCase("91")) {
            if (!noMobile && registration.mobile.length() != 10) {
                Toast.makeText(registration.getApplicationContext(), "Please enter valid 10 digit mobile number", Toast.LENGTH_LONG).show();
                return;
            } else if (registration.alternateMobileNumberInput.length() > 0 && registration.alternateMobileNumberInput.length() != 10) {
                Toast.makeText(registration.getApplicationContext(), "Please enter valid 10 digit alternate mobile number", Toast.LENGTH_LONG).show();
                return;
            }
        }

        try {
            // With any other registrationMode, mobile and patientType are not written, so
            // patientData keeps whatever those keys held from an earlier submission.
            if (registration.registrationMode == 0) {
                registration.patientData.put("mobile", registration.mobile);
                registration.patientData.put("patientType", registration.patientType);
            }

            registration.patientData.put("email", registration.email);
            registration.patientData.put("designation", registration.designation);
            registration.patientData.put("fullName", registration.fullName);
            registration.patientData.put("age", registration.age);
            registration.patientData.put("gender", registration.gender);
            registration.patientData.put("area", registration.area);
            registration.patientData.put("city", registration.city);
            // Sent empty; the server's id for the new patient comes back in the reply and is read
            // in RegisterPatientTask.onPostExecute.
            registration.patientData.put("patientId", "");
            registration.patientData.put("dob", registration.dobIso);
            registration.patientData.put("countryCode", countryCode);
            // These come from the alternate-number suggestion pick; 1 and the chosen id link the
            // registration to that patient, and 0 and 0 register a fresh one.
            registration.patientData.put("existing", registration.existingPatient);
            registration.patientData.put("labUserId", registration.labUserId);
            registration.patientData.put("alternateMobile", registration.alternateMobileNumberInput.getText().toString());
            // The inner task is created on this instance and reads patientData on a worker thread
            // once execute is called.
            registration.new RegisterPatientTask().execute();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //show country code dialog

    public static void showCountryCodeDialog(RegistrationNew registration) {
        // Builds a full-screen list of dial codes from the bundled CountryCodes.json asset, with a
        // search box that filters it. Picking a row is handled by RegistrationItemPickListener,
        // which gets the activity, the list and the dialog.
        final Dialog dialog = new Dialog(registration.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_code_layout);
        ArrayList<KeyValue> keyValues = new ArrayList<>();

        LinearLayout mainModalView = (LinearLayout) dialog.findViewById(R.id.mainModalView);
        ListView countryList = (ListView) dialog.findViewById(R.id.mListCountry);
        AutoCompleteTextView searchCountryCode = (AutoCompleteTextView) dialog.findViewById(R.id.searchView);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        registration.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Forces the modal's root to the display's full pixel width and height, so the dialog
        // covers the screen.
        mainModalView.getLayoutParams().height = height;
        mainModalView.getLayoutParams().width = width;

        BufferedReader reader;
        StringBuffer buffer;

        // try-with-resources closes the asset stream. Lines are joined with no separator, which
        // the JSON parser accepts.
        try (InputStream inputStream = registration.getAssets().open("CountryCodes.json")) {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            Log.d("COUNTRY JSON", buffer.toString());
            try {
                JSONArray array = new JSONArray(buffer.toString());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject objJson = array.getJSONObject(i);

                    // dial_code becomes the key and name the value; optString gives "" for a
                    // missing field, so such entries show blanks instead of failing.
                    String key = objJson.optString("dial_code");
                    String value = objJson.optString("name");
                    objJson.optString("code");

                    KeyValue keyValue = new KeyValue();
                    keyValue.key = key;
                    keyValue.value = value;

                    // Index i always equals the current size, so this appends in file order. A
                    // JSON error part way through keeps the entries already added.
                    keyValues.add(i, keyValue);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is passed in, but the adapter builds its rows from keyValues alone.
            final RegistrationNew.CountryCodeAdapter adapter = registration.new CountryCodeAdapter(registration, buffer.toString(), keyValues);
            countryList.setAdapter(adapter);

            // The search watcher gets the same list, list view, dialog and adapter, so filtering
            // works on the entries shown here.
            searchCountryCode.addTextChangedListener(new ContactSearchWatcher(registration, keyValues, countryList, dialog, adapter));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Attached even when the asset could not be read; the list is then empty and no pick can
        // occur.
        countryList.setOnItemClickListener(new RegistrationItemPickListener(registration, keyValues, dialog));

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrationlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Custom status bar colors exist from API 21 on; translucency is cleared and system bar
        // drawing is enabled so the color is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }
        // context must be set before DatabaseHelper and the listeners below, which use it.
        context = this;
        database = new DatabaseHelper(context);
        developer = new Badge();
        // Row 1 of the developer table; its caption is sent as the token in every server request
        // on this screen.
        developer = database.getDeveloper(1);

        int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // Tablets are locked to landscape and other devices to portrait, as chosen by the isTablet
        // resource.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        String TAG = this.getClass().getSimpleName();
        // Logs a screen_view event naming this screen and class, and writes the concatenated text
        // to the log.
        Log.i("Test_analytics", DialogUtil.logEventAndConcat(firebaseAnalytics, "screen_view",
                DialogUtil.bundleOf("screen_name", "Registration Mobile", "screen_class", TAG), "  Screen : ", TAG));
        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        preferences.getInt("isDoctor", 1);
        // Defaults used when preferences lack a key: 3 for isCollectionCenter, 0 for orgFlag, ""
        // for orgId and referralId, "91" for countryCode.
        isCollectionCenter = preferences.getInt("isCollectionCenter", 3);
        defaultRegistrationNumber = preferences.getString("DefaultRegistrationNumber", "");
        orgId = preferences.getString("orgId", "");
        referralId = preferences.getString("referralId", "");

        preferences.getString("labName", "");
        preferences.getInt("isFinanceManager", 0);
        preferences.getString("userName", "");
        preferences.getInt("isAdmin", 3);
        preferences.getInt("userAppointmentFlag", 0);
        orgFlag = preferences.getInt("orgFlag", 0);
        this.countryCode = preferences.getString("countryCode", "91");

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // loggedInUserId scopes the referral and organization lists and is stored with rows that
        // the syncs insert. It is the multicenter lab id for this token when such labs exist,
        // otherwise the organization's labId.
        if (database.hasMulticenterLabs()) {
            loggedInUserId = database.getMulticenterLabId(developer.caption);
        } else {
            loggedInUserId = database.getOrganization().labId;
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The toggle must also receive onPostCreate and onConfigurationChanged, both forwarded
        // below, to keep the drawer icon in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        LayoutInflater navLayoutInflater = getLayoutInflater();
        View navigationLayout = navLayoutInflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navigationLayout);

        NavigationMenu navigationMenu = new NavigationMenu(this);
        navigationMenu.setupNavigation(drawerLayout);


        uploadProfileLayout = (LinearLayout) findViewById(R.id.layoutUploadProfile);
        idProofLayout = (LinearLayout) findViewById(R.id.layoutInflateIdproof);
        addIdLayout = (LinearLayout) findViewById(R.id.layoutAddID);
        mobileLabel = (TextView) findViewById(R.id.txtMobileNumber);
        nameLabel = (TextView) findViewById(R.id.txtName);
        emailLabel = (TextView) findViewById(R.id.txtEmail);
        ageLabel = (TextView) findViewById(R.id.txtAge);
        areaLabel = (TextView) findViewById(R.id.txtArea);
        addReferralLabel = (TextView) findViewById(R.id.txtAddReferral);
        addOrganizationLabel = (TextView) findViewById(R.id.txtAddOrganization);
        TextView addMoreText = (TextView) findViewById(R.id.txtAddMore);
        alternateMobileNumberInput = (AutoCompleteTextView) findViewById(R.id.alternateMobileNumberATV);

        changeCountryCodeLabel = (TextView) findViewById(R.id.txtChangeCountryCode);
        countryCodeLabel = (TextView) findViewById(R.id.txtCountryCode);

        alternateCountryCodeLabel = (TextView) findViewById(R.id.txtCountryCode_alternate);
        alternateChangeCountryCodeLabel = (TextView) findViewById(R.id.alternateChangeCountryCode);
        patientSingleList = new ArrayList<>();
        places = new ArrayList<>();


        alternateMobileList = (RecyclerView) findViewById(R.id.recyclePatientNo);
        patientTypeSpinner = (Spinner) findViewById(R.id.spinnerPatientType);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        alternateMobileList.setLayoutManager(linearLayoutManager);

        patientNumberInput = (EditText) findViewById(R.id.editTextPatientNumber);
        patientNameInput = (EditText) findViewById(R.id.editTextPatientName);
        emailInput = (EditText) findViewById(R.id.editTextPatientEmail);
        ageInput = (EditText) findViewById(R.id.editTextPatientAge);
        areaInput = (AutoCompleteTextView) findViewById(R.id.editTextPatientArea);
        areaInput.setThreshold(1);
        referralInput = (AutoCompleteTextView) findViewById(R.id.editTextAddReferral);
        organizationInput = (AutoCompleteTextView) findViewById(R.id.editTextAddOrganization);

        registrationFormLayout = (LinearLayout) findViewById(R.id.layoutRegistrationForm);
        billingLayout = (LinearLayout) findViewById(R.id.billingLayout);
        patientNumberListLayout = (LinearLayout) findViewById(R.id.recyclerPateintnumber);
        registerPatientButton = (Button) findViewById(R.id.registerNewPatientLayout);
        otherDetailsLayout = (LinearLayout) findViewById(R.id.layoutAddOtherDetails);
        addDetailLayout = (LinearLayout) findViewById(R.id.btnAdddetail);
        hideDetailLayout = (LinearLayout) findViewById(R.id.btnHideDetail);
        patientTypeLayout = (LinearLayout) findViewById(R.id.layoutPatientType);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        LinearLayout addReferralLayout = (LinearLayout) findViewById(R.id.layoutAddReferral);
        addOrganizationLayout = (LinearLayout) findViewById(R.id.layoutAddOrg);
        registerButtonLayout = (LinearLayout) findViewById(R.id.layoutbtnreg);
        dobButton = (Button) findViewById(R.id.btnPatientDOB);

        addReferralButton = (Button) findViewById(R.id.btnAddReferralName);
        addOrganizationButton = (Button) findViewById(R.id.btnAddOrganizationName);

        ImageView arrow = (ImageView) findViewById(R.id.imgArrow);
        ImageView arrowHide = (ImageView) findViewById(R.id.imgArrowHide);

        statusImage = (ImageView) findViewById(R.id.imgStatusProfile);

        registrationProgress = (ProgressBar) findViewById(R.id.progressRegistration);
        ProgressBar uploadProfileProgress = (ProgressBar) findViewById(R.id.progressUploadProfile);
        // Initial state shows only the search part: the number list and the register button. The
        // form, extra details, patient type and billing button stay hidden until
        // RegistrationShowFormClick runs.
        registrationFormLayout.setVisibility(View.GONE);
        otherDetailsLayout.setVisibility(View.GONE);
        addDetailLayout.setVisibility(View.GONE);
        hideDetailLayout.setVisibility(View.GONE);
        registerPatientButton.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
        patientNumberListLayout.setVisibility(View.VISIBLE);
        registerButtonLayout.setVisibility(View.VISIBLE);
        patientTypeLayout.setVisibility(View.GONE);


        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        otherRadio = (RadioButton) findViewById(R.id.radioOther);
        genderSpinner = (Spinner) findViewById(R.id.patientGenderSpinner);

        // Each listener receives this activity and works on its public fields, so field names here
        // are shared with those classes.
        addReferralButton.setOnClickListener(new ShowAddReferralDialogClickListener(this));
        addOrganizationButton.setOnClickListener(new ShowAddOrganizationDialogClickListener(this));
        dobButton.setOnClickListener(new RegistrationDatePickerClick(this));
        registerPatientButton.setOnClickListener(new RegistrationShowFormClick(this));
        addDetailLayout.setOnClickListener(new RegistrationShowPanelClick(this));
        hideDetailLayout.setOnClickListener(new RegistrationHidePanelClick(this));
        maleRadio.setOnClickListener(new RegistrationMaleGenderClick(this));
        femaleRadio.setOnClickListener(new RegistrationFemaleGenderClick(this));
        otherRadio.setOnClickListener(new RegistrationOtherGenderClick(this));
        // Tapping the billing area submits the registration; PatientRegistrationSubmitListener
        // receives the activity.
        billingLayout.setOnClickListener(new PatientRegistrationSubmitListener(this));

        patientNameInput.setOnFocusChangeListener(new RegistrationNameFocusListener(this));
        patientNumberInput.setOnFocusChangeListener(new RegistrationMobileFocusListener(this));
        ageInput.setOnFocusChangeListener(new RegistrationAgeFocusListener(this));
        areaInput.setOnFocusChangeListener(new RegistrationAreaFocusListener(this));
        organizationInput.setOnFocusChangeListener(new RegistrationOrganizationFocusListener(this));
        referralInput.setOnFocusChangeListener(new RegistrationReferralFocusListener(this));
        emailInput.setOnFocusChangeListener(new RegistrationNameFormatListener(this));

        // With threshold 1 the place filter runs from the first typed character, and each filter
        // pass makes one network request.
        areaInput.setAdapter(new PlaceSuggestionAdapter(this, R.layout.autocomplete_list_item));
        changeCountryCodeLabel.setOnClickListener(new RegistrationCountryCodeClick(this));
        alternateChangeCountryCodeLabel.setOnClickListener(new RegistrationAlternateCountryCodeClick(this));

        //patient type spinner
        ArrayAdapter<String> patientTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientTypes);
        patientTypeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientTypeSpinner.setAdapter(patientTypeAdapter);
        patientTypeSpinner.setOnItemSelectedListener(new RegistrationSpinnerSelectListener(this));

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, titles);
        genderAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new RegistrationGenderSpinnerListener(this));
        // Starts with every referral for this lab. Organization suggestions are set up only for
        // collection-center value 0 with orgFlag 1, and picking one narrows the referrals.
        loadReferrals(0);
        if (isCollectionCenter == 0 && orgFlag == 1) {
            setupOrganizations();
            addOrganizationLayout.setVisibility(View.VISIBLE);
        }
        uploadProfileLayout.setOnClickListener(new ProfileStatusHideClick(this));
        addIdLayout.setOnClickListener(new AddIdProofListener(this));
        // Both code labels start as "+" followed by the saved country code, for example "+91",
        // which submitPatient later strips back to digits.
        DialogUtil.setPrefixedText(DialogUtil.startBuilder("+"), countryCode, this.countryCodeLabel);
        DialogUtil.setPrefixedText(DialogUtil.startBuilder("+"), countryCode, this.alternateCountryCodeLabel);
        alternateMobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Any edit drops a prior suggestion pick, so a changed number is not sent with
                // another patient's id.
                existingPatient = 0;
                labUserId = 0;
                // Debounce: the earlier runnable is removed and a new one posted 200 ms out.
                // Typing "98" within that time sends one lookup for "98", not one for "9" as well.
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }

                pendingSearch = new Runnable() {
                    @Override
                    public void run() {
                        if (s.length() > 0) {
                            FetchAlternateTask task = new FetchAlternateTask(RegistrationNew.this, s.toString());
                            task.execute();
                            task.callback = new FetchAlternateTask.AlternateListener() {
                                @Override
                                public void onAlternateListReceived(ArrayList<PatientMatch> patients) {
                                    // Matches with an empty patient id are dropped, so parseInt on
                                    // a pick below never gets an empty string.
                                    ArrayList<PatientMatch> patientsList = new ArrayList<>();
                                    for (PatientMatch d : patients) {
                                        if (!(TextUtils.isEmpty(d.getPId()))) {
                                            patientsList.add(d);
                                        }
                                    }
                                    app.adapter.PatientListAdapter adapter2 = new app.adapter.PatientListAdapter(RegistrationNew.this, R.layout.auto_complete_patient, patientsList);

                                    alternateMobileNumberInput.setAdapter(adapter2);
                                    adapter2.setNotifyOnChange(true);

                                    alternateMobileNumberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            PatientMatch patientDetails = (PatientMatch) parent.getItemAtPosition(position);
                                            existingPatient = 1;
                                            // A pick links the registration to the chosen patient
                                            // until the field is edited again.
                                            labUserId = Integer.parseInt(patientDetails.getPId());
                                        }
                                    });
                                }
                            };
                        }

                    }
                };

                handler.postDelayed(pendingSearch, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        patientNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the number field clears the shared result list and binds a fresh
                // adapter over it, removing old matches from view.
                if (isEmpty(patientNumberInput)) {
                    patientSingleList.clear();
                    adapter = new PatientListAdapter((ArrayList<ReportDetails>) patientSingleList);
                    adapter.notifyDataSetChanged();
                    alternateMobileList.setAdapter(adapter);
                } else {
                    infoLayout.setVisibility(View.GONE);
                    // A search starts only from the third character; "987" triggers one. Each
                    // later keystroke starts another task, with no debounce.
                    if (s.length() > 2) {
                        PatientSearchTask patientSearchTask = new PatientSearchTask(s.toString());
                        patientSearchTask.execute();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        try {
            // Default names come from the ids saved in preferences. A lookup failure is swallowed,
            // leaving the inputs as they were.
            defaultReferralName = database.getReferralDocName(referralId);
            defaultOrganizationName = database.getOrgNameById(orgId);
            referralInput.setText(defaultReferralName);
            organizationInput.setText(defaultOrganizationName);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the three radios ends up checked, and the checked one is returned so the
     * caller can read it.
     */
    public RadioButton checkRadio(RadioButton unchecked1, RadioButton unchecked2, RadioButton checked) {

        unchecked1.setChecked(false);
        unchecked2.setChecked(false);
        checked.setChecked(true);
        return checked;
    }


    /**
     * DialogUtil.textLength gives the text length, so a field holding only spaces is not empty.
     */
    public final boolean isEmpty(EditText input) {
        return DialogUtil.textLength(input) == 0;
    }

    /**
     * Fills organization suggestions from the database for this lab. Picking a name looks up its
     * id and reloads referrals for that organization.
     */
    public void setupOrganizations() {
        String[] orgList = database.getOrgNames(loggedInUserId);
        final ArrayAdapter<String> organizationAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, orgList);
        organizationAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        organizationInput.setAdapter(organizationAdapter);
        organizationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String organizationName = organizationAdapter.getItem(position);
                    String orgId = database.getOrgIdByName(organizationName);
                    // A missing or non-numeric id throws inside this try, so the referral list
                    // stays unchanged.
                    loadReferrals(Integer.parseInt(orgId));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Clears patient fields and the existing-patient link on every back press, whether the
        // form collapses or the activity closes.
        existingPatient = 0;
        labUserId = 0;
        fullName = "";
        age = null;
        gender = null;
        email = null;
        mobile = null;
        alternateMobileNumberInput.setText(null);
        patientNameInput.setText(null);
        if (formState == 1) {
            registrationFormLayout.setVisibility(View.GONE);
            addDetailLayout.setVisibility(View.GONE);
            patientTypeLayout.setVisibility(View.GONE);
            billingLayout.setVisibility(View.GONE);
            hideDetailLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            otherDetailsLayout.setVisibility(View.GONE);
            registerPatientButton.setVisibility(View.VISIBLE);
            patientNumberListLayout.setVisibility(View.VISIBLE);
            registerButtonLayout.setVisibility(View.VISIBLE);
            formState = 0;
        } else {
            // The dashboard is started explicitly before the default back handling closes this
            // activity.
            Intent dashboard = new Intent(this, dashboard.class);
            startActivity(dashboard);
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mainMenu) {
        // Kept so other code can reach the inflated menu; returning true shows it.
        menu = mainMenu;
        getMenuInflater().inflate(R.menu.menu_registration_sync, mainMenu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            // Starts the sync chain: billing tests, then referrals, then organizations when
            // isCollectionCenter is 0.
            case R.id.sync:
                new RegistrationNew.BillingSyncTask().execute();
                break;
            default:
                break;
        }
        // The base result is returned for every item, including the handled ones.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Maps a title to a genderSpinner index. Only the listed spellings match: "Mrs" gives 1, "dr."
     * gives 6, and "MRS" or any unknown title gives 7.
     */
    public void selectTitle(String title) {

        if (title.equals("Mr.") || title.equals("Mr") || title.equals("mr.") || title.equals("mr"))
            genderSpinner.setSelection(0);
        else if (title.equals("Mrs.") || title.equals("Mrs") || title.equals("mrs.") || title.equals("mrs"))
            genderSpinner.setSelection(1);
        else if (title.equals("Ms.") || title.equals("Ms") || title.equals("ms.") || title.equals("ms"))
            genderSpinner.setSelection(2);
        else if (title.equals("master") || title.equals("Master"))
            genderSpinner.setSelection(3);
        else if (title.equals("miss") || title.equals("Miss"))
            genderSpinner.setSelection(4);
        else if (title.equals("Smt.") || title.equals("Smt") || title.equals("smt.") || title.equals("smt"))
            genderSpinner.setSelection(5);
        else if (title.equals("Dr.") || title.equals("Dr") || title.equals("dr.") || title.equals("dr"))
            genderSpinner.setSelection(6);
        else
            genderSpinner.setSelection(7);
    }

    /**
     * An orgId of 0 lists every referral for the lab. For another id, that organization's
     * referrals are listed, falling back to all of them when it has none.
     */
    public void loadReferrals(int orgId) {
        String[] refList;
        if (orgId != 0) {
            refList = database.getReferralDocNamesByOrg(orgId, loggedInUserId);
            if (refList.length == 0) {
                refList = database.getReferralDocNames(loggedInUserId);
            }
        } else {
            refList = database.getReferralDocNames(loggedInUserId);
        }
        final ArrayAdapter<String> referralAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, refList);
        referralAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        referralInput.setAdapter(referralAdapter);
        // The first name becomes selectedReferralName, which RegisterPatientTask uses when the
        // field is empty and no referralId preference is set. An empty list leaves the previous
        // value.
        if (refList.length > 0) {
            selectedReferralName = referralAdapter.getItem(0);
        }
    }

    /**
     * Last step of the sync chain; it upserts organizations changed since lastUpdatedTime and then
     * closes the dialog opened by BillingSyncTask.
     */
    public class OrganizationSyncTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;
        public JSONArray orgArray;

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);
            RegistrationNew.this.progressDialog.dismiss();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // The token and time are wrapped in a JSON object sent as the single "tokenObj"
                // parameter.
                orgSyncObj.put("token", developer.caption);
                orgSyncObj.put("lastUpdatedTime", lastUpdatedTime);

                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("tokenObj", "" + orgSyncObj);
                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.organizationListUrl, nameValuePairs);

                if (responseObj != null) {
                    JSONObject responseInfo = new JSONObject(responseObj);
                    // Only a reply with code 200 is applied; any other code, or a null reply,
                    // leaves the local table unchanged.
                    if (responseInfo.getInt("code") == 200) {
                        orgArray = responseInfo.getJSONArray("orgList");
                        if (orgArray != null && orgArray.length() > 0) {
                            for (int i = 0; i < orgArray.length(); i++) {
                                JSONObject orgObject = orgArray.getJSONObject(i);
                                int orgId = orgObject.getInt("orgId");
                                String orgName = orgObject.getString("orgFullName");
                                // Upsert by server id: a known organization gets its name updated,
                                // a new one is inserted under this lab.
                                if (database.hasOrganization(orgId)) {
                                    database.updateOrgName(orgId, orgName);
                                } else {
                                    database.insertOrganizationRow(orgId, orgName, loggedInUserId);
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
     * Middle step of the sync chain; it works out lastUpdatedTime, upserts referrals changed since
     * then and hands on to the organization step or ends the chain.
     */
    public class ReferralSyncTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;
        public JSONArray docArray;

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);
            // The progress dialog is closed here unless the organization step follows, which
            // closes it instead.
            if (isCollectionCenter == 0) {
                new RegistrationNew.OrganizationSyncTask().execute();
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The stored billing stamp is read with the same "dd-MM-yyy HH:mm:ss z" pattern that
            // BillingSyncTask writes. If parsing fails, currentDate stays at the present time.
            String lastSyncDate = database.getLastBillingUpdate();
            DateFormat currentDateFormat;
            Date currentDate = new Date();
            currentDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
            currentDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                currentDate = currentDateFormat.parse(lastSyncDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Re-expressed in the server's ISO form in UTC, for example "...T10:00:00Z".
            DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            lastUpdatedTime = serverDateFormat.format(currentDate);


        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                referralSyncObj.put("token", developer.caption);
                referralSyncObj.put("lastUpdatedTime", lastUpdatedTime);

                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("tokenObj", "" + referralSyncObj);
                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.referralListUrl, nameValuePairs);
                if (responseObj != null && !(responseObj.equals(""))) {
                    JSONObject responseInfo = new JSONObject(responseObj);
                    if (responseInfo.getInt("code") == 200) {
                        docArray = responseInfo.getJSONArray("referralList");
                        if (docArray.length() != 0) {
                            for (int i = 0; i < docArray.length(); i++) {
                                JSONObject referralObject = docArray.getJSONObject(i);
                                int docId = referralObject.getInt("docId");
                                String docName = referralObject.getString("docFullName");
                                // optInt gives 0 when a referral has no orgId, so such rows are
                                // stored with organization 0.
                                int orgId = referralObject.optInt("orgId");
                                if (database.hasReferral(docId)) {
                                    database.updateReferralDocName(docId, docName);
                                } else {
                                    database.insertReferralRow(docId, docName, orgId, loggedInUserId);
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
     * First step of the sync chain; it opens the shared progress dialog, upserts billing tests and
     * starts the referral step when done, even after a failure.
     */
    public class BillingSyncTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;
        public JSONArray array;

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);

            new RegistrationNew.ReferralSyncTask().execute();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(RegistrationNew.this);
            // Not cancellable, so the dialog stays until a later step in the chain dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Syncing Data..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                HashMap<String, String> nameValuePairs = new HashMap<>();
                // This request sends the token as a plain parameter, unlike the referral and
                // organization syncs, which wrap it in tokenObj.
                nameValuePairs.put("token", developer.caption);

                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.billingTestListUrl, nameValuePairs);
                if (responseObj != null && !(responseObj.equals(""))) {
                    JSONObject responseInfo = new JSONObject(responseObj);
                    if (responseInfo.getInt("code") == 200) {
                        array = responseInfo.getJSONArray("billingTestList");
                        if (array.length() > 0) {
                            // One BillingTest instance is filled again for each row and passed to
                            // the database, so every row shares the same updatedAt.
                            billingTest = new BillingTest();
                            // The stamp is the current GMT time plus five hours thirty minutes,
                            // formatted with a GMT zone: 10:00 GMT is stored as 15:30:00 GMT.
                            // ReferralSyncTask reads this value back as its sync start.
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            cal.add(Calendar.HOUR_OF_DAY, 5);
                            cal.add(Calendar.MINUTE, 30);
                            Date currentDate = cal.getTime();
                            DateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
                            currentDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            billingTest.updatedAt = currentDateFormat.format(currentDate);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject billingTestInfo = array.getJSONObject(i);
                                billingTest.testId = billingTestInfo.getString("testID");
                                billingTest.testName = billingTestInfo.getString("testName");
                                billingTest.testAmount = billingTestInfo.getString("testAmount");
                                billingTest.isProfile = billingTestInfo.getString("isProfile");
                                billingTest.testCode = billingTestInfo.getString("testCode");
                                billingTest.testCategory = billingTestInfo.getString("testCategory");
                                billingTest.labId = loggedInUserId;
                                // Upsert keyed by testID, with labId set to this lab on every row.
                                if (database.hasBillingTest(billingTestInfo.getString("testID"))) {
                                    database.updateBillingTest(billingTest);
                                } else {
                                    database.insertBillingTest(billingTest);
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
     * Sends the add-organization dialog's fields to the server, then stores the returned
     * organization locally and selects it.
     */
    public class AddOrganizationTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            organizationName = organizationNameInput.getText().toString();
            organizationContact = DialogUtil.getTextString(organizationContactInput);
            organizationEmail = DialogUtil.getTextString(organizationEmailInput);
            try {
                organizationData.put("orgFullName", organizationName);
                organizationData.put("token", developer.caption);
                organizationData.put("orgContact", organizationContact);
                organizationData.put("orgEmail", organizationEmail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);
            try {
                // A null or unparsable reply throws here and is caught, so nothing is inserted and
                // the input is unchanged.
                JSONObject jObject = new JSONObject(responseObj);
                int orgId = jObject.getInt("orgId");
                String orgName = jObject.getString("orgFullName");
                database.insertOrganizationRow(orgId, orgName, loggedInUserId);
                organizationInput.setText(orgName);
                // Rebuilds the suggestion adapter so the new organization appears; the text was
                // set just before.
                setupOrganizations();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("organizationData", "" + organizationData);
                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.addOrganizationUrl, nameValuePairs);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the add-referral dialog's four fields, then stores the returned doctor locally and
     * selects it.
     */
    public class AddReferralTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            referralName = referralNameInput.getText().toString();
            referralContact = referralContactInput.getText().toString();
            referralEmail = referralEmailInput.getText().toString();
            referralAddress = referralAddressInput.getText().toString();

            try {
                referralData.put("referralName", referralName);
                referralData.put("token", developer.caption);
                referralData.put("referralContact", referralContact);
                referralData.put("referralEmail", referralEmail);
                referralData.put("referralAddress", referralAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);
            try {
                JSONObject jObject = new JSONObject(responseObj);
                int docId = jObject.getInt("docId");
                String docName = jObject.getString("docFullName");
                // The new referral is filed under the orgId preference, or under defaultReferralId
                // "0" when that is null or empty; a non-numeric value throws and skips the insert.
                if (orgId == null || orgId.equals("")) {
                    database.insertReferralRow(docId, docName, Integer.parseInt(defaultReferralId), loggedInUserId);
                } else {
                    database.insertReferralRow(docId, docName, Integer.parseInt(orgId), loggedInUserId);
                }
                referralInput.setText(docName);
                // Reloads every referral for the lab, whatever organization is chosen.
                loadReferrals(0);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("referralData", "" + referralData);
                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.addDoctorUrl, nameValuePairs);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts patientData and, on code 200, opens Billing with the new patient id and the resolved
     * organization and referral ids.
     */
    public class RegisterPatientTask extends AsyncTask<Void, Void, Void> {
        public String responseObj;

        /**
         * This orgId shadows the activity's field, hence RegistrationNew.this.orgId below; it
         * stays "0" when the organization field has text and the center value is not 0.
         */
        public String orgId = "0", docId = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            registrationProgress.setVisibility(View.VISIBLE);
            // Empty organization field: value 1 takes the organization stored in the database, any
            // other value takes the orgId preference. Text present with value 0: the id is looked
            // up by that name.
            if (isEmpty(organizationInput)) {
                orgId = isCollectionCenter == 1 ? String.valueOf(database.getOrganization().orgId) : RegistrationNew.this.orgId;
            } else if (isCollectionCenter == 0) {
                selectedOrganizationName = organizationInput.getText().toString();
                orgId = database.getOrgIdByName(selectedOrganizationName);
            }

            // Empty referral field: the referralId preference if set, else the id of
            // selectedReferralName. Text present: the id of that typed or picked name.
            if (isEmpty(referralInput)) {
                if (!referralId.equals("")) {
                    docId = referralId;
                } else {
                    docId = database.getReferralDocId(selectedReferralName);
                }
            } else {
                selectedDoctorName = referralInput.getText().toString();
                docId = database.getReferralDocId(selectedDoctorName);
            }

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            registrationProgress.setVisibility(View.GONE);
            try {
                // A null or empty reply, meaning the request failed, gets a retry toast, and the
                // screen stays.
                if (responseObj == null || responseObj.equals("")) {
                    Toast.makeText(getApplicationContext(), "Something went wrong,Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject resObj = new JSONObject(responseObj);

                // Name, age and gender come from the activity fields that submitPatient sent;
                // docName and orgName are added only when a name was taken from the inputs.
                if (resObj.getInt("code") == 200) {
                    patientId = resObj.getInt("patientId");

                    Intent billingScreen = new Intent(RegistrationNew.this, Billing.class);
                    billingScreen.putExtra("patientId", patientId);
                    billingScreen.putExtra("PatientFullName", fullName);
                    billingScreen.putExtra("token", developer.caption);
                    billingScreen.putExtra("docId", docId);
                    billingScreen.putExtra("orgId", orgId);
                    billingScreen.putExtra("PatientAge", age);
                    billingScreen.putExtra("PatientGender", gender);
                    billingScreen.putExtra("alternateMobile", alternateMobileNumberInput.getText().toString());
                    if (selectedDoctorName != null) {
                        billingScreen.putExtra("docName", selectedDoctorName);
                    }
                    if (selectedOrganizationName != null) {
                        billingScreen.putExtra("orgName", selectedOrganizationName);
                    }
                    // commit writes the flag synchronously, so it is stored before Billing starts.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("appointmentBillingFlag", 0);
                    editor.commit();
                    startActivity(billingScreen);
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong,Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("token", developer.caption);
                nameValuePairs.put("data", String.valueOf(patientData));
                // The app version is sent as a decimal integer string.
                nameValuePairs.put("version", String.format("%d", AppUtils.getAppVersion(getApplicationContext())));
                ApiClient client = new ApiClient();
                responseObj = client.post(AppUtils.registrationUrl, nameValuePairs);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Suggests places for the area field. Each filter pass queries the place autocomplete web
     * service, and publishResults swaps both the shown descriptions and the activity's places
     * list.
     */
    public class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
        public ArrayList<String> placeList2;

        public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return placeList2.size();
        }

        @Override
        public Object getItem(int position) {
            return placeList2.get(position);
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        RegistrationNew registration = RegistrationNew.this;
                        String s = constraint.toString();
                        String jsonData = "", inputStr;
                        int read;
                        char[] buff = new char[1024];

                        // Results are limited to country "in", and the typed text is URI-encoded,
                        // so "MG Road" is sent as "MG%20Road".
                        inputStr = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input=" + Uri.encode(s);
                        try {
                            StringBuilder jsonResults = new StringBuilder();
                            try {
                                URL url = new URL(inputStr);
                                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                                try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {

                                    while ((read = in.read(buff)) != -1) {
                                        jsonResults.append(buff, 0, read);
                                    }
                                } finally {
                                    conn.disconnect();
                                }
                                jsonData = jsonResults.toString();

                            } catch (Exception ec) {

                                // A failed request leaves jsonData as "", which fails to parse
                                // below, so found stays empty and no suggestions show.
                                ec.printStackTrace();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            jsonData = null;
                        }
                        ArrayList<Contact> found = new ArrayList<>();
                        try {
                            // The place list is rebuilt from each reply, so a failed or non-OK
                            // reply shows no stale suggestions.
                            if (jsonData != null) {
                                JSONObject jObjTst = new JSONObject(jsonData);

                                String status = jObjTst.getString("status");
                                if (status.equals("OK")) {
                                    JSONArray predictions = jObjTst.getJSONArray("predictions");
                                    for (int i = 0; i < predictions.length(); i++) {
                                        JSONObject jObjInside = predictions.getJSONObject(i);
                                        Contact obj = new Contact();
                                        {
                                            // description fills phone, the first term fills first,
                                            // and with more than two terms the second-to-last
                                            // fills last: terms A, B, C, D give first A and last
                                            // C.
                                            obj.phone = jObjInside.getString("description");
                                            JSONArray terms = jObjInside.getJSONArray("terms");
                                            JSONObject term = terms.getJSONObject(0);
                                            obj.first = term.getString("value");
                                            if (terms.length() > 2) {
                                                term = terms.getJSONObject(terms.length() - 2);
                                                obj.last = term.getString("value");
                                            }
                                        }
                                        found.add(obj);
                                    }
                                    // The item listener is set only after an OK reply;
                                    // RegistrationSpinnerItemListener receives the activity, which
                                    // holds the places list.
                                    areaInput.setOnItemClickListener(new RegistrationSpinnerItemListener(registration));
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The shown strings are the descriptions, in the same order as found, so a
                        // position means the same entry in both lists.
                        ArrayList<String> placeList = new ArrayList<>(found.size());

                        for (int i = 0; i < found.size(); i++) {
                            placeList.add(found.get(i).phone);
                        }

                        // The adapter reads its count and items from this list, which publishResults
                        // replaces on every filter pass.
                        filterResults.values = new Object[]{found, placeList};
                        filterResults.count = placeList.size();
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. places is cleared and refilled instead of being
                    // replaced, so code holding the list sees the new entries.
                    if (results != null && results.values != null) {
                        Object[] lists = (Object[]) results.values;
                        RegistrationNew.this.places.clear();
                        RegistrationNew.this.places.addAll((ArrayList<Contact>) lists[0]);
                        placeList2 = (ArrayList<String>) lists[1];
                    }
                    // With no results the view is invalidated, which closes the dropdown, instead
                    // of showing an empty list.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

    }

    /**
     * Looks up patients by the typed mobile or name and fills the shared result list under the
     * number field.
     */
    public class PatientSearchTask extends AsyncTask<Void, Void, Void> {
        public String searchTerm;
        public String responseObj;
        public PatientSearchTask(String input) {
            searchTerm = input;
        }



        @Override
        public Void doInBackground(Void... params) {
            String input, inputStr;
            int read;
            char[] buff = new char[1024];
            // The search term goes into the path, encoded. The token is trimmed of surrounding
            // spaces.
            inputStr = AppUtils.patientNameSearchUrl + Uri.encode(searchTerm) + "/?" + "token=" + developer.caption.trim() + "&type=0";
            // The search term goes into the URL path, encoded, and type=0 is sent with the token
            // as a query parameter.
            try {

                StringBuilder jsonResults = new StringBuilder();
                try {
                    URL url = new URL(inputStr);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {

                        while ((read = in.read(buff)) != -1) {
                            jsonResults.append(buff, 0, read);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    input = jsonResults.toString();
                    responseObj = input;
                } catch (Exception ec) {

                    ec.printStackTrace();
                    // A failed request leaves "", which onPostExecute treats as no reply, so only
                    // the clearing happens.
                    responseObj = "";
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void authToken) {
            super.onPostExecute(authToken);
            // Old matches are cleared first, so a reply that fails or has no rows never leaves
            // stale names.
            patientSingleList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            try {
                if (responseObj != null && !(responseObj.equals(""))) {

                    JSONObject responseInfo = new JSONObject(responseObj);
                    if (responseInfo.getInt("code") == 200) {
                        JSONArray patientList = responseInfo.getJSONArray("patientList");
                        if (patientList.length() > 0) {
                            alternateMobileList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < patientList.length(); i++) {
                                JSONObject patientObject = patientList.getJSONObject(i);
                                ReportDetails patientHistoryObj = new ReportDetails();
                                // Fields map to ReportDetails as id to sortOrder, fullName to
                                // subject, sex to description and age to author. contact and
                                // designation are copied only when not empty, and a missing
                                // contact throws and ends the loop.
                                patientHistoryObj.sortOrder = patientObject.getInt("id");
                                patientHistoryObj.subject = patientObject.getString("fullName");
                                patientHistoryObj.description = patientObject.getString("sex");
                                patientHistoryObj.author = patientObject.getString("age");
                                if (!patientObject.getString("contact").equals("")) {
                                    patientHistoryObj.comment = patientObject.getString("contact");
                                }
                                if (!patientObject.optString("designation").equals("")) {
                                    patientHistoryObj.category = patientObject.optString("designation");
                                }
                                patientSingleList.add(patientHistoryObj);
                                // All adapters share patientSingleList, so the one bound after the
                                // last row shows every row.
                                adapter = new PatientListAdapter((ArrayList<ReportDetails>) patientSingleList);
                                alternateMobileList.setAdapter(adapter);
                            }
                        } else {
                            // INVISIBLE hides the list but keeps its space in the layout.
                            patientSingleList.clear();
                            alternateMobileList.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (final JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the country rows of the dial-code dialog, each with the name and the code.
     */
    public class CountryCodeAdapter extends BaseAdapter {
        public final Context mContext;
        public ArrayList<KeyValue> countries;

        public CountryCodeAdapter(Context cont, String json, ArrayList<KeyValue> countries) {
            mContext = cont;
            this.countries = countries;
        }

        @Override
        public int getCount() {
            return countries.size();//returns total of items in the list
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = view;

            // A recycled row is reused; a new one is inflated only when the list passes none.
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.list_item_country, null);
            }

            KeyValue curItem = countries.get(position);

            TextView mobilePrefixName = (TextView) row.findViewById(R.id.txtCountryName);
            TextView mobilePrefix = (TextView) row.findViewById(R.id.txtCountryCode);

            // value holds the country name and key the dial code, as loaded from the asset.
            mobilePrefixName.setText(curItem.value);
            mobilePrefix.setText(curItem.key);
            return row;
        }
    }

    /**
     * Lists the patient search results by name. The list is the activity's patientSingleList, so
     * clearing it there empties this adapter too.
     */
    public class PatientListAdapter extends RecyclerView.Adapter {

        public ArrayList<ReportDetails> patientList;
        public RegistrationNew registration = RegistrationNew.this;

        public PatientListAdapter(ArrayList<ReportDetails> patientList) {
            this.patientList = patientList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View card = DialogUtil.inflateView(viewGroup, R.layout.registeredpatientname, viewGroup, false);
            PatientListAdapter.PatientViewHolder patientViewHolder = new PatientListAdapter.PatientViewHolder(card);
            return patientViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PatientListAdapter.PatientViewHolder patientViewHolder = (PatientListAdapter.PatientViewHolder) holder;
            // Binding is skipped when the list is empty, leaving the row unchanged.
            if (patientList.size() != 0) {

                patientViewHolder.nameText.setText(patientList.get(i).subject);
                // PatientSelectListener gets this adapter and the row index and reads the chosen
                // entry from patientList.
                patientViewHolder.container.setOnClickListener(new PatientSelectListener(this, i));

            }

        }


        @Override
        public int getItemCount() {
            return patientList.size();
        }

        /**
         * Holds the name text and the clickable container of one result row, found once per
         * inflated card.
         */
        public class PatientViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;

            public LinearLayout container;


            public PatientViewHolder(View view) {
                super(view);

                nameText = view.findViewById(R.id.txtregisteredpatientname);
                container = view.findViewById(R.id.registeredPatient);
            }


        }


    }

}
