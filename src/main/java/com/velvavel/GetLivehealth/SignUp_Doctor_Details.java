/*
 * Collects a doctor's name, phone, email and registration number during sign-up, checks them,
 * saves them to shared preferences and then opens the plan screen. onCreate logs a screen view,
 * locks the orientation, reads the earlier step's contact details from preferences, and wires up
 * focus listeners and two click handlers. The choose-plan click checks for blank fields first,
 * then the phone number with libphonenumber, then the email pattern. Only when all three pass does
 * addDoctor build a one-element JSON array, and saveDoctorDetails stores it before starting the
 * next activity. The "direct" intent extra decides where back navigation goes.
 */
package com.velvavel.GetLivehealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.signup.DoctorQFocusHighlight;
import app.signup.DoctorRFocusHighlight;
import app.signup.DoctorPFocusHighlight;
import app.signup.DoctorSFocusHighlight;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_Doctor_Details extends AppCompatActivity {

    public Toolbar toolbar;
    public boolean isTablet ;
    /**
     * directFlag stays 0 unless the launching intent passes "direct". flagSequence comes from
     * preferences and only picks the slide animation in onResume.
     */
    public int directFlag = 0 , flagSequence;
    public Bundle extras ;
    public SharedPreferences sharedPreferences ;

    public CheckBox adminCheckBox ;

    public String labEmail, labAdminName , contactNumber ;

    /**
     * Filled only after every check in the choose-plan click passes; addDoctor and
     * saveDoctorDetails read these values.
     */
    public String doctorFullName, doctorEmail, doctorContact, doctorRegistrationNumber ;
    public LinearLayout layoutChoosePlan;
    public EditText doctorNameInput , contactInput , emailInput , imaNumberInput ;
    public TextView doctorNameLabel, contactLabel, emailLabel, imaNumberLabel ;
    /**
     * One object reused across submits; put overwrites its four keys each time.
     */
    public JSONObject doctorObject ;
    public JSONArray doctorDetailsArray;

    /**
     * Set to 1 at each click and cleared by any blank field; only 1 lets the phone and email
     * checks run.
     */
    public int validFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_two_new);
        String analyticString ;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String name = this.getClass().getSimpleName() ;

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Doctor Signup");
        bundle.putString("screen_class", name);
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        analyticString = "  Screen : " + name ;
        Log.i("Test_analytics", analyticString ) ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Extras are null when the activity is started without any. getInt returns 0 for a missing
        // key, so directFlag then stays 0.
        extras = getIntent().getExtras() ;

        if(extras!=null) {
            directFlag = extras.getInt("direct") ;

        }

        sharedPreferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // The default of 3 is not 1, so a missing key gives the left-to-right animation in
        // onResume.
        flagSequence = sharedPreferences.getInt("flagSequence", 3) ;
        // Details saved by an earlier sign-up step. They default to empty strings, in which case
        // the admin checkbox fills blanks.
        contactNumber = sharedPreferences.getString("contactNumber", "");
        labAdminName = sharedPreferences.getString("labAdminName", "");
        labEmail = sharedPreferences.getString("labEmail", "");


        /** Get all reference */

        doctorNameInput = (EditText) findViewById(R.id.editTextDoctorName);
        contactInput = (EditText) findViewById(R.id.editTextContactDoc);
        emailInput = (EditText) findViewById(R.id.editTextEmailDoc);
        imaNumberInput = (EditText) findViewById(R.id.editTextIMANumber) ;
        adminCheckBox = (CheckBox) findViewById(R.id.checkBoxAdmin);

        doctorNameLabel = (TextView) findViewById(R.id.txtDoctorName);
        contactLabel = (TextView) findViewById(R.id.txtContactDoc);
        emailLabel = (TextView) findViewById(R.id.txtEmailDoc);
        imaNumberLabel = (TextView) findViewById(R.id.txtIMANumber);

        layoutChoosePlan = (LinearLayout) findViewById(R.id.layoutChoosePlan);





        doctorNameInput.setOnFocusChangeListener(new DoctorPFocusHighlight(this));
        contactInput.setOnFocusChangeListener(new DoctorQFocusHighlight(this));
        emailInput.setOnFocusChangeListener(new DoctorRFocusHighlight(this));
        imaNumberInput.setOnFocusChangeListener(new DoctorSFocusHighlight(this));

        /** Create empty JSON Object and Array */
        doctorObject = new JSONObject();
        doctorDetailsArray = new JSONArray();

        /** Hide keyboard initially at start of the activity */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        layoutChoosePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each empty-field check runs on its own, so every blank field shows its error in
                // the same pass instead of stopping at the first one.
                validFlag = 1 ;

                if(isFieldEmpty(doctorNameInput)) {

                    doctorNameInput.setError("Enter Name");
                    validFlag = 0 ;
                }

                if(isFieldEmpty(contactInput)) {

                    contactInput.setError("Enter Phone Number");
                    validFlag = 0 ;
                }

                if(isFieldEmpty(emailInput)) {

                    emailInput.setError("Enter Email");
                    validFlag = 0 ;
                }

                if(isFieldEmpty(imaNumberInput)) {

                    imaNumberInput.setError("Enter IMA Number");
                    validFlag = 0 ;
                }

                if(validFlag == 1) {
                    doctorContact = contactInput.getText().toString() ;
                    // The "Dr. " prefix is added only to the stored value and the field text is
                    // left as typed, e.g. "X" becomes "Dr. X".
                    doctorFullName = "Dr. " + doctorNameInput.getText().toString() ;
                    doctorEmail = emailInput.getText().toString() ;
                    doctorRegistrationNumber = imaNumberInput.getText().toString() ;

                    TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // The network country code comes back lower case, e.g. "in", and is
                    // upper-cased to "IN" because parse takes a region code. It is empty when the
                    // network reports no country, which the branch below handles.
                    String countryCode = tm.getNetworkCountryIso().toUpperCase();
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance() ;


                try {
                    PhoneNumber phoneNumber = new PhoneNumber() ;

                    // With no network country, only exactly ten digits are accepted and parsed as
                    // region "IN". Otherwise the error is set, phoneNumber stays a new
                    // PhoneNumber, and it still goes on to the validity check.
                    if(countryCode.equals("")) {

                        if(doctorContact.matches("^\\d{10}$")) {
                            phoneNumber = phoneNumberUtil.parse(doctorContact, "IN");
                        }
                        else{

                            contactInput.setError("Enter valid number") ;
                        }

                    } else {

                        // The network country is only the default region. Input written with a
                        // leading "+" and country code is parsed by that code instead.
                        phoneNumber = phoneNumberUtil.parse(doctorContact, countryCode);
                    }

                    boolean isValid = phoneNumberUtil.isValidNumber(phoneNumber);

                    // For an invalid phone, the email is still checked so both errors can show
                    // together; addDoctor is not reached.
                    if(!isValid) {
                        contactInput.setError("Enter valid number") ;
                        if (!doctorEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

                            emailInput.setError("Enter valid Email") ;

                        }
                    }
                    else {

                        if (doctorEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

                            /** Add Doctor */
                            addDoctor() ;
                        }
                        else {

                            emailInput.setError("Enter valid Email") ;
                        }

                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    contactInput.setError("Enter valid number") ;
                }
                }




            }
        }) ;

        adminCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs on every click, whether the box becomes checked or unchecked, and
                // overwrites any typed text with the stored sign-up values.
                doctorNameInput.setText(labAdminName);
                contactInput.setText(contactNumber);
                emailInput.setText(labEmail);

                // Focus moves to the registration field, the only one this click does not fill.
                imaNumberInput.requestFocus();

            }
        });

        /** Move cursor to the end of text in edit text */
        int end = doctorNameInput.getText().length();
        // Puts the cursor after any text already in the name field.
        doctorNameInput.setSelection(end);
    }

    /** This method adds doctor */
    public void addDoctor() {

        try
        {

            doctorObject.put("docName", doctorFullName);
            doctorObject.put("docContact", doctorContact);
            doctorObject.put("docEmail", doctorEmail);
            doctorObject.put("docRegistrationNumber", doctorRegistrationNumber);
            // A fresh array each time means repeated submits store one doctor instead of a growing
            // list.
            doctorDetailsArray = new JSONArray();
            doctorDetailsArray.put(doctorObject);

            // Called only after put succeeded for all four keys; a JSONException skips saving and
            // navigation.
            saveDoctorDetails();

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Checks whether the field is empty
     */
    public final boolean isFieldEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    public void saveDoctorDetails() {

        // The five keys are first blanked and committed, then written again with the new values in
        // a second commit.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("doctorDetails", "");
        editor.putString("docName", "");
        editor.putString("docContact", "");
        editor.putString("docEmail", "");
        editor.putString("docRegistrationNumber", "");
        editor.commit();

        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        // Stored as the array's JSON text, e.g. [{"docName":"Dr. X","docContact":…}].
        editor2.putString("doctorDetails", String.valueOf(doctorDetailsArray));
        editor2.putString("docName", doctorFullName);
        editor2.putString("docContact", doctorContact);
        editor2.putString("docEmail", doctorEmail);
        editor2.putString("docRegistrationNumber", doctorRegistrationNumber);
        // commit writes synchronously, so the values are on disk before the plan activity starts.
        editor2.commit();

        // This activity is not finished, so it stays on the back stack under the plan screen.
        Intent plan = new Intent(SignUp_Doctor_Details.this, SignUp_plan_activity.class);
        startActivity(plan);

    }


    @Override
    public void onBackPressed() {

        // When opened with direct set to 1, back starts SignUp_Other_details with direct=1 instead
        // of popping this screen, which stays in the stack below it.
        if(directFlag == 1) {

            Intent intent = new Intent(SignUp_Doctor_Details.this, SignUp_Other_details.class);
            intent.putExtra("direct", 1) ;
            startActivity(intent);
        }
        else {

            super.onBackPressed();
        }

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through the same back logic as the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // A value of 1 plays the right-to-left slide once. It is then reset to 0 in memory only,
        // with the stored preference unchanged, so later resumes use left-to-right.
        if(flagSequence == 1) {

            overridePendingTransition(R.anim.slidein_righttoleft, R.anim.slideout_righttoleft);
            flagSequence = 0 ;
        }
        else {

            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }

    }
}
