/*
 * Runs a field COVID survey screen: it loads questionnaire sections and a priced test list from
 * the network, or from copies cached in shared preferences when offline, and shows them with
 * household, ward, camp and health-worker inputs. Pressing Next merges those inputs with the
 * section adapter's answers, checks the required fields and, after a confirmation dialog, passes
 * the activity to SubmitSurveyListener. buildSurveyJson turns the selected tests into a credit
 * bill payload stored on the activity. The inner ConnectivityReceiver, registered in onCreate and
 * removed in onDestroy, replays stored survey dumps when a network connects, resuming at the step
 * recorded in each dump.
 */
package com.velvavel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.BillResponseHandler;
import app.ui.CovidFileSelectListener;
import app.core.CovidLocationListener;
import app.ui.CovidQuestionnaireListener;
import app.ui.CovidQuestionnaireResultCallback;
import app.ui.RegistrationRetryCallback;
import app.ui.SubmitSurveyListener;
import app.ui.SurveyStoreCallback;
import app.adapter.CovidItemAdapter;
import app.adapter.SectionAdapter;
import app.database.DatabaseHelper;
import app.model.QuestionnaireSection;
import app.model.Marker;
import app.model.Organization;
import app.model.QuestionnaireField;
import app.model.CovidTest;
import app.model.UserProfile;
import app.network.CovidTestListTask;
import app.network.CreateBillTask;
import app.network.FormSubmitTask;
import app.network.QuestionnaireTask;
import app.network.SurveySubmitTask;
import app.picker.BarcodeScannerDialog;
import app.picker.ImagePickerUtils;
import app.picker.ImagePreviewDialog;
import app.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, questionnaire-fetch, test-item and spinner listener, so all these
 * callbacks run on the UI thread against the same public fields. Helper callbacks such as
 * SubmitSurveyListener and CovidQuestionnaireResultCallback are handed the activity itself rather
 * than copies of its data.
 */
public class CovidQuestionnaire extends AppCompatActivity implements View.OnClickListener, QuestionnaireTask.QuestionnaireListener, CovidItemAdapter.CovidItemListener, AdapterView.OnItemSelectedListener {
    public static final int DEFAULT_VALUE = 0;
    public SectionAdapter sectionsAdapter;
    public RecyclerView sectionsList;
    /**
     * Replaced by setSections after a fetch, or by the cached list in offline refreshData; the
     * Next check walks it to find required fields.
     */
    public ArrayList<QuestionnaireSection> sections = new ArrayList<>();
    public EditText householdIdInput;
    public Button generateIdButton, scanIdButton;
    public Bundle extras;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Set only after every put in the Next handler succeeds; if one throws first, it keeps its
     * earlier value, which before the first success is empty and fails the length check.
     */
    public JSONObject answers = new JSONObject();
    public LinearLayout sectionsLayout, hcwInfoLayout;
    public LinearLayout baseLayout;
    public NestedScrollView scrollView;
    public Button retryButton, attachFileButton;
    public ProgressBar progressBar;
    /**
     * A value of 1 selects the doctor profile; any other value selects the organization.
     */
    public int userType;
    public UserProfile doctorProfile;
    public Organization organization;
    public ImageView attachedImage;
    public RecyclerView testsList;
    public Button nextButton;
    public RadioGroup wardGroup, slumGroup;
    public EditText hcwWardInput;
    public Spinner professionSpinner;
    public EditText campName;
    public LocationManager locationManager;
    public LocationListener locationListener;
    /**
     * Only altitude gets 0.0; latitude and longitude start null, and putting a null value into an
     * Android JSONObject removes that key, so the form carries no coordinates while they are null.
     */
    public Double latitude, longitude, altitude = 0.0;
    public float accuracy = 0F;
    public DatabaseHelper dataStore;
    /**
     * The list behind the tests adapter, also cached as JSON under "testModel".
     */
    public ArrayList<CovidTest> testModels = new ArrayList<>();
    public CovidItemAdapter testsAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Gson gson;
    /**
     * Read at Next for household_id (its first entry) and for the sample-id check, and by
     * buildSurveyJson for the bill lines. With no entries, get(0) throws inside Next's try, so
     * answers is not updated.
     */
    public final ArrayList<CovidTest> selectedTests = new ArrayList<>();
    public Intent resultIntent;
    /**
     * Stays "0" unless buildSurveyJson manages to read an organization id.
     */
    public String organizationId = "0";
    /**
     * The result code of the last image-picker return, kept with resultIntent for decoding the
     * bitmap.
     */
    public int resultCode = 0;
    public Toolbar toolbar;
    /**
     * Rebuilt from scratch on every buildSurveyJson call and returned by it.
     */
    public JSONObject surveyPayload;
    public String pendingDump = null;
    /**
     * Loaded from the "completed_survey" preference in onCreate, 0 when absent.
     */
    public int completedSurvey = 0;
    /**
     * Set by the spinner; null or the placeholder entry both count as no profession chosen.
     */
    public String profession = null;
    /**
     * Spinner positions index this array directly, so index 0 is the placeholder that the form and
     * the Next check treat as empty.
     */
    public final String[] professionOptions = new String[]{"Select Profession", "DR", "CHV", "LT", "ANM", "MPW", "Programme staff TB Malaria", "Assistant", "Health officer admin", "Pharmacist", "Dresser"};

