/*
 * Runs the first sign-up screen, which collects a centre's name, address and admin contact and
 * sends them for OTP verification. onCreate wires the views: a three-page intro pager that a Timer
 * advances until the user touches it, a dial-code picker read from a bundled JSON asset, a Places
 * autocomplete adapter on the address field, and a map picker. The map picker, reverse geocoding
 * and autocomplete fill shared fields (cityName, localityName, latLng, addressParts,
 * placePredictions), and the Proceed handler reads them. Proceed validates the fields and the
 * phone number and asks for a city if none is known. It then runs CityLookupTask, which posts the
 * details and, on success, stores them and opens Otp_Verification.
 */
package com.velvavel.GetLivehealth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlacePicker;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.velvavel.R;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Contact;
import app.model.KeyValue;
import app.signup.CityFilterWatcher;
import app.signup.CityItemClick;
import app.signup.CityPickListClick;
import app.signup.CitySubmitClick;
import app.signup.CountryAdapter;
import app.signup.DialogCancelClick;
import app.signup.KeyLocationSettingsClick;
import app.signup.KeyCentreNameFocusHighlight;
import app.signup.KeyCentreAddressFocusHighlight;
import app.signup.KeyAdminContactFocusHighlight;
import app.signup.SignUpIntroFragment;
import app.util.AppUtils;
import app.util.ApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the key-details step. Its public fields are filled by onCreate and by the tasks,
 * adapters and listeners defined below.
 */
@SuppressWarnings("deprecation")
public class SignUp_Key_Details extends AppCompatActivity {

    public Context context;

    public EditText centreNameField;
    public AutoCompleteTextView addressField;
    public EditText adminContactField;

    public TextView centreNameLabel;
    public TextView centreAddressLabel;
    public TextView adminContactLabel;
    public TextView locationLabel;
    public TextView changeCountryCodeView;

    public LinearLayout locationLayout;
    public LinearLayout showMapLayout;
    public LinearLayout proceedButton;

    public ImageButton showMapButton;

    public Toolbar mToolbar;

    public ImageView indicator1;
    public ImageView indicator2;
    public ImageView indicator3;

    public ViewPager viewPager;
    public IntroPagerAdapter pagerAdapter;

    public ProgressBar addressProgress;

    /**
     * Index of the page last reported by onPageSelected. AutoSlideTask reads it to drive
     * auto-rotation.
     */
    public int currentSlide;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Read from the isTablet bool resource. It selects landscape orientation on tablets and
     * portrait on other devices.
     */
    public boolean isTablet;

    /**
     * Filled from the map picker result or from ReverseGeocodeTask. When cityName is null or
     * empty, Proceed asks for the city in a dialog instead of starting CityLookupTask.
     */
    public String cityName;
    /**
     * Locality of the centre. If it is still empty on Proceed, it falls back to the first comma
     * part of the typed address.
     */
    public String localityName;

    public SharedPreferences preferences;
    /**
     * The int stored under "value" in the app preferences, or 3 when the key is absent. onResume
     * plays a slide-in transition only when it is 1.
     */
    public int storedValue;

    /**
     * Coordinates as "lat,lng" text, set by the map picker or GeocodeAddressTask. CityLookupTask
     * sends it as labLocation and sends null as an empty string.
     */
    public String latLng;
    /**
     * Dial code from countryCodeText with the '+' removed; for example "+91" gives "91". It is
     * parsed as an int to find the phone region and is sent as countryCode.
     */
    public String countryCodeDigits;

    public TextView countryCodeText;

    /**
     * Request code passed to startActivityForResult for the PlacePicker. onActivityResult handles
     * a result itself only when it carries this code.
     */
    public int placePickerRequestCode = 2;

    /**
     * Set to 1 at the start of each Proceed click and to 0 by each required field found empty.
     */
    public int validationState;

    /**
     * Admin number text captured on Proceed. CityLookupTask reads it later, both for the request
     * and for the stored preferences.
     */
    public String adminContactNumber;

    /**
     * Comma-split parts of the last reverse-geocoded address. Each map click clears it first
     * because ReverseGeocodeTask only appends to it.
     */
    public ArrayList<String> addressParts;

