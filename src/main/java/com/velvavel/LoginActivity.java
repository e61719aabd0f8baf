/*
 * Shows a login form for doctor and lab accounts, sends the credentials to a regional server, and
 * turns the JSON reply into local database rows and SharedPreferences before moving on to the next
 * screen. onCreate picks a region from the network country code, wires the views, and skips
 * straight to the dashboard when a session row already exists. attemptLogin validates the input,
 * applies the region's base URL and starts LoginCredentialsTask, whose onPostExecute routes on the
 * reply's code and isDoctor flag to handleLabLogin or handleDoctorLogin. The handlers write
 * through the shared editor field that onPostExecute opens, so they must run only after it. A
 * failed handler sets loginSession to null, which tells onPostExecute not to close the screen. The
 * sign-up button loads the region's web page in an embedded WebView instead of the form.
 */
package com.velvavel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.ForgotPassword.ForgotPasswordFirstStep;
import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.androidTime.CustomAlarm;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.CountryAdapter;
import app.analytics.AnalyticsHelper;
import app.database.DatabaseHelper;
import app.fcmregistration.PushRegistration;
import app.model.Badge;
import app.model.Lab;
import app.model.LabAccount;
import app.model.NameHolder;
import app.model.Organization;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This Activity is used for Doctor and Lab Login...
*
 */
public class LoginActivity extends AppCompatActivity {
    public TextView forgotPasswordText, contactUsText, usernameLabel, passwordLabel;
    public Button signUpButton;
    public EditText usernameField, passwordField;
    /**
     * Read from Settings.Secure.ANDROID_ID in onCreate and sent as the deviceID form field with
     * every login request.
     */
    public String deviceId;
    public ImageView showPasswordIcon;
    /**
     * Copied from the text fields in attemptLogin before the task starts; the background thread
     * reads these fields rather than touching the views.
     */
    public String username, password;
    public String token;
    /**
     * Used only for usernames made entirely of digits, which must be exactly ten digits:
     * "9876543210" passes, while "98765" is rejected as an invalid number. Usernames with any
     * non-digit skip this check.
     */
    public String phoneNumberPattern = "^\\d{10}$";
    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    public UserProfile doctorInfo;
    public DatabaseHelper dbHelper;
    /**
     * Non-null means a session exists. onCreate loads it from the database row with id 1, and the
     * login handlers replace it with a new Badge or reset it to null on failure. onPostExecute
     * reads it to decide whether to call finish().
     */
    public Badge loginSession;
    /**
     * Taken from the login reply's isDoctor value: 0 routes to handleLabLogin and 1 routes to
     * handleDoctorLogin. Any other value runs neither handler.
     */
    public int isDoctor = 0;
    public Lab docRelation;
    public Button loginButton;
    /**
     * Set by handleDoctorLogin from loginDocInfo.labForId and passed to
     * dbHelper.updateDoctorToken.
     */
    public int labId;
    public Context context;
    public Organization collectionCenter;
    /**
     * Non-zero when the first loginLabInfo entry is a collection center; in that case
     * handleLabLogin fills collectionCenter from its orgId object.
     */
    public int isCollectionCenter;
    public boolean isTablet;
    public WebView webView;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    public AppUtils.NetworkReceiver connectivityReceiver;
    /**
     * Holds "India", "US", "Saudi" or the empty string, and these exact strings are the keys of
     * every region switch in this class. Because the field is static, a value set by an earlier
     * instance stays in place when a new network country code matches no case.
     */
    public static String selectedRegion = "";
    public String indiaUrl = "https://clinicportal.example/";
    /**
     * Read only by the host check in LoginWebViewClient; neither login nor sign-up loads this
     * address.
     */
    public String usUrl = "https://us.labhub.example/";
    public String usServerUrl = "https://us.clinicportal.example/";
    public String saudiUrl = "https://saudi.labhub.example/";
    /**
     * serverChangeLayout holds the region list, loginLayout holds the form, and changeServerLayout
     * is the link that swaps between them. The click handlers keep at most one of the first two
     * visible.
     */
    public LinearLayout serverChangeLayout, loginLayout, changeServerLayout;
    public TextView changeServerText;
    public RecyclerView regionList;
    public Button confirmRegionButton;
    public ScrollView scrollView;
    public TextView noInternetText;
    /**
     * Set from the reply's code field. optInt yields 0 when the field is missing, and 0 matches
     * neither the 200 case nor the 500 case.
     */
    public int responseCode = 0;
    public SharedPreferences appPrefs;
    /**
     * Opened on loginPrefs at the start of onPostExecute and filled by both handlers. Nothing
     * written to it is saved until a handler calls apply, so on a 500 reply the four tutorial
     * flags put there are never stored.
     */
    public SharedPreferences.Editor editor;
    /**
     * Opened with the same preferences name as appPrefs. SharedPreferences returns one shared
     * instance per name, so writes through either field are visible through the other.
     */
    public SharedPreferences loginPrefs;
    /**
     * Lets handleDoctorLogin give only the first docRelation entry the token and the insight rows;
     * after that entry it is set to 1.
     */
    public int labDataLoaded = 0;
    public AnalyticsHelper analytics;