    public CovidQuestionnaire() {
        new ArrayList<>();
    }

    /**
     * Finds every view before refreshData runs, since refreshData and its callbacks touch the
     * progress bar, retry button and layouts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_questionnaire);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        gson = new Gson();
        connectivityReceiver = new ConnectivityReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire soon after
        // registering and begin syncing stored surveys at once.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        completedSurvey = prefs.getInt("completed_survey", 0);
        EditText blockInput = findViewById(R.id.block);
        householdIdInput = findViewById(R.id.household_id);
        generateIdButton = findViewById(R.id.generate_housegold_id);
        scanIdButton = findViewById(R.id.scan_household_id);
        LinearLayout linearLayout = findViewById(R.id.section_a_layout);
        sectionsList = findViewById(R.id.sections_details);
        nextButton = findViewById(R.id.q_next);
        testsList = findViewById(R.id.tests_list);
        baseLayout = findViewById(R.id.covid_survay_base);
        attachFileButton = findViewById(R.id.attach_file);
        attachedImage = findViewById(R.id.attached_image);
        scrollView = findViewById(R.id.scrollView);
        wardGroup = findViewById(R.id.ward);
        slumGroup = findViewById(R.id.slum_group);
        campName = findViewById(R.id.camp_name);
        progressBar = findViewById(R.id.section_progress);
        sectionsLayout = findViewById(R.id.sections_layout);
        retryButton = findViewById(R.id.retry);
        hcwInfoLayout = findViewById(R.id.hcw_info);
        hcwWardInput = findViewById(R.id.hcw_ward);
        professionSpinner = findViewById(R.id.profession_spinner);
        // Built from professionOptions, so the position reported to onItemSelected is an index
        // into that same array.
        ArrayAdapter<String> professionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, professionOptions);
        professionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(professionAdapter);
        professionSpinner.setOnItemSelectedListener(this);
        dataStore = new DatabaseHelper(getApplicationContext());
        // A missing flag counts as a doctor. Only one of doctorProfile and organization is loaded, and
        // the name lookup when submitting falls back to "" if the matching one is null.
        userType = prefs.getInt("isDoctor", 1);
        if (userType == 1) {
            doctorProfile = dataStore.getDoctor();
        } else {
            organization = dataStore.getOrganization();
        }
        // Field initializers run before onCreate, so layoutListener, declared near the end of the
        // class, is already set here.
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        sectionsList.setHasFixedSize(false);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        generateIdButton.setOnClickListener(this);
        scanIdButton.setOnClickListener(this);
        attachFileButton.setOnClickListener(this);
        // Next starts disabled and greyed out.
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.black1));
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Runs after all views are bound, because both the online and offline paths change their
        // visibility.
        refreshData();
        slumGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The health-worker block is shown only for the hcw choice, and the Next check
                // requires its profession and ward fields only in that case.
                hcwInfoLayout.setVisibility(checkedId == R.id.hcw ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Handed to SectionAdapter when it is first created; final, so the adapter and activity keep
     * the same list.
     */
    public final ArrayList<Marker> sectionItems = new ArrayList<>();

