/*
 * Collects a patient's name, age, gender, mobile number, optional email, area and consent, checks
 * them, and starts CovidQuestionnaire with them as intent extras. Typing more than two characters
 * into the mobile field starts a PatientListTask, whose result comes back through
 * onSuggestionsFetched and fills the dropdown. Picking a suggestion fills name, age and gender,
 * and stores the patient's id and designation in fields that onClick reuses only while the name
 * and number still match that pick. The change-code link opens a full-screen dialog listing the
 * entries read from the CountryCodes.json asset.
 */
package com.velvavel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.CountrySelectListener;
import app.ui.RegistrationSearchWatcher;
import app.adapter.AutoCompleteAdapter;
import app.adapter.CountryListAdapter;
import app.model.KeyValue;
import app.model.ReportDetails;
import app.network.PatientListTask;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidRegistration extends AppCompatActivity implements  View.OnClickListener, PatientListTask.PatientListListener{
    public Toolbar toolbar;
    /**
     * Last list of patient suggestions. The text watcher swaps it for an empty list on each change
     * past two characters, and its size decides whether the adapter is dropped when the text gets
     * short.
     */
    public List<ReportDetails> suggestions = new ArrayList<>();
    /**
     * Adapter over the fetched patient suggestions, set only in onSuggestionsFetched. While it is
     * null, each change past two characters starts a new fetch; while it is set, typing only
     * refreshes the dropdown.
     */
    public AutoCompleteAdapter countryCodeAdapter;
    public Button nextButton;
    public AutoCompleteTextView mobileNumberInput;
    public TextView countryCodeText, changeCountryCodeText;
    public int isTablet = 0;
    /**
     * Id of the picked suggestion, taken from its location and kept as "" when that is null. It is
     * sent only if the pick still matches the form.
     */
    public String patientId="";
    public EditText patientNameInput,ageInput,areaInput,emailInput;
    public RadioGroup genderGroup, consentGroup;
    /**
     * Category of the picked suggestion. It stays null until a pick, so the title then falls back
     * to one based on gender.
     */
    public String designation = null;
    /**
     * Last suggestion picked from the dropdown. onClick compares its subject and comment with the
     * current name and mobile text.
     */
    public ReportDetails pickedPatient;

    @Override
    public void onClick(View view) {
        // Handles both the Next button and the change-country-code link, which are the two views
        // given this listener in onCreate.
        switch (view.getId()) {
            case R.id.covid_next:
                // All required fields must be filled: consent and gender chosen, name and age not
                // blank, and mobile not blank with exactly 10 characters. The length is measured
                // on the untrimmed text, so a leading space counts toward the 10.
                if(consentGroup.getCheckedRadioButtonId() != -1 && !patientNameInput.getText().toString().trim().isEmpty() && !ageInput.getText().toString().trim().isEmpty() && genderGroup.getCheckedRadioButtonId() != -1 && !TextUtils.isEmpty(mobileNumberInput.getText().toString().trim()) && mobileNumberInput.getText().toString().length() == 10){
                    // Email is optional and is pattern-checked only when something other than
                    // spaces was entered.
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        String email = emailInput.getText().toString();
                        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Toast.makeText(getApplicationContext(),"Please enter valid email address",Toast.LENGTH_LONG).show();
                            // The break leaves the switch, so no questionnaire is started after
                            // the email toast.
                            break;
                        }
                    }
                    int age;
                    // Text that is not a number, such as "abc", becomes -1 and so fails the range
                    // check below with the same message as an age that is out of range.
                    try {
                        age = Integer.parseInt(ageInput.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        age = -1;
                    }
                    // Both ends are inclusive: "1" and "125" pass, while "0" and "126" show the
                    // toast.
                    if(age>0 && age<=125) {
                        // Both groups were checked as non -1 above, so both lookups point at the
                        // chosen radio buttons.
                        RadioButton selectedRadioButton = (RadioButton) findViewById(genderGroup.getCheckedRadioButtonId());
                        RadioButton consentRB = (RadioButton) findViewById(consentGroup.getCheckedRadioButtonId());
                        Intent testRegistrationIntent = new Intent(CovidRegistration.this, CovidQuestionnaire.class);
                        testRegistrationIntent.putExtra("patientName", patientNameInput.getText().toString());
                        testRegistrationIntent.putExtra("gender", selectedRadioButton.getText().toString());
                        // A picked suggestion's id and designation are sent while the form keeps
                        // its name and number, and its designation wins. Otherwise it comes from
                        // gender: "Female" in any case gives "Ms.", and every other choice gives
                        // "Mr.".
                        boolean picked = pickedPatient != null && pickedPatient.subject.equals(patientNameInput.getText().toString()) && mobileNumberInput.getText().toString().equals(pickedPatient.comment);
                        String title = picked ? designation : null;
                        if(title==null){
                            if(selectedRadioButton.getText().toString().equalsIgnoreCase("Female")){
                                title = "Ms.";
                            }else{
                                title = "Mr.";
                            }
                        }
                        testRegistrationIntent.putExtra("designation",title);
                        // Only the plus sign is removed, so "+91" is sent as "91".
                        testRegistrationIntent.putExtra("countryCode", countryCodeText.getText().toString().replace("+", ""));
                        // An empty id is sent when nothing was picked, or when the name or number
                        // was edited after the pick.
                        testRegistrationIntent.putExtra("patientId", picked ? patientId : "");
                        testRegistrationIntent.putExtra("age", ageInput.getText().toString().trim());
                        // The date of birth is always sent empty; the age extra carries the value
                        // instead.
                        testRegistrationIntent.putExtra("dob", "");
                        testRegistrationIntent.putExtra("mobile", mobileNumberInput.getText().toString());
                        testRegistrationIntent.putExtra("email", emailInput.getText().toString());
                        // These two extras are the same fixed values on every registration from
                        // this screen.
                        testRegistrationIntent.putExtra("patientType","D");
                        testRegistrationIntent.putExtra("isDirect",1);
                        testRegistrationIntent.putExtra("area",areaInput.getText().toString());
                        testRegistrationIntent.putExtra("consent_form",consentRB.getText().toString());
                        startActivity(testRegistrationIntent);
                    }else{
                        Toast.makeText(getApplicationContext(),"Age should be between 1 & 125 Years",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Please enter all details",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtChangeCountryCode:
                countryCodeDialog();
                break;
        }
    }


    /**
     * Logs a screen-view analytics event under this class's simple name, binds the form views, and
     * attaches the mobile-field watcher and the suggestion-pick handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_registration);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String _name_ = this.getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Covid Registration");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, _name_);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.i("Test_analytics", "  Screen : " + _name_);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences settings = this.getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        nextButton  = findViewById(R.id.covid_next);
        mobileNumberInput = findViewById(R.id.mobile_number);
        countryCodeText = findViewById(R.id.txtCountryCode);
        changeCountryCodeText = findViewById(R.id.txtChangeCountryCode);
        patientNameInput = findViewById(R.id.patient_name);
        genderGroup = findViewById(R.id.gender_group);
        ageInput = findViewById(R.id.age);
        areaInput = findViewById(R.id.area);
        emailInput = findViewById(R.id.email_reg_covid);
        consentGroup = findViewById(R.id.consent_group);
        nextButton.setOnClickListener(this);
        changeCountryCodeText.setOnClickListener(this);
        // The status bar colour is set only on API 21 and up, where Window.setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions is replaced with an empty list just before the size test, so that
                // test always passes. Each change past two characters therefore starts a new
                // PatientListTask until an adapter exists. For example, typing "987" sends "987",
                // and typing "9876" before the result arrives sends another request.
                if (s.length() > 2) {
                    suggestions = new ArrayList<>();
                    if (countryCodeAdapter != null) {
                        countryCodeAdapter.notifyDataSetChanged();
                        mobileNumberInput.showDropDown();
                    } else {
                        if (suggestions.size() == 0) {
                            PatientListTask task = new PatientListTask(CovidRegistration.this, s.toString());
                            task.listener = CovidRegistration.this;
                            task.execute();
                        }
                    }
                } else {
                    // At two characters or fewer, the adapter is dropped only when suggestions is
                    // empty. After a fetch, a further edit past two characters has emptied it, so
                    // deleting back to "98" clears the adapter and the next "987" fetches again.
                    if (suggestions.size() == 0) {
                        suggestions = new ArrayList<>();
                        countryCodeAdapter = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mobileNumberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion fields map onto the form: author gives the age, subject the name,
                // location the id, category the designation, and description the gender. Its
                // comment is the mobile number that onClick compares. A switch on a String needs
                // description to be non-null, and author must be non-null for trim.
                ReportDetails selectedValue = (ReportDetails) parent.getItemAtPosition(position);
                ageInput.setText(selectedValue.author.trim());
                patientNameInput.setText(selectedValue.subject);
                patientId = selectedValue.location;
                if(patientId==null)patientId="";
                designation = selectedValue.category;
                pickedPatient = selectedValue;
                // Only the exact strings "Male" and "Female" select those buttons; any other
                // value, including "male", checks the other button.
                switch(selectedValue.description){
                    case "Male":
                        genderGroup.check(R.id.male);
                        break;
                    case "Female":
                        genderGroup.check(R.id.female);
                        break;
                    default:
                        genderGroup.check(R.id.other);
                        break;
                }
             }
        });
    }
    // Toolbar back user-click handling
    public boolean onSupportNavigateUp() {
        // Runs the normal back handling first, then returns the base up-navigation result.
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Callback from PatientListTask. Building an adapter here stops further fetches until the text
     * drops to two characters or fewer while suggestions is empty.
     */
    @Override
    public void onSuggestionsFetched(List<ReportDetails> patients) {
        suggestions = patients;
        countryCodeAdapter = new AutoCompleteAdapter(this, suggestions);
        mobileNumberInput.setAdapter(countryCodeAdapter);
        mobileNumberInput.showDropDown();
    }

    /**
     * Shows the country-code picker. The dialog is sized to the full display, and it lists
     * KeyValue entries whose key is the dial code and whose value is the country name.
     */
    private void countryCodeDialog() {
        final Dialog dialog = new Dialog(this); // Context, this, etc.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_code_layout);
        ArrayList<KeyValue> data = new ArrayList<>();
        LinearLayout modalLayout=(LinearLayout) dialog.findViewById(R.id.mainModalView);
        ListView countryCodeList = dialog.findViewById(R.id.mListCountry);
        AutoCompleteTextView scv =(AutoCompleteTextView)  dialog.findViewById(R.id.searchView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display width and height in pixels are applied to the dialog's root layout, so it fills
        // the screen.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int _height = displayMetrics.heightPixels;
        int _width = displayMetrics.widthPixels;
        modalLayout.getLayoutParams().height = _height;
        modalLayout.getLayoutParams().width = _width;
        // Reads the asset line by line and joins the lines with no separator. The
        // try-with-resources block closes the reader on every path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("CountryCodes.json")))) {
            StringBuffer buf = new StringBuffer();
            String json = null;
            while((json = reader.readLine()) != null) {
                buf.append(json);
            }
            try {
                JSONArray jsonArray = new JSONArray(buf.toString());
                // If parsing fails partway through, data keeps the entries added before the
                // failure, and the adapter is still built from them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject countryJson = null;
                    countryJson = jsonArray.getJSONObject(i);
                    String code = countryJson.optString("dial_code");
                    String cc = countryJson.optString("name");
                    String ac = countryJson.optString("code");
                    KeyValue kv = new KeyValue();
                    kv.key = code;
                    kv.value = cc;
                    // The index i always equals the current list size, so each entry is appended
                    // in file order.
                    data.add(i, kv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is given both the raw JSON text and the parsed list.
            CountryListAdapter adapter = new CountryListAdapter(this, buf.toString(), data);
            countryCodeList.setAdapter(adapter);

            // The search watcher gets the same data list, list view, dialog and adapter, so
            // filtering works on these exact entries.
            scv.addTextChangedListener(new RegistrationSearchWatcher(this, data, countryCodeList, dialog, adapter));
        } catch (IOException e) {
            // If the asset cannot be opened or read, the list gets no adapter and the dialog is
            // still shown empty.
            e.printStackTrace();
        }
        // The item-click listener gets the same data list and this dialog, and it is attached even
        // when loading failed.
        countryCodeList.setOnItemClickListener(new CountrySelectListener(this, data, dialog));
        dialog.show();
    }
}
