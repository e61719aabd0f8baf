/*
 * Builds a patient registration form inside a fragment, fills its dropdowns from the local
 * database and stored preferences, and sends the new patient to the server. onCreateView binds the
 * views, reads lab settings, resolves the lab id and attaches listeners. The date picker derives
 * the age and a UTC ISO birth date, and the area field fetches place suggestions over HTTPS as the
 * user types. submitPatient copies collected values into the shared patientJson and starts
 * SavePatientTask, which resolves organization and referral ids, posts the JSON, stores the result
 * in the registration preferences and calls back the host through RegistrationListener.
 * SaveReferralTask and SaveOrganizationTask post a new referral or organization, record it locally
 * and reload the matching dropdown.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Contact;
import app.util.ApiClient;
import app.util.AppUtils;
import app.common.DialogUtil;

import com.velvavel.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RegisterPatientFragment extends Fragment {

    /**
     * Order matters: selectTitle maps a title string to an index in this array, so Mr. is 0 and
     * the B/O entry at 7 is also where any unmatched title lands.
     */
    public static final String[] TITLES = new String[8];

    static {
        TITLES[0] = "Mr.";
        TITLES[1] = "Mrs.";
        TITLES[2] = "Ms.";
        TITLES[3] = "Master";
        TITLES[4] = "Miss";
        TITLES[5] = "Smt.";
        TITLES[6] = "Dr.";
        TITLES[7] = "Baby or Just Born (B/O)";
    }

    public Context context;
    public AutoCompleteTextView areaField, referralField, organizationField;

    public LinearLayout billingLayout;
    public Button addReferralButton;
    public Button addOrganizationButton;
    public Button dobButton;
    public RadioButton maleRadio, femaleRadio, otherRadio;

    public TextView mobileLabel, nameLabel, emailLabel, ageLabel, areaLabel, addReferralText, addOrganizationText;
    public LinearLayout addOrgLayout;
    public EditText numberField, nameField, emailField, ageField, extraEditText1, extraEditText2, extraEditText3, extraEditText4, extraEditText5, extraEditText6, extraEditText7;
    /**
     * Built in the constructor; on each pick it fills dateText, dob, ageYears and dobIso and locks
     * the age field.
     */
    public DatePickerDialog.OnDateSetListener dateListener;
    /**
     * selectedReferralId holds a referral name, not an id: loadReferrals puts the first listed
     * name here and SavePatientTask resolves it through getReferralDocId. orgId and referralId
     * come from preferences when the view is created.
     */
    public String selectedReferralId, orgId, referralId, dateText, selectedOrgName, selectedReferralName;
    /**
     * collectionCenterFlag defaults to 3 when the preference is missing. Only 0 loads
     * organizations and, together with orgFlag 1, shows the add-organization row. A value of 1
     * makes registration fall back to the local organization's id.
     */
    public int collectionCenterFlag, orgFlag;
    public SharedPreferences prefs, patientPrefs;
    public List<Contact> suggestions;
    /**
     * ageYears is 0 until a birth date is picked; userId is the lab id resolved in onCreateView
     * and scopes the organization and referral lookups.
     */
    public int ageYears = 0, userId;
    public Date dob;
    /**
     * Stays empty until a date is picked, so submitPatient then sends an empty dob.
     */
    public String dobIso = "";
    /**
     * Form values that submitPatient copies into patientJson and SavePatientTask stores after a
     * successful save; this class's own methods only read them.
     */
    public String age, gender, designation, patientType, email, fullName, mobile;
    /**
     * One object is reused for every submit, so keys put by an earlier submit, such as mobile and
     * patientType, stay in it when a later submit skips them.
     */
    public JSONObject patientJson = new JSONObject();
    /**
     * patientId is filled from the server reply; registrationMode 0 is the only mode in which
     * submitPatient writes mobile and patientType.
     */
    public int patientId, registrationMode = 0;

    public RegisterPatientFragment() {
        this.dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @TargetApi(16)
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero based, so March arrives as 2 and is shown and parsed
                // as 3.
                int displayMonth = month + 1;
                // No zero padding: 7 March 2001 gives dateText 2001-3-7 and shownDate 7-3-2001,
                // and the parse below still accepts the single digits.
                RegisterPatientFragment.this.dateText = year + "-" + displayMonth + "-" + dayOfMonth;
                String shownDate = dayOfMonth + "-" + displayMonth + "-" + year;
                RegisterPatientFragment.this.dobButton.setText(shownDate);
                try {
                    // Parsed with the default locale and time zone, so dob is local midnight of
                    // the chosen day.
                    RegisterPatientFragment.this.dob = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(RegisterPatientFragment.this.dateText.concat(" 00:00:00"));
                    Date today = new Date();
                    RegisterPatientFragment.this.ageYears = calculateAge(RegisterPatientFragment.this.dob, today);
                    RegisterPatientFragment.this.ageField.setText("" + RegisterPatientFragment.this.ageYears);
                    TimeZone utc = TimeZone.getTimeZone("UTC");
                    // Formatted in UTC from local midnight, so in a zone ahead of UTC the text
                    // moves to the previous day: 7 March 2001 at +05:30 becomes
                    // 2001-03-06T18:30:00Z.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    isoFormat.setTimeZone(utc);
                    RegisterPatientFragment.this.dobIso = isoFormat.format(RegisterPatientFragment.this.dob);
                    // The age now follows the date of birth
                    RegisterPatientFragment.this.ageField.setEnabled(false);
                } catch (ParseException exception) {
                    // A failed parse leaves dob, ageYears and dobIso at their previous values and
                    // the age field as it was.
                    exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
    }

    /**
     * Unchecks both other buttons and checks the chosen one, so three buttons act as exclusive
     * without a RadioGroup. The chosen button is returned for chaining.
     */
    public RadioButton selectRadio(RadioButton first, RadioButton second, RadioButton selected) {
        first.setChecked(false);
        second.setChecked(false);
        selected.setChecked(true);
        return selected;
    }

    /**
     * True when DialogUtil.textLength reports zero for the field; SavePatientTask uses it on the
     * organization and referral fields, which are EditText subclasses.
     */
    public final boolean isEmpty(EditText etText) {
        return DialogUtil.textLength(etText) == 0;
    }

    /**
     * Fills only the organization dropdown with the names stored for this lab. It runs at view
     * creation when collectionCenterFlag is 0 and again after a new organization is saved, and
     * needs userId to be set first.
     */
    public void loadOrganizations() {
        String[] names = this.database.getOrgNames(this.userId);
        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout, names);
        fieldAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        this.organizationField.setAdapter(fieldAdapter);
    }

    /**
     * Matches the title against exact spellings, with or without the dot and with a lower or
     * capital first letter, then selects that index in the title spinner. Any other text,
     * including MR or the B/O entry, lands on index 7.
     */
    public void selectTitle(String title) {
        Spinner spinner;
        int position;
        if (!title.equals("Mr.") && !title.equals("Mr") && !title.equals("mr.") && !title.equals("mr")) {
            if (!title.equals("Mrs.") && !title.equals("Mrs") && !title.equals("mrs.") && !title.equals("mrs")) {
                if (!title.equals("Ms.") && !title.equals("Ms") && !title.equals("ms.") && !title.equals("ms")) {
                    if (!title.equals("master") && !title.equals("Master")) {
                        if (!title.equals("miss") && !title.equals("Miss")) {
                            if (!title.equals("Smt.") && !title.equals("Smt") && !title.equals("smt.") && !title.equals("smt")) {
                                if (!title.equals("Dr.") && !title.equals("Dr") && !title.equals("dr.") && !title.equals("dr")) {
                                    spinner = genderSpinner;
                                    position = 7;
                                } else {
                                    spinner = genderSpinner;
                                    position = 6;
                                }
                            } else {
                                spinner = genderSpinner;
                                position = 5;
                            }
                        } else {
                            spinner = genderSpinner;
                            position = 4;
                        }
                    } else {
                        spinner = genderSpinner;
                        position = 3;
                    }
                } else {
                    spinner = genderSpinner;
                    position = 2;
                }
            } else {
                spinner = genderSpinner;
                position = 1;
            }
        } else {
            spinner = genderSpinner;
            position = 0;
        }
        spinner.setSelection(position);
    }

    /**
     * Same exclusive-check scheme as selectRadio, spread over seven patient type buttons.
     */
    public RadioButton selectTypeRadio(RadioButton first, RadioButton second, RadioButton third, RadioButton fourth, RadioButton fifth, RadioButton sixth, RadioButton selected) {
        first.setChecked(false);
        second.setChecked(false);
        third.setChecked(false);
        fourth.setChecked(false);
        fifth.setChecked(false);
        sixth.setChecked(false);
        selected.setChecked(true);
        return selected;
    }

    /**
     * Loads referral names for this lab into the referral field. The first name, if any, becomes
     * selectedReferralId, which SavePatientTask uses when the field is left empty and no
     * referralId preference exists. With no names, selectedReferralId keeps its previous value.
     */
    public void loadReferrals() {
        String[] names = this.database.getReferralDocNames(this.userId);
        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout, names);
        fieldAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        this.referralField.setAdapter(fieldAdapter);
        if (names.length > 0) {
            this.selectedReferralId = (String) fieldAdapter.getItem(0);
        }
    }

    /**
     * Adapter for the area field; each filter pass replaces its list with descriptions from
     * getPlaceAutoComplete.
     */
    public class PlaceAutoCompleteAdapter extends ArrayAdapter implements Filterable {

        /**
         * Assigned on each filter pass; count and items come from this list rather than from the
         * ArrayAdapter's own storage.
         */
        public ArrayList<String> suggestionList;

        public PlaceAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public int getCount() {
            return this.suggestionList.size();
        }

        public Object getItem(int position) {
            return this.suggestionList.get(position);
        }

        public Filter getFilter() {
            return new Filter() {
                // Filter runs this on a worker thread, so the blocking HTTPS request in
                // getPlaceAutoComplete stays off the main thread. A null constraint returns empty
                // results and leaves suggestionList unchanged.
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null) {
                        PlaceAutoCompleteAdapter.this.suggestionList = RegisterPatientFragment.this.getPlaceAutoComplete(constraint.toString());
                        results.values = PlaceAutoCompleteAdapter.this.suggestionList;
                        results.count = PlaceAutoCompleteAdapter.this.suggestionList.size();
                    }
                    return results;
                }

                public void publishResults(CharSequence constraint, FilterResults results) {
                    // No results tells the view its data is gone; otherwise it redraws with the
                    // new list.
                    if (results == null || results.count <= 0) {
                        PlaceAutoCompleteAdapter.this.notifyDataSetInvalidated();
                    } else {
                        PlaceAutoCompleteAdapter.this.notifyDataSetChanged();
                    }
                }
            };
        }
    }

    /**
     * Sends the typed text to the place autocomplete web service, limited to India by
     * components=country:in. It reads the whole reply and turns each prediction into a Contact in
     * the shared suggestions list. The return value holds only the descriptions, in the same order
     * as suggestions, so one list position maps to both.
     */
    public ArrayList<String> getPlaceAutoComplete(String input) {
        String data;
        try {
            StringBuilder jsonResults = new StringBuilder();
            try {
                // URLEncoder turns spaces into plus signs and escapes other characters, so input
                // such as MG Road is sent as MG+Road.
                URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input="
                        + URLEncoder.encode(input, "UTF-8"));
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Reads in 1024-character chunks until read returns -1. The reader is closed by
                // try-with-resources, and the connection is disconnected even when reading fails.
                try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {
                    char[] readBuffer = new char[1024];
                    while (true) {
                        int read = in.read(readBuffer);
                        if (read == -1) {
                            break;
                        }
                        jsonResults.append(readBuffer, 0, read);
                    }
                } finally {
                    conn.disconnect();
                }
                data = jsonResults.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On a network or read failure data becomes empty; parsing it below throws and is
                // caught, so suggestions end up cleared and an empty list is returned.
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        try {
            // Cleared before parsing so results from an earlier query never mix with this one.
            this.suggestions.clear();
            // Only status OK is parsed; any other status leaves suggestions empty.
            if (!(data == null || !new JSONObject(data).getString("status").equals("OK"))) {
                JSONArray predictions = new JSONObject(data).getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    JSONObject suggestJsonObject = predictions.getJSONObject(i);
                    Contact suggestContact = new Contact();
                    // The Contact fields are reused: phone holds the full description, first holds
                    // the first term and last holds the second-to-last term.
                    suggestContact.phone = suggestJsonObject.getString("description");
                    JSONArray terms = suggestJsonObject.getJSONArray("terms");
                    suggestContact.first = terms.getJSONObject(0).getString("value");
                    // Needs at least three terms: for Andheri, Mumbai, Maharashtra, India, first
                    // is Andheri and last is Maharashtra. With two terms last is not set.
                    if (terms.length() > 2) {
                        suggestContact.last = terms.getJSONObject(terms.length() - 2).getString("value");
                    }
                    this.suggestions.add(suggestContact);
                }
                // The click handler is attached again after each successful parse and is given the
                // fragment.
                this.areaField.setOnItemClickListener(new ItemClickHandler(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> logList = new ArrayList<>(this.suggestions.size());
        for (int i = 0; i < this.suggestions.size(); i++) {
            logList.add(this.suggestions.get(i).phone);
        }
        return logList;
    }

    // Whole years between the two dates
    public static int calculateAge(Date birthDate, Date currentDate) {
        // One year is taken off while the birthday is still ahead in the current year. Born on March 7, the result on March 6
        // twenty-three years later is 22, and on March 7 it is 23.
        Calendar dob = Calendar.getInstance(Locale.getDefault());
        dob.setTime(birthDate);
        // Both calendars use the default time zone.
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.setTime(currentDate);
        int age2 = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Only month and day decide the decrement. A birth date later than currentDate gives a
        // negative result, and a 29 February birthday counts as not yet reached on 28 February of
        // a non-leap year.
        if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH) || (dob.get(Calendar.MONTH) == today.get(Calendar.MONTH) && dob.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            age2--;
        }
        return age2;
    }

    /**
     * Static entry point that takes the fragment instance. It clears any error on the mobile field
     * and copies the collected values into patientJson, with patientId empty for a new patient and
     * dob as the UTC ISO string, then starts SavePatientTask. A JSONException stops it before the
     * task starts.
     */
    public static void submitPatient(RegisterPatientFragment activity) {
        activity.numberField.setError(null);
        try {
            if (activity.registrationMode == 0) {
                activity.patientJson.put("mobile", activity.mobile);
                activity.patientJson.put("patientType", activity.patientType);
            }
            activity.patientJson.put("email", activity.email);
            activity.patientJson.put("designation", activity.designation);
            activity.patientJson.put("fullName", activity.fullName);
            activity.patientJson.put("age", activity.age);
            activity.patientJson.put("gender", activity.gender);
            activity.patientJson.put("area", activity.area);
            activity.patientJson.put("city", activity.city);
            activity.patientJson.put("patientId", "");
            activity.patientJson.put("dob", activity.dobIso);
            // The task is created through the fragment instance because it is an inner class. Its
            // onPreExecute runs after this JSON is built, so the organization and referral ids it
            // resolves are not part of this payload.
            activity.new SavePatientTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defaultRegNumber is read from preferences at view creation; area and city start empty and go
     * into patientJson and the saved PatientArea.
     */
    public String defaultRegNumber = "";
    public String area = "", city = "";
    /**
     * Opened in onCreateView; every lookup and insert for labs, organizations and referrals goes
     * through it.
     */
    public DatabaseHelper database;
    /**
     * Replaced by getDeveloper(1) in onCreateView; its caption serves as the API token and as the
     * key for the multicenter lab lookup.
     */
    public Badge session;

    public RadioButton directRadio;
    public RadioButton indirectRadio;
    public RadioButton opdRadio;
    public RadioButton ipdRadio;
    public RadioButton mainLabRadio, babyRadio, healthCampRadio;

    public View view;

    /**
     * Holds the TITLES list and is the spinner that selectTitle positions.
     */
    public Spinner genderSpinner;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts as View.VISIBLE, which is 0, for the add-organization row.
        int i = 0;
        this.view = inflater.inflate(R.layout.fragment_register_new_patient, container, false);
        this.context = getActivity();
        this.database = new DatabaseHelper(this.context);
        // Overwritten at once by the database row below.
        this.session = new Badge();

        this.session = this.database.getDeveloper(1);
        this.prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        this.patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.registrationPreferencesName, Context.MODE_PRIVATE);

        this.collectionCenterFlag = this.prefs.getInt("isCollectionCenter", 3);
        this.defaultRegNumber = this.prefs.getString("DefaultRegistrationNumber", "");
        this.orgId = this.prefs.getString("orgId", "");
        this.referralId = this.prefs.getString("referralId", "");
        this.prefs.getString("labName", "");
        this.prefs.getInt("isFinanceManager", 0);
        this.orgFlag = this.prefs.getInt("orgFlag", 0);
        this.prefs.getString("userName", "");
        // A setup with multicenter labs resolves the id from the session token; otherwise the
        // local organization's labId is used. This must come before loadReferrals and
        // loadOrganizations, which filter by userId.
        this.userId = this.database.hasMulticenterLabs() ? this.database.getMulticenterLabId(this.session.caption) : this.database.getOrganization().labId;

        // The keyboard stays closed when the form opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.suggestions = new ArrayList();
        this.numberField = (EditText) this.view.findViewById(R.id.editTextPatientNumber);
        this.nameField = (EditText) this.view.findViewById(R.id.editTextPatientName);
        this.emailField = (EditText) this.view.findViewById(R.id.editTextPatientEmail);
        this.ageField = (EditText) this.view.findViewById(R.id.editTextPatientAge);

        this.areaField = (AutoCompleteTextView) this.view.findViewById(R.id.editTextPatientArea);
        // Suggestions start from the first typed character, so each keystroke can trigger a
        // network lookup.
        this.areaField.setThreshold(1);
        this.referralField = (AutoCompleteTextView) this.view.findViewById(R.id.editTextAddReferral);
        this.organizationField = (AutoCompleteTextView) this.view.findViewById(R.id.editTextAddOrganization);

        this.mobileLabel = (TextView) this.view.findViewById(R.id.txtMobileNumber);
        this.nameLabel = (TextView) this.view.findViewById(R.id.txtName);
        this.emailLabel = (TextView) this.view.findViewById(R.id.txtEmail);

        this.ageLabel = (TextView) this.view.findViewById(R.id.txtAge);
        this.areaLabel = (TextView) this.view.findViewById(R.id.txtArea);
        this.addReferralText = (TextView) this.view.findViewById(R.id.txtAddReferral);
        this.addOrganizationText = (TextView) this.view.findViewById(R.id.txtAddOrganization);
        TextView addMoreText = (TextView) this.view.findViewById(R.id.txtAddMore);
        this.billingLayout = (LinearLayout) this.view.findViewById(R.id.billingLayout);
        LinearLayout addReferred = (LinearLayout) this.view.findViewById(R.id.layoutAddReferral);

        this.addOrgLayout = (LinearLayout) this.view.findViewById(R.id.layoutAddOrg);
        this.dobButton = (Button) this.view.findViewById(R.id.btnPatientDOB);
        this.addReferralButton = (Button) this.view.findViewById(R.id.btnAddReferralName);
        this.addOrganizationButton = (Button) this.view.findViewById(R.id.btnAddOrganizationName);

        this.maleRadio = (RadioButton) this.view.findViewById(R.id.radioMale);
        this.femaleRadio = (RadioButton) this.view.findViewById(R.id.radioFemale);
        this.otherRadio = (RadioButton) this.view.findViewById(R.id.radioOther);

        this.genderSpinner = (Spinner) this.view.findViewById(R.id.patientGenderSpinner);

        this.progressBar = (ProgressBar) this.view.findViewById(R.id.progressRegistration);
        this.progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);

        // Each filter pass of this adapter calls getPlaceAutoComplete.
        this.areaField.setAdapter(new PlaceAutoCompleteAdapter(getActivity(), R.layout.autocomplete_list_item));

        // Built on the application context; selectTitle relies on its positions matching the
        // TITLES indexes.
        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinnerlayout, TITLES);
        fieldAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        this.genderSpinner.setAdapter(fieldAdapter);
        this.genderSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Organizations can only be added by a main lab with the organization flag
        if (this.collectionCenterFlag != 0 || this.orgFlag != 1) {
            // 8 is View.GONE, which hides the add-organization row.
            i = 8;
        }
        this.addOrgLayout.setVisibility(i);
        this.maleRadio.setOnClickListener(new MaleGenderClickListener(this));
        this.femaleRadio.setOnClickListener(new FemaleGenderClickListener(this));
        this.otherRadio.setOnClickListener(new OtherGenderClickListener(this));

        // Runs after userId is known. Organizations load only when collectionCenterFlag is 0, the
        // same condition the visibility rule above needs.
        loadReferrals();
        if (this.collectionCenterFlag == 0) {
            loadOrganizations();
        }
        this.nameField.setOnFocusChangeListener(new PanelNameFocusListener(this));
        this.numberField.setOnFocusChangeListener(new MobileLabelFocusListener(this));
        this.ageField.setOnFocusChangeListener(new AgeLabelFocusListener(this));
        this.areaField.setOnFocusChangeListener(new AreaLabelFocusListener(this));
        this.organizationField.setOnFocusChangeListener(new OrganizationLabelFocusListener(this));
        this.referralField.setOnFocusChangeListener(new FocusColorListener(this));
        this.emailField.setOnFocusChangeListener(new NameFocusListener(this));

        this.emailField.setOnEditorActionListener(new NextFocusListener(this));
        this.dobButton.setOnClickListener(new DatePickerClickListener(this));
        // The same views found earlier are fetched again before their click listeners are set.
        this.addReferralButton = (Button) this.view.findViewById(R.id.btnAddReferralName);
        this.addOrganizationButton = (Button) this.view.findViewById(R.id.btnAddOrganizationName);
        this.addReferralButton.setOnClickListener(new AddReferralClickListener(this));
        this.addOrganizationButton.setOnClickListener(new AddOrganizationClickListener(this));

        this.directRadio = (RadioButton) this.view.findViewById(R.id.radioDirect);
        this.indirectRadio = (RadioButton) this.view.findViewById(R.id.radioIndirect);
        this.opdRadio = (RadioButton) this.view.findViewById(R.id.radioOPD);
        this.ipdRadio = (RadioButton) this.view.findViewById(R.id.radioIPD);
        this.mainLabRadio = (RadioButton) this.view.findViewById(R.id.radioMainLab);
        this.babyRadio = (RadioButton) this.view.findViewById(R.id.radioBaby);
        this.healthCampRadio = (RadioButton) this.view.findViewById(R.id.radioHealthCamp);

        this.directRadio.setOnClickListener(new DirectTypeListener(this));
        this.indirectRadio.setOnClickListener(new IndirectTypeListener(this));
        this.opdRadio.setOnClickListener(new OpdTypeListener(this));
        this.ipdRadio.setOnClickListener(new IpdTypeListener(this));

        this.mainLabRadio.setOnClickListener(new MainLabTypeListener(this));
        this.babyRadio.setOnClickListener(new BabyTypeListener(this));
        this.healthCampRadio.setOnClickListener(new HealthCampTypeListener(this));
        // The billing layout carries the submit listener.
        this.billingLayout.setOnClickListener(new RegistrationSubmitListener(this));

        // These views belong to the host activity, not to this fragment's layout, so they are
        // looked up through getActivity and hidden while the form is shown.
        LinearLayout secondaryToolbar = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView txtPatientName = (TextView) getActivity().findViewById(R.id.txtPatientName);

        secondaryToolbar.setVisibility(View.GONE);
        txtPatientName.setVisibility(View.GONE);
        return this.view;
    }

    /**
     * The host activity implements this; it is called once a patient save returns code 200.
     */
    public interface RegistrationListener {
        void onPatientSaved();
    }

    /**
     * Runs one registration. onPreExecute shows progress and resolves ids on the main thread,
     * doInBackground posts, and onPostExecute handles the reply on the main thread. The
     * constructor is private, yet the enclosing fragment can still create it.
     */
    public class SavePatientTask extends AsyncTask<Void, Integer, Void> {
        public String response;
        public String orgIdValue = "", docIdValue = "";

        private SavePatientTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            RegisterPatientFragment.this.progressBar.setVisibility(View.VISIBLE);
            // With an empty organization field, a collection center (flag 1) uses the local
            // organization's id and any other flag uses the orgId preference. A typed name is
            // looked up only when the flag is 0; for other flags orgIdValue stays empty.
            if (RegisterPatientFragment.this.isEmpty(RegisterPatientFragment.this.organizationField)) {
                this.orgIdValue = RegisterPatientFragment.this.collectionCenterFlag == 1 ? String.valueOf(RegisterPatientFragment.this.database.getOrganization().orgId) : RegisterPatientFragment.this.orgId;
            } else if (RegisterPatientFragment.this.collectionCenterFlag == 0) {
                RegisterPatientFragment.this.selectedOrgName = RegisterPatientFragment.this.organizationField.getText().toString();
                this.orgIdValue = RegisterPatientFragment.this.database.getOrgIdByName(RegisterPatientFragment.this.selectedOrgName);
            }
            // With an empty referral field, the referralId preference wins when non-empty,
            // otherwise the first listed name from loadReferrals is looked up. A typed name is
            // looked up by its exact text, and that text is kept for docName.
            if (RegisterPatientFragment.this.isEmpty(RegisterPatientFragment.this.referralField)) {

                 this.docIdValue = !RegisterPatientFragment.this.referralId.equals("") ? RegisterPatientFragment.this.referralId : RegisterPatientFragment.this.database.getReferralDocId(RegisterPatientFragment.this.selectedReferralId);
            } else {
                RegisterPatientFragment.this.selectedReferralName = RegisterPatientFragment.this.referralField.getText().toString();
                this.docIdValue = RegisterPatientFragment.this.database.getReferralDocId(RegisterPatientFragment.this.selectedReferralName);
            }
        }

        public Void doInBackground(Void... voids) {
            try {
                Map<String, String> map = new HashMap();
                // The token is the session caption, data is the patient JSON as a string, and
                // version is the app version written as a decimal integer.
                map.put("token", RegisterPatientFragment.this.session.caption);
                map.put("data", String.valueOf(RegisterPatientFragment.this.patientJson));
                map.put("version", String.format("%d", AppUtils.getAppVersion(RegisterPatientFragment.this.getContext())));
                // response stays null if the post throws, which onPostExecute reports as a generic
                // failure.
                this.response = new ApiClient().post(AppUtils.registrationUrl, map);
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RegisterPatientFragment.this.progressBar.setVisibility(View.GONE);
            Context alert = null;
            try {
                if (this.response != null) {
                    JSONObject object = new JSONObject(this.response);
                    // Only code 200 counts as success and any other code shows the 500 message. A
                    // reply that is not JSON or lacks these keys is only logged, with no message
                    // shown.
                    if (object.getInt("code") == 200) {
                        RegisterPatientFragment.this.patientId = object.getInt("patientId");
                        // Everything the billing step needs is written to the registration
                        // preferences, with FlagLoadBilling set to 1.
                        SharedPreferences.Editor editor = RegisterPatientFragment.this.patientPrefs.edit();
                        editor.putInt("patientId", RegisterPatientFragment.this.patientId);
                        editor.putString("PatientFullName", RegisterPatientFragment.this.fullName);
                        editor.putString("token", RegisterPatientFragment.this.session.caption);
                        editor.putString("docId", this.docIdValue);
                        editor.putString("orgId", this.orgIdValue);
                        editor.putString("PatientAge", RegisterPatientFragment.this.age);
                        editor.putString("PatientGender", RegisterPatientFragment.this.gender);
                        editor.putString("PatientContact", RegisterPatientFragment.this.mobile);
                        editor.putString("Email", RegisterPatientFragment.this.email);
                        editor.putString("PatientArea", RegisterPatientFragment.this.area);
                        editor.putString("PatientTitle", RegisterPatientFragment.this.designation);
                        editor.putInt("FlagLoadBilling", 1);
                        // The names are set only by onPreExecute when a name was typed, so the
                        // keys are written only then.
                        if (RegisterPatientFragment.this.selectedReferralName != null) {
                            editor.putString("docName", RegisterPatientFragment.this.selectedReferralName);
                        }
                        if (RegisterPatientFragment.this.selectedOrgName != null) {
                            editor.putString("orgName", RegisterPatientFragment.this.selectedOrgName);
                        }
                        // commit writes synchronously, so the values are on disk before the host
                        // is told the patient was saved.
                        editor.commit();
                        RegisterPatientFragment.this.listener.onPatientSaved();
                        return;
                    }
                    alert = RegisterPatientFragment.this.getActivity().getApplicationContext();
                    Toast.makeText(alert, "500 , Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                alert = RegisterPatientFragment.this.getActivity().getApplicationContext();
                Toast.makeText(alert, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Posts a new referral built from the referral text fields, then stores the returned doctor
     * locally and reloads the referral list.
     */
    public class SaveReferralTask extends AsyncTask<Void, Integer, Void> {
        public String response;
        public JSONObject referralJson;

        public SaveReferralTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            try {
                this.referralJson = new JSONObject();
                // The token travels inside referralData rather than as a separate form field.
                this.referralJson.put("referralName", RegisterPatientFragment.this.referralNameText);
                this.referralJson.put("token", RegisterPatientFragment.this.session.caption);

                this.referralJson.put("referralContact", RegisterPatientFragment.this.referralContactText);
                this.referralJson.put("referralEmail", RegisterPatientFragment.this.referralEmailText);
                this.referralJson.put("referralAddress", RegisterPatientFragment.this.referralAddressText);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public Void doInBackground(Void... voids) {
            try {
                Map<String, String> map = new HashMap();
                map.put("referralData", this.referralJson + "");
                this.response = new ApiClient().post(AppUtils.addDoctorUrl, map);
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                JSONObject object = new JSONObject(this.response);
                int docId = object.getInt("docId");
                String docName = object.getString("docFullName");
                // The stored orgId preference must be numeric; an empty or non-numeric value
                // throws here, and the catch skips the insert, the text update and the reload.
                int orgId = Integer.parseInt(RegisterPatientFragment.this.orgId);
                int labId = RegisterPatientFragment.this.userId;
                RegisterPatientFragment.this.database.insertReferralRow(docId, docName, orgId, labId);
                // Setting the text before reloading keeps the new name in the field, so a later
                // submit resolves it by name.
                RegisterPatientFragment.this.referralField.setText(docName);
                RegisterPatientFragment.this.loadReferrals();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Same flow as SaveReferralTask for organizations: posts the organization text fields, stores
     * the returned id and name for this lab, then reloads the organization list.
     */
    public class SaveOrganizationTask extends AsyncTask<Void, Integer, Void> {
        public String response;
        public JSONObject organizationJson;

        public SaveOrganizationTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            try {
                this.organizationJson = new JSONObject();
                this.organizationJson.put("orgFullName", RegisterPatientFragment.this.orgNameText);
                this.organizationJson.put("token", RegisterPatientFragment.this.session.caption);
                this.organizationJson.put("orgContact", RegisterPatientFragment.this.orgContactText);
                this.organizationJson.put("orgEmail", RegisterPatientFragment.this.orgEmailText);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }

        public Void doInBackground(Void... voids) {
            try {
                Map<String, String> map = new HashMap();
                map.put("organizationData", this.organizationJson + "");
                this.response = new ApiClient().post(AppUtils.addOrganizationUrl, map);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A reply that cannot be parsed, or that lacks orgId or orgFullName, is logged and
                // nothing is stored.
                final JSONObject response = new JSONObject(this.response);
                int orgId = response.getInt("orgId");
                String orgName = response.getString("orgFullName");
                RegisterPatientFragment.this.database.insertOrganizationRow(orgId, orgName, RegisterPatientFragment.this.userId);

                RegisterPatientFragment.this.organizationField.setText(orgName);
                RegisterPatientFragment.this.loadOrganizations();
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement RegistrationListener; otherwise attachment fails
            // with a ClassCastException that carries the context's text.
            this.listener = (RegistrationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

        /**
         * Input for SaveReferralTask and SaveOrganizationTask, read in their onPreExecute, so
         * these must be filled before the task starts.
         */
        public String referralNameText;
        public String referralContactText;
        public String referralEmailText;
        public String referralAddressText;
        public String orgNameText;
        public String orgContactText;
        public String orgEmailText;

        /**
         * Set in onAttach and called by SavePatientTask after a successful save.
         */
        public RegistrationListener listener;
}