    /**
     * Though static, it writes the activity's organizationId and surveyPayload and returns the
     * payload. Bill lines come from selectedTests, and ward and area from the form answers when
     * form is not null.
     */
    public static JSONObject buildSurveyJson(CovidQuestionnaire activity, Bundle extras, int patientId, JSONObject form) {
        try {
            // If the organization lookup throws, for example on a null organization,
            // organizationId keeps its previous value, initially "0".
            activity.organizationId = String.valueOf(activity.dataStore.getOrganization().orgId);
        } catch (Exception e) {
        }
        try {
            activity.surveyPayload = new JSONObject();
            JSONArray testsList = new JSONArray();
            float billTotal = 0F;
            activity.surveyPayload.put("fullName", extras.getString("patientName"));
            activity.surveyPayload.put("patientId", patientId);
            // The bill is a credit bill with zero advance, additional and concession amounts.
            activity.surveyPayload.put("advanceAmount", "0");
            activity.surveyPayload.put("additionalAmnt", "0");
            activity.surveyPayload.put("concessionAmnt", "0");
            activity.surveyPayload.put("paymentMode", "CREDIT");
            activity.surveyPayload.put("organizationId", activity.organizationId);
            // With a null form these keys are skipped; with a form lacking ward or area, optString
            // gives null and the put drops the key.
            if (form != null) {
                activity.surveyPayload.put("orgName", form.optString("ward", null));
                activity.surveyPayload.put("referral", form.optString("area", null));
            }
            activity.surveyPayload.put("referralId", "");
            // Uses the email extra when it is non-empty; otherwise the comment is "Health Post".
            activity.surveyPayload.put("comment", (extras.getString("email") != null && !TextUtils.isEmpty(extras.getString("email"))) ? extras.getString("email") : "Health Post");
            for (CovidTest testModel : activity.selectedTests) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The bill total is the sum of each selected test's amount, each at quantity
                    // 1. For example, "500" and "250.5" give 750.5. A non-numeric amount throws
                    // NumberFormatException, which the inner catch takes, so that test is listed
                    // but left out of billTotal.
                    jsonObject.put("testID", testModel.token);
                    jsonObject.put("testName", testModel.userId);
                    jsonObject.put("testQuantity", 1);
                    jsonObject.put("testAmount", testModel.deviceId);
                    // sample_id is sent only when the test's extra holds non-blank text.
                    if (testModel.extra != null && !testModel.extra.trim().isEmpty()) {
                        jsonObject.put("sample_id", testModel.extra);
                    }
                    testsList.put(jsonObject);
                    billTotal += Float.parseFloat(testModel.deviceId);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // If an exception reaches the outer catch, the partly built payload is still returned.
            activity.surveyPayload.put("billTotal", billTotal);
            activity.surveyPayload.put("testList", testsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity.surveyPayload;
    }

    /**
     * Rebuilds the adapter on every call, makes the activity its item listener, and commits the
     * list to preferences so offline refreshData can restore it.
     */
    public final void setTests(ArrayList<CovidTest> testModels) {
        this.testModels = testModels;
        testsAdapter = new CovidItemAdapter(this, testModels);
        testsList.setAdapter(testsAdapter);
        testsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        testsAdapter.listener = this;
        String s = gson.toJson(testModels);
        prefsEditor.putString("testModel", s);
        prefsEditor.commit();
    }

    /**
     * Caches the sections under "COVID_SECTIONS" for the offline path before showing them.
     */
    public void setSections(ArrayList<QuestionnaireSection> sections) {
        this.sections = sections;
        String prefString = gson.toJson(sections);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        sectionsLayout.setVisibility(View.VISIBLE);
        prefsEditor.putString("COVID_SECTIONS", prefString);
        prefsEditor.commit();
        showSections();
    }

    @Override
    public void onFetched(ArrayList<QuestionnaireSection> sections) {
        setSections(sections);
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is created once with the current sections and sectionItems; later calls only ask
     * it to redraw.
     */
    public final void showSections() {
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        sectionsLayout.setVisibility(View.VISIBLE);
        if (sectionsAdapter == null) {
            sectionsAdapter = new SectionAdapter(this, sections, sectionItems);
            sectionsList.setAdapter(sectionsAdapter);
            sectionsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            sectionsAdapter.notifyDataSetChanged();
        }
    }

    public final void refreshData() {
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Online, the questionnaire and the test list are fetched by two separate tasks; whichever
        // finishes first hides the progress bar.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            QuestionnaireTask questionnaireTask = new QuestionnaireTask(getApplicationContext());
            questionnaireTask.listener = this;
            questionnaireTask.execute(new Void[0]);
            // Removing the old listener stops repeated refreshes, such as retries, from leaving
            // more than one listener registered.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new CovidLocationListener(this);
            // A result of 0 is PERMISSION_GRANTED; permission is requested only when neither fine
            // nor coarse location is granted, and request code 1 is handled in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            } else {
                // A minimum time of 0 and distance of 0 ask the network provider for every update
                // it produces.
                locationManager.requestLocationUpdates("network", 0L, 0.0F, locationListener);
            }
            CovidTestListTask covidTestListTask = new CovidTestListTask(getApplicationContext(), new CovidTestListTask.CovidTestListener() {
                @Override
                public void onFetched(ArrayList<CovidTest> testArray) {
                    // When the list is empty, the retry button is shown instead.
                    progressBar.setVisibility(View.GONE);
                    if (testArray != null && testArray.size() > 0) {
                        setTests(testArray);
                        sectionsLayout.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                    } else {
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            });
            covidTestListTask.execute(new Void[0]);
        } else {
            // Offline, the default "[]" yields an empty list, so setTests is skipped and the tests
            // list keeps whatever it had.
            ArrayList<CovidTest> testArray = gson.fromJson(prefs.getString("testModel", "[]"), new TypeToken<ArrayList<CovidTest>>() {
            }.getType());
            if (testArray != null && testArray.size() > 0) {
                setTests(testArray);
            }
            String COVID_SECTIONS = prefs.getString("COVID_SECTIONS", "[]");
            Log.d("DUMP SECTION ELSE", COVID_SECTIONS);
            ArrayList<QuestionnaireSection> sections = gson.fromJson(COVID_SECTIONS, new TypeToken<ArrayList<QuestionnaireSection>>() {
            }.getType());
            // An empty cache leaves this.sections unchanged; showSections still runs, so the
            // layout is shown even with no sections.
            if (sections != null && sections.size() > 0) {
                this.sections = sections;
            }
            showSections();
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.scan_household_id:
                BarcodeScannerDialog scannerDialog = new BarcodeScannerDialog(this, R.style.ScannerDialog);
                // The scanned code is delivered to CovidQuestionnaireResultCallback, which holds
                // this activity.
                scannerDialog.listener = new CovidQuestionnaireResultCallback(this);
                scannerDialog.show();
                break;
            case R.id.q_next:
                boolean valid = false;
                // Extras are re-read from the launching intent on every press.
                extras = getIntent().getExtras();
                if (sectionsAdapter != null) {
                    try {
                        // With nothing checked the group returns -1, and findViewById(-1) returns
                        // null, so getText below throws and the catch skips the rest of the form.
                        RadioButton areaRadio = findViewById(slumGroup.getCheckedRadioButtonId());
                        RadioButton wardRadio = findViewById(wardGroup.getCheckedRadioButtonId());
                        // This is the adapter's own answers object, filled in place; answers then
                        // points at that same object.
                        JSONObject formAnswers = sectionsAdapter.answers;
                        formAnswers.put("fullName", extras.getString("patientName"));
                        formAnswers.put("gender", extras.getString("gender"));
                        formAnswers.put("age", extras.getString("age"));
                        formAnswers.put("camp", campName.getText().toString());
                        formAnswers.put("area", areaRadio.getText().toString());
                        formAnswers.put("ward", wardRadio.getText().toString());
                        // Uses the first selected test's sample id as the household id; with no
                        // selected tests this throws and aborts the form.
                        formAnswers.put("household_id", selectedTests.get(0).extra);
                        formAnswers.put("lattitude", latitude);
                        formAnswers.put("longitude", longitude);
                        formAnswers.put("altitude", altitude);
                        formAnswers.put("accuracy", accuracy);
                        // "Yes" only when the hcw radio button is the checked one.
                        formAnswers.put("is_health_worker", slumGroup.getCheckedRadioButtonId() == R.id.hcw ? "Yes" : "No");
                        // The placeholder entry is sent as an empty string.
                        formAnswers.put("profession", profession == null || profession.equals("Select Profession") ? "" : profession);
                        formAnswers.put("ward_of_residence", hcwWardInput.getText().toString());
                        formAnswers.put("timestamp", AppUtils.currentTimestamp());
                        formAnswers.put("is_consent_form_available", extras.getString("consent_form"));
                        formAnswers.put("mobile", extras.getString("mobile"));
                        String collectedBy = "";
                        try {
                            collectedBy = userType == 1 ? doctorProfile.userName : organization.name;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        formAnswers.put("lab_user_name", collectedBy);
                        // Reached only when every put above succeeded.
                        answers = formAnswers;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill all Sections", Toast.LENGTH_LONG).show();
                }
                // required fields
                if (answers.length() > 0) {
                    // Passes when the health-worker part holds (the choice is not hcw, or a real
                    // profession is chosen and the ward of residence has non-space text other than
                    // "-") and a ward and an area are checked and the camp name is not blank.
                    // Example: hcw checked, profession "DR", ward "  " becomes empty after
                    // removing spaces, so the check fails.
                    if ((slumGroup.getCheckedRadioButtonId() == -1 || slumGroup.getCheckedRadioButtonId() != R.id.hcw || (profession != null && !profession.equals("Select Profession") && !TextUtils.isEmpty(hcwWardInput.getText().toString().replace(" ", "")) && !hcwWardInput.getText().toString().equals("-"))) && (-1 != wardGroup.getCheckedRadioButtonId() && -1 != slumGroup.getCheckedRadioButtonId() && !campName.getText().toString().trim().isEmpty())) {
                        valid = true;
                        // Every selected test needs a non-blank sample id (extra).
                        for (CovidTest test : selectedTests) {
                            if (test.extra == null || test.extra.trim().equals("")) {
                                valid = false;
                                break;
                            }
                        }
                        if (valid) {
                            // required fields in the COVID field survey
                            L0:
                            for (QuestionnaireSection req : sections) {
                                // A field whose flag is false is checked against the answers by
                                // its bookingId; a field whose flag is true is checked inside each
                                // symptom entry.
                                for (QuestionnaireField role : req.roles) {
                                    if (!role.flag) {
                                        // Without both time and testDetails the field is always
                                        // required: its key must be present with non-blank text.
                                        if (role.time == null || role.testDetails == null) {
                                            if (!answers.has(role.bookingId) || answers.optString(role.bookingId, "").trim().isEmpty()) {
                                                valid = false;
                                                break L0;
                                            }
                                        } else {
                                            // Otherwise it is required only when the sibling field
                                            // whose bookingId equals time has an answer listed in
                                            // testDetails. Example: time "q3", testDetails
                                            // ["Yes"], answer q3 = "Yes" and no answer for this
                                            // field gives invalid.
                                            for (QuestionnaireField val : req.roles) {
                                                if (role.time.equals(val.bookingId)) {
                                                    JSONArray dependsOnValues;
                                                    int i = 0;
                                                    for (dependsOnValues = role.testDetails; i < dependsOnValues.length(); ++i) {
                                                        try {
                                                            // String.equals against the array element matches
                                                            // only a string element, so a numeric 1 in
                                                            // testDetails never matches the answer "1".
                                                            if (answers.has(val.bookingId) && answers.getString(val.bookingId).equals(dependsOnValues.get(i))) {
                                                                if (!answers.has(role.bookingId) || answers.optString(role.bookingId, "").trim().isEmpty()) {
                                                                    valid = false;
                                                                    break L0;
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                try {
                                    // A missing or non-object "symptoms" answer fails at once.
                                    JSONObject symptoms = answers.optJSONObject("symptoms");
                                    if (symptoms == null) {
                                        valid = false;
                                        break L0;
                                    }
                                    for (Iterator<String> keys = symptoms.keys(); keys.hasNext(); ) {
                                        final String symptom = keys.next();
                                        if (symptoms.get(symptom) instanceof JSONObject) {
                                            JSONObject symObj = new JSONObject(symptoms.get(symptom).toString());
                                            symObj = new JSONObject(symptoms.get(symptom).toString());
                                            // Every symptom entry that is an object must hold this
                                            // field's key; entries that are not objects are
                                            // skipped, and the toast names the first symptom
                                            // missing it.
                                            if (!symObj.has(role.bookingId)) {
                                                valid = false;
                                                Toast.makeText(getApplicationContext(), String.format("Missing data for %s", symptom), Toast.LENGTH_LONG).show();
                                                break L0;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception here leaves valid as it was and carries on with
                                    // the remaining fields.
                                    e.printStackTrace();
                                }
                            }
                                }
                            }
                        }
                    } else {
                        // Required inputs outside the sections are missing.
                        valid = false;
                    }
                } else {
                    // No answers were ever built, for example because the adapter is absent or a
                    // put threw.
                    valid = false;
                }
                if (valid) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Confirmation");
                    alertDialog.setMessage("Do you want to submit survey?");
                    // Only a Yes answer goes on to SubmitSurveyListener; No just closes the
                    // dialog.
                    alertDialog.setPositiveButton("Yes", new SubmitSurveyListener(this));
                    alertDialog.setNegativeButton("No", null);
                    alertDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please complete all sections", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.retry:
                // Repeats the full load, choosing the online or offline path again.
                refreshData();
                break;
            case R.id.attach_file:

                // A result of 0 is PERMISSION_GRANTED; camera, read and write storage must all be
                // granted before the picker opens with request code 12.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    startActivityForResult(ImagePickerUtils.createImagePickerIntent(getApplicationContext()), 12);
                } else {
                    // onRequestPermissionsResult acts only on request code 1, so after granting
                    // these the user taps attach again to open the picker.
                    requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Code 12 is the image-picker request; the result code is stored even when no data comes
        // back.
        if (requestCode == 12) {
            this.resultCode = resultCode;
            if (resultIntent != null) {
                this.resultIntent = resultIntent;
                // Decodes the picked image from the stored result code and intent.
                Bitmap bitmap = ImagePickerUtils.getImageFromResult(getApplicationContext(), this.resultCode, this.resultIntent);
                ImagePreviewDialog dialog = new ImagePreviewDialog(this, R.style.ScannerDialog);
                dialog.setPreviewBitmap(bitmap);
                String.format("%s.jpg", "");
                // The dialog's preview handler gets this activity and its upload handler gets both
                // this activity and the dialog.
                dialog.previewListener = new CovidQuestionnaireListener(this);
                dialog.uploadListener = new CovidFileSelectListener(this, dialog);
                dialog.show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from refreshData; on a grant it registers the listener created there with
        // the network provider.
        if (requestCode == 1) {
            // Only the first result, fine location, is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, locationListener);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 yields the placeholder, which the Next check and the form treat as no
        // profession.
        profession = professionOptions[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // A null profession fails the health-worker check when hcw is chosen.
        profession = null;
    }

    // hides the next button while the keyboard shrinks the layout
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Holds the negated content height seen on the last layout pass, starting at 0.
        public int previousHeight;

        @Override
        public void onGlobalLayout() {
            // Example: content height 1800 gives -1800, which is below the starting 0, so Next is
            // shown; if the height then drops to 1000, -1000 is above -1800 and Next is hidden.
            int heightDiff = 0 - getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
            if (previousHeight != heightDiff) {
                if (previousHeight < heightDiff) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                previousHeight = heightDiff;
            }
        }
    };

    /**
     * An inner class, so CovidQuestionnaire.this gives the enclosing activity, which the retry
     * tasks use as their context.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public CovidQuestionnaire questionnaire = CovidQuestionnaire.this;
        /**
         * All stored dumps loaded for the current sync run.
         */
        public JSONArray pendingSurveys = null;
        /**
         * Set when a sync starts and cleared only when a broadcast finds no connected network, so
         * further connected broadcasts do not restart the sync.
         */
        public boolean syncing = false;

        public ConnectivityReceiver() {
            new Handler();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] infoList = cm.getAllNetworkInfo();
                if (infoList != null) {
                    // The first connected network found starts the sync, unless one is already
                    // running, and then ends the method.
                    for (int i = 0; i < infoList.length; ++i) {
                        if (infoList[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!this.syncing) {
                                this.syncing = true;
                                DatabaseHelper dataStore = new DatabaseHelper(context);
                                this.pendingSurveys = dataStore.getSurveyDumps();
                                Handler h = new Handler();
                                // Every dump is handled on its own; a JSON error in one is logged
                                // and the loop moves to the next.
                                for (int index = 0; index < this.pendingSurveys.length(); ++index) {
                                    try {
                                        JSONObject dumpObj = this.pendingSurveys.getJSONObject(index);
                                        // A missing failed_step reads as 0, so such a dump is
                                        // retried from registration.
                                        int failedStep = dumpObj.optInt("failed_step");
                                        final int Id = dumpObj.optInt("Id");
                                        String encodedDump = dumpObj.optString("survey_dump", "{}");
                                        String surveyDumpKey = AppUtils.surveyDumpKey;
                                        // The Base64 text, decoded with default flags as UTF-8, is
                                        // JSON that may hold "registration", "billing" and
                                        // "survey_dump" objects.
                                        JSONObject data = new JSONObject(new String(Base64.decode(encodedDump, 0), StandardCharsets.UTF_8));
                                        Log.d("DATA DUMP", dumpObj.toString());
                                        // Step 2: only the bill is retried, and only if a billing
                                        // object is present.
                                        if (failedStep == 2) {
                                            JSONObject billingObj = data.optJSONObject("billing");
                                            if (billingObj != null) {
                                                // Bill Failed Scenario
                                                BillResponseHandler billCallback = new BillResponseHandler(this, dataStore, Id);
                                                CreateBillTask billTask = new CreateBillTask(CovidQuestionnaire.this, billingObj, billCallback);
                                                billTask.execute(new Void[0]);
                                            }
                                        } else if (failedStep == 1) {
                                            // Step 1: registration is done, so its patientId is
                                            // reused to resend the survey; the callback then gets
                                            // the billing object for the bill.
                                            JSONObject regObj = data.optJSONObject("registration");
                                            JSONObject billingObj = data.optJSONObject("billing");
                                            JSONObject surveyObj = data.optJSONObject("survey_dump");
                                            if (regObj != null && surveyObj != null && billingObj != null) {
                                                // optInt gives 0 when the registration lacks
                                                // patientId.
                                                final int patient_code = regObj.optInt("patientId");
                                                SurveyStoreCallback surveyStoreCallback = new SurveyStoreCallback(this, billingObj, patient_code, dataStore, Id);
                                                SurveySubmitTask surveyStoreTask = new SurveySubmitTask(getApplicationContext(), patient_code, surveyObj, surveyStoreCallback);
                                                surveyStoreTask.execute(new Void[0]);
                                            }
                                        } else if (failedStep == 0) {
                                            // Step 0: registration is retried first; its callback
                                            // gets the survey and billing objects for the later
                                            // steps, and the survey may be null here.
                                            JSONObject regObj = data.optJSONObject("registration");
                                            JSONObject billingObj = data.optJSONObject("billing");
                                            JSONObject surveyObj = data.optJSONObject("survey_dump");
                                            Log.d("SURVEY", String.valueOf(surveyObj));
                                            if (regObj != null && billingObj != null) {
                                                RegistrationRetryCallback callback = new RegistrationRetryCallback(this, surveyObj, billingObj, dataStore, Id);
                                                FormSubmitTask registrationTask = new FormSubmitTask(CovidQuestionnaire.this, regObj, callback);
                                                registrationTask.execute(new Void[0]);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Reached after any connected network, so the offline toast and the
                            // syncing reset below run only when none is connected.
                            return;
                        }
                    }
                }
            }
            Toast.makeText(context, "You are not connected to Internet!", Toast.LENGTH_SHORT).show();
            // Clearing the flag lets the next connected broadcast start a new sync.
            this.syncing = false;
        }
    }
}