    /**
     * Predictions from the latest autocomplete query, rebuilt in performFiltering. Each Contact
     * holds the description in phone and the first term in first. When there are more than three
     * terms, last holds the third-from-last term.
     */
    public List<Contact> placePredictions;

    /**
     * Builds the screen. Every view lookup comes before the listeners that use those fields, and
     * setCountryCode runs last, once countryCodeText has been found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_one_new);

        // The status bar color API exists only from API 21, hence the version guard. Clearing the
        // translucent flag and drawing system bar backgrounds lets the blue color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran just
        // before. The up button it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        DatabaseHelper mDBHelper = new DatabaseHelper(this);

        context = this;

        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        storedValue = preferences.getInt("value", 3);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        centreNameField = findViewById(R.id.editTextCentreName);
        addressField = findViewById(R.id.editTextCentreAddress);
        adminContactField = findViewById(R.id.editTextAdminContact);

        centreNameLabel = findViewById(R.id.txtCentreName);
        centreAddressLabel = findViewById(R.id.txtCentreAddress);
        adminContactLabel = findViewById(R.id.txtAdminContact);
        countryCodeText = findViewById(R.id.txtCountryCode);
        locationLabel = findViewById(R.id.txtLablocation);
        TextView errorLocationView = findViewById(R.id.txtErrorLocation);
        changeCountryCodeView = findViewById(R.id.txtChangeCountryCode);
        locationLayout = findViewById(R.id.layoutLocation);


        viewPager = findViewById(R.id.viewPager);
        proceedButton = findViewById(R.id.btnProceed);

        addressProgress = findViewById(R.id.progressAddress);

        indicator1 = findViewById(R.id.imgIndicator1);
        indicator2 = findViewById(R.id.imgIndicator2);
        indicator3 = findViewById(R.id.imgIndicator3);


        // Supplies the three intro fragments. Each one is built with the activity context.
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), context);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOffscreenPageLimit(0);

        // Starts rotation at once and repeats every 2000 ms. The timer is cancelled by the first
        // touch on the pager and in onDestroy.
        rotationTimer.scheduleAtFixedRate(new AutoSlideTask(), 0,2000);

        // Opens a full-screen dialog listing dial codes from the CountryCodes.json asset. A search
        // box filters the list, and a click handler acts on the picked row.
        changeCountryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog codeModal = new Dialog(context);
                codeModal.requestWindowFeature(Window.FEATURE_NO_TITLE);
                codeModal.setContentView(R.layout.country_code_layout);

                ArrayList<KeyValue> codes = new ArrayList<>();

                LinearLayout mainLayout = codeModal.findViewById(R.id.mainModalView);
                ListView mListView = codeModal.findViewById(R.id.mListCountry);

                AutoCompleteTextView mSearchView = codeModal.findViewById(R.id.searchView);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                final int height = displaymetrics.heightPixels;
                final int width = displaymetrics.widthPixels;

                // Sizes the dialog's root layout to the display's full pixel width and height.
                mainLayout.getLayoutParams().height = height;
                mainLayout.getLayoutParams().width = width;

                // The whole asset is joined line by line into one string before parsing, and
                // try-with-resources closes the reader. On IOException the adapter and the text
                // watcher are never set, but the click listener is still attached and the dialog
                // still opens.
                try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(getAssets().open("CountryCodes.json")))) {

                    // do reading, usually loop until end of file reading
                    StringBuffer buf = new StringBuffer();
                    String line = reader.readLine();
                    while (line != null) {
                        buf.append(line);
                        line = reader.readLine();
                    }

                    JSONArray jsonArray = null;

                    try {
                        jsonArray = new JSONArray(buf.toString());

                        // Each entry becomes a KeyValue with dial_code as its key and name as its
                        // value, kept in asset order. optString returns an empty string for a
                        // missing field rather than throwing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String code = jsonObject.optString("dial_code");
                            String value = jsonObject.optString("name");
                            String isoCode = jsonObject.optString("code");

                            KeyValue keyValue = new KeyValue();
                            keyValue.key = code;
                            keyValue.value = value;

                            codes.add(i, keyValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same codes list is passed to the adapter, the search watcher and the
                    // item click handler.
                    final CountryAdapter adapter = new CountryAdapter(SignUp_Key_Details.this, buf.toString(), codes);

                    mListView.setAdapter(adapter);
                    mSearchView.addTextChangedListener(new CityFilterWatcher(SignUp_Key_Details.this, codes, mListView, codeModal, adapter));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mListView.setOnItemClickListener(new CityPickListClick(SignUp_Key_Details.this, codes, codeModal));

                codeModal.show();



            }
        });

        // A touch on the pager stops auto-rotation for the rest of the activity's life, because a
        // cancelled Timer cannot be scheduled again. Returning false lets the pager still handle
        // the swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Log.e("MOTION EVENT", String.valueOf(motionEvent));

                rotationTimer.cancel();

                return false;
            }
        });

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Stores the page and highlights its dot. The selected indicator gets ic_circle2 and
            // the other two get ic_circle, and any position above 1 lights the third dot.
            @Override
            public void onPageSelected(int i) {

                currentSlide = i;

                if (i == 0) {
                    indicator1.setImageResource(R.drawable.ic_circle2);
                    indicator2.setImageResource(R.drawable.ic_circle);
                    indicator3.setImageResource(R.drawable.ic_circle);
                } else if (i == 1) {
                    indicator2.setImageResource(R.drawable.ic_circle2);
                    indicator1.setImageResource(R.drawable.ic_circle);
                    indicator3.setImageResource(R.drawable.ic_circle);
                } else {
                    indicator3.setImageResource(R.drawable.ic_circle2);
                    indicator1.setImageResource(R.drawable.ic_circle);
                    indicator2.setImageResource(R.drawable.ic_circle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);

        int position = viewPager.getCurrentItem();

        centreNameField.setOnFocusChangeListener(new KeyCentreNameFocusHighlight(this));

        adminContactField.setOnFocusChangeListener(new KeyAdminContactFocusHighlight(this));
        addressField.setOnFocusChangeListener(new KeyCentreAddressFocusHighlight(this));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A threshold of 1 makes the dropdown filter run after the first typed character.
        addressField.setThreshold(1);

        int layout = R.layout.autocomplete_list_item;
        // This adapter's filter fetches predictions over the network as the user types.
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(this, layout);
        addressField.setAdapter(adapter);

        JSONObject jsonObject = new JSONObject();

        placePredictions = new ArrayList<>();

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Validation runs in stages: empty fields, then number length, then libphonenumber parsing
        // and validity, then whether a city is known. CityLookupTask starts only when all of these
        // pass and the device is online.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All three fields are checked before deciding, so each empty field shows its own
                // error at once.
                validationState = 1;

                if (isFieldEmpty(centreNameField)) {
                    centreNameField.setError("Enter Centre Name");
                    validationState = 0;
                }

                if (isFieldEmpty(addressField)) {
                    addressField.setError("Enter Centre Address");
                    validationState = 0;
                }

                if (isFieldEmpty(adminContactField)) {
                    adminContactField.setError("Enter Admin Contact");
                    validationState = 0;
                }

                if (validationState == 1) {

                    adminContactNumber = DialogUtil.textOf(adminContactField);

                    String centreName = centreNameField.getText().toString();
                    String centreAddress = addressField.getText().toString();
                    countryCodeDigits = countryCodeText.getText().toString().replace("+", "");

                    // The length bounds are inclusive, so 6 to 15 characters pass. For example
                    // "12345" fails and "9876543210" passes.
                    int adminLength = adminContactNumber.length();

                    int errorCount = 0;

                    if (adminLength < 6 || adminLength > 15) {
                        adminContactField.setError("Enter valid number");
                        errorCount++;
                    }

                    if (errorCount == 0) {

                        TelephonyManager countryDetector = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                        // Maps the numeric dial code to a region, for example 91 to "IN". The
                        // region then guides parse.
                        String countryCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCodeDigits));

                        PhoneNumber phoneNumber = new PhoneNumber();

                        try {


                            // Without a locality from the map or the geocoder, the text before the
                            // first comma of the address is used. For "Main Road, Area, City" that
                            // is "Main Road".
                            if (localityName == null || localityName.equals("")) {
                                String[] addressParts = addressField.getText().toString().split("\\,");

                                localityName = addressParts[0];
                            }

                            if (countryCode.equals("")) {
                                if (!adminContactNumber.matches("^\\d$")) {
                                    adminContactField.setError("Enter valid number");
                                } else {
                                    phoneNumber = phoneUtil.parse(adminContactNumber, "IN");
                                }

                            } else {
                                // parse throws NumberParseException on text it cannot read, and
                                // the catch below turns that into the same field error.
                                phoneNumber = phoneUtil.parse(adminContactNumber, countryCode);
                            }

                            // isValidNumber checks the parsed number against its region's
                            // numbering rules, which is stricter than the 6 to 15 length test.
                            boolean isValid = phoneUtil.isValidNumber(phoneNumber);

                            if (!isValid) {
                                adminContactField.setError("Enter valid number");
                            } else if (cityName == null || cityName.equals("")) {

                                // With no city known, this dialog asks for one. CitySubmitClick
                                // receives the dialog's text field and the dialog itself.
                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialogcity_sign_up);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                final EditText mEditTextCity = dialog.findViewById(R.id.editTextdialogCity);

                                Button btnDoneCity = dialog.findViewById(R.id.btnDoneCity);

                                btnDoneCity.setOnClickListener(new CitySubmitClick(SignUp_Key_Details.this, mEditTextCity, dialog));
                                dialog.show();
                            } else {
                                // The network check runs before the task is created, so a tap
                                // while offline only shows a toast.
                                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                                } else {
                                    new CityLookupTask(localityName).execute();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            adminContactField.setError("Enter valid number");
                        }
                    }
                }
            }
        });

        addressParts = new ArrayList<>();

        showMapLayout = findViewById(R.id.layoutShowMap);
        showMapButton = findViewById(R.id.btnShowMap);

        // Picking from the map needs GPS to be on; otherwise a dialog offers to open the location
        // settings. The map layout below repeats the same steps.
        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared first so that the next ReverseGeocodeTask result is not appended to an
                // earlier address.
                addressParts.clear();

                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
                    showGpsDialog(SignUp_Key_Details.this);
                } else {
                    PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();

                    try {
                        Intent intent = intentBuilder.build(SignUp_Key_Details.this);
                        // The picked place comes back in onActivityResult under
                        // placePickerRequestCode.
                        startActivityForResult(intent, placePickerRequestCode);
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e("GooglePlayServicesRepairableException", "Enter");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e("GooglePlayServicesNotAvailableException", "Enter");
                    }
                }

            }
        });

        showMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addressParts.clear();

                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
                    showGpsDialog(SignUp_Key_Details.this);
                } else {
                    PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();

                    try {
                        Intent intent = intentBuilder.build(SignUp_Key_Details.this);
                        startActivityForResult(intent, placePickerRequestCode);
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e("GooglePlayServicesRepairableException", "Enter");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e("GooglePlayServicesNotAvailableException", "Enter");
                    }
                }
            }
        });

        String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Shows the default dial code beside the contact field. It must run after countryCodeText
        // is found.
        setCountryCode("+91");

    }

    /**
     * Supplies the intro pages. As a state pager adapter, it may destroy pages that are off screen
     * and rebuild them through getItem when they are shown again.
     */
    public class IntroPagerAdapter extends FragmentStatePagerAdapter {