    /**
     * Builds the screen and its handlers in this order: layout, window flags, preferences and
     * database, the connectivity receiver, views, region detection, region list, listeners, the
     * stored-session check, and finally the login, contact, editor-action and region-switch
     * listeners.
     */
    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new AnalyticsHelper(this);
        // A resource boolean chooses between the tablet layout and the phone layout; both must
        // provide every view id looked up below.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        analytics.logScreenView("Login Screen",getClass().getSimpleName());

        if (isTablet) {
            setContentView(R.layout.login_screen_tablet);
        } else {
            setContentView(R.layout.newloginlayout);
        }

        // Colouring the status bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with the translucent
        // flag cleared, and setStatusBarColor exists only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        Window window = getWindow();
        // Keeps the keyboard closed when the screen opens, even though the username field may
        // receive focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loginPrefs = getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        appPrefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        dbHelper = new DatabaseHelper(this);
        loginSession = new Badge();
        context = this;

        connectivityReceiver = new AppUtils.NetworkReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        usernameField = (EditText) findViewById(R.id.etuname);
        passwordField = (EditText) findViewById(R.id.etpass);
        webView = findViewById(R.id.webView);
        // Reads the stored session row with id 1. The result is only acted on further down, after
        // the listeners have been attached.
        loginSession = dbHelper.getDeveloper(1);
        usernameLabel = (TextView) findViewById(R.id.txtUserName);
        passwordLabel = (TextView) findViewById(R.id.txtPassword);
        forgotPasswordText = (TextView) findViewById(R.id.txtForgotPassword);
        signUpButton = (Button) findViewById(R.id.txtSignUp);
        showPasswordIcon = (ImageView) findViewById(R.id.imgShowPass);
        scrollView = (ScrollView) findViewById(R.id.scrollView5);
        progressBar = (ProgressBar) findViewById(R.id.prog_bar);
        serverChangeLayout = (LinearLayout) findViewById(R.id.lyt_server_change);
        loginLayout = (LinearLayout) findViewById(R.id.lyt_login);
        changeServerText = (TextView) findViewById(R.id.txt_change_server);
        changeServerLayout = (LinearLayout) findViewById(R.id.lyt_change_server);
        confirmRegionButton = (Button) findViewById(R.id.btn_confirm_region);
        noInternetText = (TextView) findViewById(R.id.txtViewNoInternetConnection);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript is enabled because the sign-up pages are shown inside this WebView instead of
        // in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient());
        changeServerLayout.setVisibility(View.GONE);
        regionList = (RecyclerView) findViewById(R.id.recycler_view);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkCountryIso returns a lowercase two-letter code. Only "in", "us" and "sa" set a
        // region and its label; any other code, including an empty one when there is no network,
        // leaves selectedRegion untouched.
        String countryIso = tm.getNetworkCountryIso();
        Log.i("Test_countryCodeZZZ ", " " + countryIso);
        switch (countryIso) {
            case "in":
                selectedRegion = "India";
                changeServerText.setText(R.string.ind_region);
                break;
            case "us":
                selectedRegion = "US";
                changeServerText.setText(R.string.us_region);
                break;
            case "sa":
                selectedRegion = "Saudi";
                changeServerText.setText(R.string.saudi_region);
                break;
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        regionList.setLayoutManager(mLayoutManager);
        List<NameHolder> bookmarkList;
        CountryAdapter countryAdapter = null;
        // The three names match the region switch keys exactly, so an entry picked from this list
        // can be used directly as selectedRegion.
        bookmarkList = Arrays.asList(
                new NameHolder("India"), new NameHolder("US"), new NameHolder("Saudi"));
        countryAdapter = new CountryAdapter(context, bookmarkList);
        regionList.setAdapter(countryAdapter);
        regionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password counts as visible only when its input type is exactly
                // TYPE_CLASS_TEXT. Any other type, such as the password variation, switches it to
                // plain text and changes the icon, and a second tap restores the masked variation.
                if (passwordField.getInputType() != InputType.TYPE_CLASS_TEXT) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    showPasswordIcon.setImageResource(R.drawable.ic_password_visible_off);
                } else {
                    showPasswordIcon.setImageResource(R.drawable.ic_password_visible);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form's scroll view is swapped for the WebView before the URL is picked; the
                // default branch swaps them back.
                webView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                // With no region selected, the login screen stays and the server switch is offered.
                switch (selectedRegion) {
                    case "US":
                        webView.loadUrl(usServerUrl);
                        break;
                    case "India":
                        webView.loadUrl(indiaUrl);
                        break;
                    case "Saudi":
                        webView.loadUrl(saudiUrl);
                        break;
                    default:
                        webView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        changeServerLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Please select your region", Toast.LENGTH_SHORT).show();
                        return;
                }
                // Reached only after a URL was loaded. The bar stays visible until
                // LoginWebViewClient.onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is started before the analytics event, so a failure while
                // logging the event cannot block the navigation.
                Intent forgotPwIntent = new Intent(LoginActivity.this, ForgotPasswordFirstStep.class);
                startActivity(forgotPwIntent);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                // Any exception from building or sending the analytics event is caught and only
                // logged.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Button_Clicked");
                    bundle.putString("value", "btn_forget_password_1");
                    bundle.putString("item_name", "Forget Password");
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("origin", "");
                    }
                    mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                    Log.i("Test_analytics", "  Button : " + "btn_forget_password_1");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error_Google Analytics", "" + e.getMessage());
                }
            }
        });
        usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // The label takes one colour while its field has focus and another when it loses
                // focus; the password listener below does the same for its own label.
                if (focused) {
                    usernameLabel.setTextColor(Color.parseColor("#42A5F5"));
                } else {
                    usernameLabel.setTextColor(Color.parseColor("#818181"));
                }
            }
        });
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    passwordLabel.setTextColor(Color.parseColor("#42A5F5"));
                } else {
                    passwordLabel.setTextColor(Color.parseColor("#818181"));
                }
            }
        });

        // With a stored session the dashboard opens and this activity finishes. finish() does not
        // return early, so the remaining listeners below are still attached.
        if (loginSession != null) {
            Log.i("test_navigation", "Dashboard");
            Intent intent = new Intent(this, dashboard.class);
            startActivity(intent);
            SharedPreferences args = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            int sent = args.getInt("sentToServerFlag", 0x80000000);
            finish();
        }

        loginButton = (Button) findViewById(R.id.buttonLoginOnSplashEndScreen);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The locale's country is only logged here; region choice relies on
                // selectedRegion.
                String country = context.getResources().getConfiguration().locale.getCountry();
                Log.i("Test_user_location : ", " " + country);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before the login attempt so the progress dialog and any
                // error text are not hidden behind it.
                imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
                attemptLogin();

            }
        });

        contactUsText = (TextView) findViewById(R.id.textViewContactUs);
        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a login, but returning true for every action means
                // the field consumes all editor actions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                    attemptLogin();
                }
                return true;
            }
        });
        changeServerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the form and the link and shows the region list; confirmRegionButton
                // reverses this.
                changeServerLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                serverChangeLayout.setVisibility(View.VISIBLE);
            }
        });
        confirmRegionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning to the form clears the earlier error text and the typed password, so
                // the next attempt against the chosen region starts from an empty password.
                noInternetText.setText("");
                loginLayout.setVisibility(View.VISIBLE);
                serverChangeLayout.setVisibility(View.GONE);
                changeServerLayout.setVisibility(View.GONE);
                passwordField.setText("");
            }
        });
    }

    /**
     * Runs the network check, field validation, base URL setup and the start of the background
     * task, in that order. Each failing step returns or marks the attempt cancelled before any
     * request is made.
     */
    public void attemptLogin() {
        // Without a connection the method stops here and shows the message both as a toast and in
        // noInternetText.
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
            noInternetText.setText("No Internet Connection");
            noInternetText.setVisibility(View.VISIBLE);
            return;
        } else {
            noInternetText.setVisibility(View.GONE);
        }
        username = usernameField.getText().toString();
        password = passwordField.getText().toString();
        try {
            boolean cancel = false;
            // All three checks always run, so an empty username and an empty password both show
            // their errors at the same time.
            if (username.equals("")) {
                usernameField.setError("Enter username or phone number");
                cancel = true;
            }
            if (password.equals("")) {
                passwordField.setError("Enter Password");
                cancel = true;
            }
            if (!username.equals("")) {
                if (TextUtils.isDigitsOnly(username)) {
                    boolean isPhoneNumber = username.matches(phoneNumberPattern);
                    if (!isPhoneNumber) {
                        usernameField.setError("Enter valid number");
                        cancel = true;
                    }
                }
            }
            // A cancelled attempt does nothing further; the field errors set above are the only
            // feedback.
            if (cancel) {
            } else {
                //baseUrl to be changed here
                IntroductionActivity setBaseUrl = new IntroductionActivity();
                Log.i("Test_SERVER regionLLZZZ " + selectedRegion, "URL " + AppUtils.baseUrl);
                // The region's URL is applied before LoginCredentialsTask starts. The US uses
                // usServerUrl, not usUrl. With no region, AppUtils.baseUrl keeps its current
                // value.
                switch (selectedRegion) {
                    case "India":
                        setBaseUrl.setBaseUrl(indiaUrl);
                        AppUtils.baseUrl = indiaUrl;
                        break;
                    case "US":
                        setBaseUrl.setBaseUrl(usServerUrl);
                        AppUtils.baseUrl = usServerUrl;
                        break;
                    case "Saudi":
                        setBaseUrl.setBaseUrl(saudiUrl);
                        AppUtils.baseUrl = saudiUrl;
                        break;
                }
                // The region and username are saved before the request is sent, so they are stored
                // even when the login then fails.
                SharedPreferences.Editor editor2 = appPrefs.edit();
                editor2.putString("server_region", selectedRegion);
                editor2.putString("userName", username);
                Log.i("Test_SERVER regionLLZZZ ", "server_region =" + selectedRegion);
                editor2.apply();

                // The task reads username, password and deviceId from the activity's fields, which
                // were filled just above.
                new LoginCredentialsTask().execute();

                analytics.setUserId(username);
                analytics.logButtonClick("Button_Clicked", "buttonLoginOnSplashEndScreen", "Login Button");
            }


        } catch (Exception e) {
            // Any exception raised during validation or setup ends up here and is reported as a
            // server or connection problem.
            Toast.makeText(getApplicationContext(), "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Posts the login form on a background thread and handles the reply on the UI thread:
     * onPreExecute shows a blocking dialog, doInBackground fills responseBody, and onPostExecute
     * dismisses the dialog and acts on the reply.
     */
    public class LoginCredentialsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request throws. An empty string is handled the same way in
         * onPostExecute.
         */
        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            // The dialog cannot be cancelled, so the user cannot interact with the screen until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Verifying Credentials");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(final Void... arg0) {

            try {
                // The server expects the fields docUsername, docPassword, deviceID and devKey;
                // these names must match on both sides.
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("docUsername", username);
                postDataParams.put("docPassword", password);
                postDataParams.put("deviceID", deviceId);
                postDataParams.put("devKey", "1");


                ApiClient api = new ApiClient();
                // Any exception is swallowed and leaves responseBody null. onPostExecute then
                // dismisses the dialog, shows an error message and returns.
                responseBody = api.postForm(AppUtils.loginUrl, postDataParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Resets four tutorial flags in the shared editor, then parses the reply. Code 200 stores
         * account data and hands off to a handler, code 500 reports wrong credentials, and a body
         * that is not JSON reapplies the region setting.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first, so every later exit path, including the early return,
            // leaves the screen usable.
            progressDialog.dismiss();
            editor = loginPrefs.edit();
            editor.putBoolean("DashboardTutorialFlag", false);
            editor.putBoolean("CentreUpdatesFlag", false);
            editor.putBoolean("buttonAddRegistrationFlag", false);
            editor.putBoolean("AddTestFlag", false);
            try {
                // A null or empty body returns without showing the server switch and without
                // saving the flags put above.
                if (this.responseBody == null || this.responseBody.equals("")) {
                    Toast.makeText(getApplicationContext(), "Server Unreachable or Check Your internet Connection...", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject loginResp = new JSONObject(this.responseBody);
                Log.i("RESPONSE _Login ", " " + loginResp.optInt("code"));

                responseCode = loginResp.optInt("code");

                switch (responseCode) {
                    case 200: {
                        // isDoctor is stored both in the field, so the handlers can read it, and
                        // in the editor.
                        isDoctor = loginResp.optInt("isDoctor");
                        token = loginResp.optString("token");
                        editor.putInt("accessionType", loginResp.optInt("accessionType"));
                        editor.putInt("isDoctor", isDoctor);
                        editor.putInt("isNew", 1);
                        editor.putInt("isNewCentreFeed", 1);

                        // If user_details or lab_features is missing, optJSONObject returns null
                        // and the resulting exception is caught here. Any of these three values
                        // not yet written at that point is then skipped, while the login carries
                        // on.
                        try {
                            editor.putString("customSettings", loginResp.optJSONObject("user_details").optString("customOperSettings", "{}"));
                            editor.putString("userDetails", loginResp.optJSONObject("user_details").toString());
                            editor.putString("labFeatures", loginResp.optJSONObject("lab_features").toString());
                        } catch (Exception je) {
                            je.printStackTrace();
                        }

                        // These three values are stored only when their keys are present, so
                        // values from an earlier login are kept when the reply lacks them.
                        if (loginResp.has("currency")) {
                            editor.putString("currency", loginResp.optString("currency"));
                        }

                        if (loginResp.has("countryCode")) {
                            editor.putString("countryCode", loginResp.optString("countryCode"));
                        }

                        if (loginResp.has("indirectRegNo")) {
                            editor.putString("indirectRegNo", loginResp.optString("indirectRegNo"));
                        }


                        if (isDoctor == 0) {
                            handleLabLogin(loginResp);
                        } else if (isDoctor == 1) {
                            handleDoctorLogin(loginResp);

                        }

                        // Skipped when a handler aborted on an exception, so the user can retry.
                        // handleDoctorLogin also calls finish() itself; a second call has no
                        // further effect.
                        if (loginSession != null || (isDoctor != 0 && isDoctor != 1)) {
                            finish();
                        }
                        break;
                    }
                    case 500: {

                        // On wrong credentials the region switch is shown as well, since the
                        // account may belong to another regional server.
                        changeServerLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Username or Password is incorrect...", Toast.LENGTH_SHORT).show();
                        noInternetText.setText("Incorrect Username/Password");
                        noInternetText.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } catch (JSONException je) {
                // A reply that is not valid JSON, such as an error page, lands here. The region's
                // base URL is applied again through setBaseUrl, while AppUtils.baseUrl is left as
                // it was.
                Log.e("Test_login_api_error", " " + je.getMessage());
                je.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error while logging in, Please try again!", Toast.LENGTH_SHORT).show();

                //SERVER change here...
                IntroductionActivity setBaseUrl = new IntroductionActivity();
                Log.i("Test_login_api_errorZZZ", " " + selectedRegion);
                switch (selectedRegion) {
                    case "India":
                        setBaseUrl.setBaseUrl(indiaUrl);
                        break;
                    case "US":
                        setBaseUrl.setBaseUrl(usServerUrl);
                        break;
                    case "Saudi":
                        setBaseUrl.setBaseUrl(saudiUrl);
                        break;
                }
                // This local editor shadows the field of the same name and writes to appPrefs.
                // commit saves synchronously, before the user can try again.
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putInt("baseUrl", 1);
                editor.putString("server_region", selectedRegion);
                editor.commit();
            }
        }

    }

    /**
     * Controls the sign-up WebView: it hides the progress bar when a page finishes and decides
     * which links stay inside the view.
     */
    public class LoginWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView is made visible again on every finished page, so a page that loads after
            // an earlier hide still appears.
            webView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The transparent background is set again at the start of every page load, in addition
            // to once in onCreate.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Urllllllllllllll : ", "" + url);
            // A URL without a host gives null from getHost, which equals none of the four hosts,
            // so such a link goes to an external ACTION_VIEW intent.
            Uri uri = Uri.parse(url);
            String getHost = uri.getHost();

            // Links on the own host stay inside the WebView, all others open externally
            if (Uri.parse(usUrl).getHost().equals(getHost) || Uri.parse(usServerUrl).getHost().equals(getHost)
                    || Uri.parse(indiaUrl).getHost().equals(getHost) || Uri.parse(saudiUrl).getHost().equals(getHost)) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }
    }

    /**
     * Turns a lab login reply into stored data: builds the session badge, reads the billing
     * settings and the first loginLabInfo entry, writes one lab row, one multicentersupport row
     * and four insight rows for each labRelation entry, then saves preferences, the session row
     * and the organization, and opens the next screen. Any exception inside aborts the rest,
     * resets loginSession to null and shows an error.
     */
    public void handleLabLogin(JSONObject response) {
        try {
            loginSession = new Badge();
            loginSession.level = 1;
            // The session token is kept in the badge's caption and saved as the session row with
            // id 1 near the end.
            loginSession.caption = response.optString("token");

            String defRegNo = response.optString("indirectRegNo");
            editor.putString("DefaultRegistrationNumber", defRegNo);

            // billCustomSettings holds a JSON object encoded as a string, so it is parsed a second
            // time. A missing billSetting object makes optJSONObject return null, and the next
            // call throws into the outer catch.
            JSONObject billSetting = response.optJSONObject("billSetting");
            String custSetStr = billSetting.optString("billCustomSettings");
            if (custSetStr != null && !custSetStr.equals("")) {
                JSONObject custSet = new JSONObject(custSetStr);
                editor.putString("referralId", custSet.optString("docReferral"));
                editor.putString("orgId", custSet.optString("organization"));
                editor.putInt("orgFlag", custSet.optInt("organizationFlag"));
            }

            JSONArray loginLabInfo = response.optJSONArray("loginLabInfo");
            // Only the first loginLabInfo entry is read; it describes the logged-in user and
            // supplies every flag stored below.
            JSONObject labInfo = loginLabInfo.optJSONObject(0);
            isCollectionCenter = labInfo.getInt("isCollectionCenter");
            collectionCenter = new Organization();

            if (isCollectionCenter != 0) {
                JSONObject collectionCenterObj = labInfo.optJSONObject("orgId");
                collectionCenter.orgId = collectionCenterObj.optInt("orgId");
                // Apostrophes are removed from organization and lab names, so a name such as "St.
                // Mary's Lab" is stored as "St. Marys Lab".
                if (collectionCenterObj.getString("orgFullName").contains("'")) {
                    collectionCenter.orgName = collectionCenterObj.optString("orgFullName").replace("'", "");
                } else {
                    collectionCenter.orgName = collectionCenterObj.optString("orgFullName");
                }
                collectionCenter.orgContact = collectionCenterObj.optString("orgContact");
                collectionCenter.orgEmail = collectionCenterObj.optString("orgEmail");
                collectionCenter.orgAuthKey = collectionCenterObj.optString("orgAuthKey");
                collectionCenter.orgReportType = collectionCenterObj.optInt("reportType");
                if (collectionCenterObj.has("labName")) {
                    if (collectionCenterObj.optString("labName").contains("'")) {
                        collectionCenter.labName = collectionCenterObj.optString("labName").replace("'", "");
                    } else {
                        collectionCenter.labName = collectionCenterObj.optString("labName");
                    }
                }
            }

            JSONArray labRelationArr = response.optJSONArray("labRelation");
            JSONArray tokenList = response.optJSONArray("tokenList");


            int counter = 0;
            // labRelation and tokenList are paired by index, so the i-th token belongs to the i-th
            // child lab. A shorter tokenList yields an empty string from optString and a thrown
            // exception from getString further down.
            for (int i = 0; i < labRelationArr.length(); i++) {
                docRelation = new Lab();
                JSONObject labRelationObj = labRelationArr.optJSONObject(i).optJSONObject("childLab");
                docRelation.docId = labRelationObj.optInt("labId");
                docRelation.labId = labRelationObj.optInt("labId");
                docRelation.labName = labRelationObj.optString("labName");
                docRelation.labAddress = labRelationObj.optString("labArea");
                docRelation.token = tokenList.optString(i);
                dbHelper.insertLab(docRelation);

                int multiCenternewLabId = labRelationObj.getInt("labId");
                String multiCenterNewLabName = labRelationObj.optString("labName");
                String multiCenterNewLabArea = labRelationObj.optString("labArea");
                String labToken = tokenList.optString(i);

                int multiCenterNewisFinanceManager = 0;
                // The finance manager flag comes from the logged-in user's labInfo, not from the
                // child lab, so every multicenter row gets the same value.
                if (!labInfo.isNull("isFinanceManager")) {
                    if (labInfo.optInt("isFinanceManager") == 1)
                        multiCenterNewisFinanceManager = 1;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("multicenterLabId", multiCenternewLabId);
                values.put("multicenterLabName", multiCenterNewLabName);
                values.put("multicenterLabArea", multiCenterNewLabArea);
                values.put("multicenterLabToken", labToken);
                values.put("multicenterLabUsername", (String) null);
                values.put("multicenterisDefault", 0);
                values.put("multicenterisFinanceManager", multiCenterNewisFinanceManager);
                values.put("multicenterisReferral", 0);

                // Written straight to the multicentersupport table with default and referral set
                // to 0 and no username.
                db.insert("multicentersupport", null, values);

                // counter runs across all labs, while j restarts at 0 for each lab. With two labs,
                // the first gets rows 0 to 3 and the second gets rows 4 to 7, with j running from
                // 0 to 3 each time.
                for (int j = 0; j < 4; j++) {
                    if (labRelationObj.getString("labName").contains("'")) {
                        multiCenterNewLabName = labRelationObj.optString("labName").replaceAll("'", "");

                    } else {
                        multiCenterNewLabName = labRelationObj.optString("labName");
                    }
                    dbHelper.insertMulticenterInsightRow(counter + "", j + "", counter + "", labRelationObj.optString("labId"), multiCenterNewLabName, tokenList.getString(i));
                    counter++;
                }

            }
            // These fields are filled whether or not the user is a collection center, so the
            // organization row saved below always carries the user and lab ids.
            collectionCenter.labUserId = labInfo.optInt("labUserId");
            collectionCenter.name = labInfo.optString("name");
            collectionCenter.labId = labInfo.optInt("labId");
            collectionCenter.isCollectionCenterFlag = labInfo.optInt("isCollectionCenter");
            if (!labInfo.optString("mobileHeader").equals(null) || !labInfo.optString("mobileHeader").equals("")) {
                collectionCenter.mobileHeader = labInfo.optString("mobileHeader");
            }

            // LabCount is the number of labRelation entries, which equals the number of lab rows
            // written in the loop.
            int LabCount = labRelationArr.length();
            editor.putInt("LabCount", LabCount);
            editor.putString("labName", labInfo.optString("labName"));
            editor.putString("labNameReg", labInfo.optString("labName"));
            // The address and contact are stored only when they are non-empty, so empty values
            // never replace stored ones.
            if (labInfo.has("labAddress") && labInfo.optString("labAddress") != null && !labInfo.optString("labAddress").equals("")) {
                editor.putString("labAddressReg", labInfo.optString("labAddress"));
            }
            if (labInfo.has("labContact") && labInfo.optString("labContact") != null && !labInfo.optString("labContact").equals("")) {
                editor.putString("labContactReg", labInfo.optString("labContact"));
            }
            editor.putInt("isDoctor", isDoctor);
            editor.putString("token", token);
            editor.putInt("isCollectionCenter", isCollectionCenter);

            // Each access flag is written only when present and not null; a missing flag keeps
            // whatever value the preferences already held.
            if (!labInfo.isNull("isFinanceManager")) {
                editor.putInt("isFinanceManager", labInfo.optInt("isFinanceManager"));
            }
            if (!labInfo.isNull("isSampleAccess")) {
                editor.putInt("isSampleAccess", labInfo.optInt("isSampleAccess"));
            }
            if (!labInfo.isNull("isAdmin")) {
                editor.putInt("isAdmin", labInfo.optInt("isAdmin"));
            }
            // Unlike the flags around it, this one is always written, defaulting to 0 when the
            // reply lacks it.
            editor.putInt("userFinanceDashboard", !labInfo.isNull("userFinanaceDashboard") ? labInfo.optInt("userFinanaceDashboard") : 0);
            if (!labInfo.isNull("centerFeedFlag")) {
                editor.putInt("centerFeedFlag", labInfo.optInt("centerFeedFlag"));
            }
            if (!labInfo.isNull("userAppointmentFlag")) {
                editor.putInt("userAppointmentFlag", labInfo.optInt("userAppointmentFlag"));
            }
            if (!labInfo.isNull("userHomeCollectionFlag")) {
                editor.putInt("userHomeCollectionFlag", labInfo.optInt("userHomeCollectionFlag"));
            }

            if (!labInfo.isNull("isCollectingPerson")) {
                editor.putInt("isCollectingPerson", labInfo.optInt("isCollectingPerson"));
            }

            if (!labInfo.isNull("isStaff")) {
                editor.putInt("isStaff", labInfo.optInt("isStaff"));
            }
            editor.putInt("loadLabData", 0);
            if (!labInfo.isNull("labUserId")) {
                editor.putInt("labUserId", labInfo.optInt("labUserId"));
            }

            // The preferences are applied before the database writes and the activity switch, so
            // the next screen can read them.
            editor.apply();
            // The session row with id 1 is written once the response is parsed, before the
            // organization and routing steps (see the check at the end of onCreate).
            dbHelper.insertDeveloper(loginSession);
            dbHelper.insertOrganization(collectionCenter);
            Intent intent = null;
            // A collecting person who is neither staff nor admin goes to AssignedHC. For example,
            // isStaff 0, isAdmin 0 and isCollectingPerson 1 open AssignedHC, while isAdmin 1 opens
            // SyncDataActivity whatever the other flags are.
            if (labInfo.optInt("isStaff") != 1 && labInfo.optInt("isAdmin") != 1 && labInfo.optInt("isCollectingPerson") == 1) {
                intent = new Intent(this, AssignedHC.class);
            } else {
                intent = new Intent(this, SyncDataActivity.class);
            }
            startActivity(intent);

            // The push registration id is only fetched and logged here; a failure is caught so
            // that it cannot undo the login.
            try {
                PushRegistration pushRegistration = new PushRegistration(context);
                String id = pushRegistration.getRegistrationId(context);
                Log.i("NEW_FCM_GCM ID login1", " " + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        e.printStackTrace();
        loginSession = null;
        Toast.makeText(getApplicationContext(), "Error while logging in, Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a doctor login reply into stored data: writes a lab row and a multicenter account for
     * each docRelation entry, with the token and insight rows only for the first entry, then
     * stores the doctor profile and session row, schedules the daily alarm for default doctors,
     * and opens SyncDataActivity. Any exception inside resets loginSession to null and shows an
     * error.
     */
    public void handleDoctorLogin(JSONObject response) {
        try {
            loginSession = new Badge();
            loginSession.level = 1;
            loginSession.caption = response.optString("token");
            JSONArray docRelationArr = response.optJSONArray("docRelation");
            JSONObject docRelationObj = null;
            editor.putInt("isDoctor", isDoctor);
            editor.putString("token", response.optString("token"));
            // A missing docRelation array skips the loop, and the login still goes on using
            // loginDocInfo.
            if (docRelationArr != null) {
                for (int i = 0; i < docRelationArr.length(); i++) {
                    docRelation = new Lab();
                    docRelationObj = new JSONObject();
                    docRelationObj = docRelationArr.optJSONObject(i);
                    docRelation.docId = docRelationObj.optInt("docId");
                    docRelation.name = docRelationObj.optString("docFullName");
                    docRelation.email = docRelationObj.optString("docEmail");
                    docRelation.contact = (docRelationObj.optString("docContact"));
                    docRelation.isReferral = (docRelationObj.optInt("isReferral"));
                    docRelation.isDefault = (docRelationObj.optInt("isDefault"));
                    JSONObject labForIdObj = docRelationObj.optJSONObject("labForId");
                    docRelation.labId = labForIdObj.optInt("labId");
                    docRelation.labName = labForIdObj.optString("labName");
                    docRelation.labAddress = labForIdObj.optString("labArea");
                    doctorInfo = new UserProfile();
                    if (!labForIdObj.isNull("labContact")) {
                        docRelation.labContact = (labForIdObj.optString("labContact"));
                    }
                    if (!labForIdObj.isNull("labContact")) {
                        doctorInfo.labContact = (labForIdObj.optString("labContact"));
                    }
                    docRelation.docUsername = (docRelationObj.optString("docUsername"));
                    // getJSONObject throws when labMetaId is missing, which aborts the whole
                    // doctor login through the outer catch.
                    JSONObject labMetaIdObj = labForIdObj.getJSONObject("labMetaId");
                    docRelation.mobileHeader =(labMetaIdObj.optString("mobileHeader"));
                    String docUserName = docRelationObj.optString("docUsername");
                    dbHelper.insertLab(docRelation);
                    LabAccount tempLabAccount = new LabAccount();

                    // Only the first relation gets the session token and the insight rows; the
                    // else branch stores later relations with an empty token.
                    if (labDataLoaded == 0) {
                        tempLabAccount.labId = labForIdObj.optInt("labId");
                        tempLabAccount.labName = labForIdObj.optString("labName");
                        tempLabAccount.labArea = labForIdObj.optString("labArea");
                        tempLabAccount.isReferral = (docRelation.isReferral);
                        tempLabAccount.isDefault = (docRelation.isDefault);
                        tempLabAccount.token = response.optString("token");
                        tempLabAccount.docUsername = (docRelationObj.optString("docUsername"));
                        dbHelper.insertMulticenterSupport(tempLabAccount);

                        if (docRelation.isDefault == 1) {
                            // A default lab gets four insight rows whose first and second values
                            // both run from 0 to 3.
                            for (int j = 0; j < 4; j++) {
                                boolean nameContains = labForIdObj.optString("labName").contains("'");
                                String name = nameContains ?
                                        labForIdObj.optString("labName").replaceAll("'", "")
                                        : labForIdObj.optString("labName");
                                dbHelper.insertMulticenterInsightRow(j + "", j + "",
                                        j + "", labForIdObj.optString("labId"),
                                        name, response.optString("token"));
                            }
                        } else {
                            // A non-default lab gets three rows: k gives the first value from 0 to
                            // 2, and j gives the second from 1 to 3, so the pairs are (0,1), (1,2)
                            // and (2,3).
                            for (int j = 1, k = 0; k < 3; k++, j++) {
                                boolean nameContains = labForIdObj.optString("labName").contains("'");
                                String name = nameContains ?
                                        labForIdObj.optString("labName").replaceAll("'", "")
                                        : labForIdObj.optString("labName");
                                dbHelper.insertMulticenterInsightRow(k + "", j + "",
                                        k + "", labForIdObj.optString("labId"),
                                        name, response.optString("token"));
                            }
                        }
                        labDataLoaded = 1;
                    } else {
                        tempLabAccount.labId = labForIdObj.optInt("labId");
                        tempLabAccount.labName = labForIdObj.optString("labName");
                        tempLabAccount.docUsername = (docRelationObj.optString("docUsername"));
                        tempLabAccount.isReferral = (docRelation.isReferral);
                        tempLabAccount.isDefault = (docRelation.isDefault);
                        tempLabAccount.labArea = (labForIdObj.optString("labArea"));
                        tempLabAccount.token = "";
                        dbHelper.insertMulticenterSupport(tempLabAccount);
                    }
                }
            }
            // loginDocInfo, its docId and labForId.labId are read with throwing getters, so a
            // reply missing any of them fails the login.
            JSONObject docInfo = response.getJSONObject("loginDocInfo");
            doctorInfo = new UserProfile();
            doctorInfo.id = docInfo.getInt("docId");
            doctorInfo.name = docInfo.optString("docFullName");
            doctorInfo.email = (docInfo.optString("docEmail"));
            doctorInfo.contact = (docInfo.optString("docContact"));
            doctorInfo.isReferral = (docInfo.optInt("isReferral"));
            doctorInfo.isDefault = (docInfo.optInt("isDefault"));
            JSONObject labForId = docInfo.optJSONObject("labForId");
            doctorInfo.labId = labForId.optInt("labId");
            labId = labForId.getInt("labId");
            doctorInfo.labName = labForId.optString("labName");
            doctorInfo.labArea = labForId.optString("labArea");
            doctorInfo.labContact = labForId.optString("labContact");
            editor.putInt("doctorFinanceDashboard", docInfo.optInt("doctorFinanceDashboard"));
            // This writes through the shared editor field and saves everything put since
            // onPostExecute, including the flags and the token.
            editor.apply();
            if (!labForId.isNull("labMetaId")) {
                JSONObject labMetadata = labForId.optJSONObject("labMetaId");
                doctorInfo.mobileHeader = labMetadata.optString("mobileHeader");
            }

            // The doctor row is stored first, then the session row, then the doctor token is
            // updated for labId.
            dbHelper.insertDoctor(doctorInfo);
            dbHelper.insertDeveloper(loginSession);
            dbHelper.updateDoctorToken(labId);
            // The daily alarm is scheduled only when the doctor's own record is marked as default.
            if (doctorInfo.isDefault == 1)
                CustomAlarm.scheduleDailyAlarm(this);
            // This local editor shadows the field and writes loadLabData to appPrefs. commit saves
            // it before SyncDataActivity starts.
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putInt("loadLabData",0);
            editor.commit();

            Intent intent = new Intent(this, SyncDataActivity.class);
            startActivity(intent);
            try {
                PushRegistration pushRegistration = new PushRegistration(context);
                String id = pushRegistration.getRegistrationId(context);
                Log.i("NEW_FCM_GCM ID login2", " " + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This handler finishes the activity itself; onPostExecute's later finish() call then
            // has no further effect.
            finish();
        } catch (Exception e) {
            // On any failure loginSession is reset to null, so onPostExecute keeps the login
            // screen open for another attempt.
            e.printStackTrace();
            loginSession = null;
            Toast.makeText(getApplicationContext(), "Error while logging in, Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

}