        public Context context;

        public IntroPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Pages 0 and 1 get their own images. Every other position, including 2, gets the third
         * image. getCount() returns 3, so positions run from 0 to 2.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment signUpIntroFragment;

            if (position == 0) {
                signUpIntroFragment = new SignUpIntroFragment(context, R.drawable.signupintro1);
            } else if (position == 1){
                signUpIntroFragment = new SignUpIntroFragment(context, R.drawable.signupintro2);
            } else  {
                signUpIntroFragment = new SignUpIntroFragment(context, R.drawable.signupintro3);
            }

            return signUpIntroFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Returns true when DialogUtil.lengthOf reports zero for the field, and false otherwise.
     */
    public final boolean isFieldEmpty (EditText field) {
        boolean isEmpty = false;

        if (DialogUtil.lengthOf(field) == 0) {
            isEmpty = true;
        }

        return isEmpty;
    }

    /**
     * ViewPager must be changed on the UI thread, so the Timer's background run posts the page
     * change there. currentSlide is shared with onPageSelected, which sets it to the page actually
     * shown.
     */
    public class AutoSlideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (currentSlide == 3) {
                        viewPager.setCurrentItem(DEFAULT_INDEX);
                    } else {
                        viewPager.setCurrentItem(currentSlide++);
                    }

                }
            });
        }
    }

    /**
     * Created with the activity and started in onCreate. Its thread keeps firing until cancel is
     * called.
     */
    public Timer rotationTimer = new Timer();

    @Override
    public void onDestroy() {
        // Cancelled before the superclass teardown so that no further slide changes are posted
        // after the activity is gone.
        rotationTimer.cancel();
        super.onDestroy();
    }

    /**
     * setCancelable(false) means the back key cannot dismiss the dialog, so the user must pick Yes
     * or No.
     */
    public static void showGpsDialog (final SignUp_Key_Details activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");

        builder.setCancelable(false);

        // The Yes and No handlers are built with the activity, and their behaviour lives in those
        // classes.
        builder.setPositiveButton("Yes", new KeyLocationSettingsClick(activity));

        builder.setNegativeButton("No", new DialogCancelClick(activity));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the given dial code in countryCodeText, the text from which Proceed later reads
     * countryCodeDigits.
     */
    public void setCountryCode(String countryCode) {

        final TelephonyManager countryDetector = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        String simCountry = countryDetector.getNetworkCountryIso().toUpperCase();

        String finalCountryCode;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            if (simCountry.equals("")) {
                finalCountryCode = countryCode;
                countryCodeText.setText(countryCode);
            } else {
                finalCountryCode = countryCode;
                countryCodeText.setText(countryCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only PlacePicker results that came back OK and passes other requests to the
     * superclass. With an address, city and locality come from its comma parts at once; without
     * one, a ReverseGeocodeTask fills them from the coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == placePickerRequestCode && resultCode == RESULT_OK) {
            try {
                Place place = PlacePicker.getPlace(data, this);

                String address = place.getAddress().toString();

                if (address != null && !address.equals("")) {
                    addressField.setText(address);

                    String addressParts[] = address.split("\\,");

                    // The city and locality are counted back from the end of the comma-split
                    // address. For "A, B, C, D, E" (five parts) the city is " C" and the locality
                    // is " B", and each keeps its leading space. One with no matching part is
                    // cleared.
                    cityName = addressParts.length >= 3 ? addressParts[addressParts.length-3] : "";
                    localityName = addressParts.length >= 4 ? addressParts[addressParts.length - 4] : "";

                } else {
                    ReverseGeocodeTask task = new ReverseGeocodeTask(String.valueOf(place.getLatLng().latitude),String.valueOf(place.getLatLng().longitude));
                    task.execute();
                }

                // Coordinates are joined as "lat,lng"; for example 12.97 and 77.59 give
                // "12.97,77.59". They are shown and the location row is made visible in both
                // branches.
                String latLngGc = place.getLatLng().latitude + "," + place.getLatLng().longitude;

                latLng = latLngGc;

                locationLabel.setText(latLngGc);
                locationLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dropdown adapter for the address field. Its Filter queries the Places autocomplete web
     * service and returns the prediction descriptions as the items.
     */
    public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {

        public ArrayList<String> predictions = new ArrayList<String>();

        @Override
        public int getCount() {
            return predictions.size();
        }

        @Override
        public Object getItem(int position) {
            return predictions.get(position);
        }

        public PlaceAutocompleteAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length() < 10) {

                        String queryResult = null;

                        String queryStyleAddress = constraint.toString();

                        // The input is URL-encoded, and results are limited to India by
                        // components=country:in.
                        String queryUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input="+Uri.encode(queryStyleAddress);

                        try {
                            StringBuilder sb = new StringBuilder();
                            try {
                                    URL url = new URL(queryUrl);
                                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                                    try (InputStreamReader in = new InputStreamReader(conn.getInputStream())) {
                                        // Load the results into a StringBuilder
                                        int read;
                                        char[] buff = new char[1024];
                                        // Reads the response in 1024-char chunks until the stream
                                        // ends. The finally block disconnects even if reading
                                        // fails.
                                        while ((read = in.read(buff)) != -1) {
                                            sb.append(buff, 0, read);
                                        }
                                    } finally {
                                        conn.disconnect();
                                    }

                                    queryResult = sb.toString();

                            } catch (Exception e2) {
                                e2.printStackTrace();
                                queryResult = "";
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        List<String> filterNames = new ArrayList<>();

                        try {

                            // Cleared before parsing so that a failed or non-OK response leaves no
                            // stale predictions. The filter list built below is then empty.
                            SignUp_Key_Details.this.placePredictions.clear();

                            if (queryResult != null && !queryResult.equals("")) {
                                JSONObject placePredictionObject = new JSONObject(queryResult);
                                String predictionStatus = placePredictionObject.getString("status");

                                // Any status other than OK, for example ZERO_RESULTS, adds no
                                // predictions.
                                if (predictionStatus.equals("OK")) {
                                    JSONArray predictions = placePredictionObject.getJSONArray("predictions");

                                    for (int i = 0; i < predictions.length(); i++) {
                                        JSONObject object = predictions.getJSONObject(i);
                                        Contact feature = new Contact();
                                        feature.phone = object.getString("description");
                                        JSONArray terms = object.getJSONArray("terms");
                                        feature.first = terms.getJSONObject(0).getString("value");

                                        // With terms [A, B, C, D, E], first is A and last is C.
                                        // With three or fewer terms, last stays unset.
                                        if (terms.length() > 3) {
                                            feature.last = terms.getJSONObject(terms.length() - 3).getString("value");
                                        }

                                        placePredictions.add(feature);
                                    }

                                    // The item click handler is set once results arrive. It
                                    // receives this activity, whose placePredictions were just
                                    // filled.
                                    addressField.setOnItemClickListener(new CityItemClick(SignUp_Key_Details.this));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Items are the description strings in the same order as placePredictions,
                        // so a dropdown position indexes both lists alike.
                        filterNames = new ArrayList<>(placePredictions.size());
                        for (int i = 0; i < placePredictions.size(); i++) {

                            String predictionResult = placePredictions.get(i).phone;
                            filterNames.add(predictionResult);

                        }

                        filterResults.values = filterNames;
                        filterResults.count = filterNames.size();

                    }

                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // getCount and getItem read this predictions list directly, not the
                    // ArrayAdapter's own storage. Replacing the list here, on the UI thread, is
                    // what changes what the dropdown shows.
                    if (filterResults != null && filterResults.values != null) {
                        predictions = (ArrayList<String>) filterResults.values;
                    }
                    if (filterResults != null && filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * The toolbar's up arrow acts as the back key, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        switch ( item.getItemId () )
        {
            case android.R.id.home:
                onBackPressed ();
                return true;


            default:
                return super.onOptionsItemSelected ( item );

        }
    }

    /**
     * Re-reads the preference each time the screen returns, so a value changed elsewhere takes
     * effect. A value of 1 plays the left-to-right slide animation.
     */
    @Override
    public void onResume() {
        super.onResume();

        preferences = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        storedValue = preferences.getInt("value", 3);

        if (storedValue == 1) {
            overridePendingTransition(R.anim.slidein_lefttoright, R.anim.slideout_lefttoright);
        }
    }

    /**
     * Turns an address string into coordinates with the platform Geocoder, asking for at most one
     * match, and shows them in the location row.
     */
    public class GeocodeAddressTask extends AsyncTask<Void, Void, Void> {

        public String address;

        public GeocodeAddressTask(String address) {
            this.address = address;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // getFromLocationName blocks and can throw IOException when the service is
                // unavailable, so it runs in doInBackground and failures are only logged.
                List<Address> addressList = new Geocoder(context).getFromLocationName(address,1);
                if (addressList.size() > 0) {
                    Address location = addressList.get(0);

                    Double lat = location.getLatitude();
                    Double lng = location.getLongitude();

                    // latLng is written on the background thread and read in onPostExecute on the
                    // UI thread, after this method returns.
                    latLng = lat+","+lng;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The label is set whatever latLng holds, but the row is shown only for a non-empty
            // value.
            locationLabel.setText(latLng);

            if (latLng != null && !latLng.equals("")) {
                locationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the Geocoding web service response for the picked coordinates in the background. It
     * then fills the address field, addressParts, localityName and cityName on the UI thread.
     */
    public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {

        public String requestUrl;
        public String responseBody;

        public ReverseGeocodeTask(String lat, String lng) {
            // The coordinates are joined into the latlng query parameter, for example
            // "12.97,77.59".
            this.requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                String locationInfo;
                StringBuilder sb = new StringBuilder();

                try {
                    URL url = new URL(requestUrl);

                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    try (InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream())) {

                        // Load the results into a StringBuilder
                        int read;
                        char[] buff = new char[1024];
                        while ((read = inputStreamReader.read(buff)) != -1) {
                            sb.append(buff, 0, read);
                        }
                    } finally {
                        connection.disconnect();
                    }

                    locationInfo = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request stores an empty body. onPostExecute then only hides the
                    // progress bar.
                    locationInfo = "";
                }

                responseBody = locationInfo;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The progress bar is hidden first, so it disappears on every outcome, including
                // an empty or unparsable body.
                addressProgress.setVisibility(View.GONE);
                if (responseBody != null && ! responseBody.equals( "" )) {
                    JSONObject jsonObject = new JSONObject(responseBody);

                    // Only the first result is used, and an empty results array shows a retry
                    // toast.
                    JSONArray locationArray = jsonObject.getJSONArray("results");
                    if (locationArray.length() > 0) {
                        JSONObject locationObject = locationArray.getJSONObject(0);

                        String address = locationObject.getString("formatted_address");

                        addressField.setText(address);

                        if (address != null && !address.equals("")) {
                            // This local array shadows the addressParts field, and each part is
                            // appended to the field's list.
                            String addressParts[] = address.split("\\,");

                            for (int i=0;i < addressParts.length;i++) {
                                SignUp_Key_Details.this.addressParts.add(addressParts[i]);
                            }
                        }

                        // Locality is the first part and city the third from last; for "A, B, C,
                        // D" locality is "A" and city is " B". With fewer than three parts, the
                        // city lookup throws, the catch logs it, and cityName keeps its old value.
                        localityName = addressParts.get(0);
                        cityName = addressParts.get(addressParts.size() - 3);
                    } else {
                        Toast.makeText(getApplicationContext(), "Address not found. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            addressProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the key details with the looked-up locality to verifyDemoRequest. On code 200 the
     * details and the returned demoId are stored and the OTP sent to the admin contact is asked
     * for.
     */
    public class CityLookupTask extends AsyncTask<Void, Void, Void> {

        public String locality;
        public String response;
        /**
         * Built in doInBackground and reused in onPostExecute, so the stored centreKeyDetails is
         * the same JSON that was sent.
         */
        public JSONObject keyDetails = new JSONObject();

        public CityLookupTask(String locality) {
            this.locality = locality;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // labArea takes the locality given to the constructor, not the localityName field.
                keyDetails.put("labName", centreNameField.getText().toString());
                keyDetails.put("labAddress", addressField.getText().toString());
                keyDetails.put("labContact", adminContactNumber);
                keyDetails.put("countryCode", countryCodeDigits);
                keyDetails.put("labCity", cityName);
                keyDetails.put("labArea", locality);
                keyDetails.put("labLocation", latLng == null ? "" : latLng);

                HashMap<String, String> map = new HashMap<>();
                // The server receives the details JSON as a string under centreKeyDetails, and the
                // contact number is also sent on its own.
                map.put("centreKeyDetails", keyDetails.toString());
                map.put("contactNumber", adminContactNumber);
                response = new ApiClient().post(AppUtils.verifyDemoRequestUrl, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null response, left when the post throws, makes this constructor throw.
                // Network failures therefore reach the catch and show the error toast, as does a
                // missing code or demoId.
                JSONObject res = new JSONObject(response);
                if (res.getInt("code") == 200) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("centreKeyDetails", keyDetails.toString());
                    editor.putString("centreName", centreNameField.getText().toString());
                    editor.putString("contactNumber", adminContactNumber);
                    editor.putInt("demoId", res.getInt("demoId"));
                    // commit writes synchronously, so the values are saved before the OTP screen
                    // starts.
                    editor.commit();
                    startActivity(new Intent(SignUp_Key_Details.this, Otp_Verification.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
