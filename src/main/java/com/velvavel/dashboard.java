/*
 * Runs the main dashboard screen. onCreate reads stored login and preference data, picks the
 * server base URL from the stored region, counts launches for a rating prompt and starts a
 * Bluetooth connection service; for lab accounts with a stored printer address it also asks to
 * enable Bluetooth. LoadReportsTask reads either the saved date-range preference or the custom
 * dates set by the two date listeners, requests the patientListUrl endpoint over HTTPS, keeps the
 * body in responseData and, on its first run, builds the tab pager. The settings menu opens a
 * dialog whose row listeners work on that preference, and SubmitReportsTask sends the submit-all
 * request and reports the result in a toast. onResume starts a 30-second polling timer and an
 * update check; onStop cancels the timer, and onDestroy unregisters the two receivers that
 * onCreate registered.
 */
package com.velvavel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.card.MaterialCardView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.EventBus.BluetoothStateReceiver;
import com.velvavel.Services.BluetoothConnService;
import com.velvavel.slidingTabView.SlidingTabLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.main.UpdateCheckListener;
import app.main.UpdateSuccessListener;
import app.adapter.FormPagerAdapter;
import app.analytics.AnalyticsHelper;
import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.model.Badge;
import app.model.UserProfile;
import app.ui.DashboardPollTask;
import app.ui.DashboardFilterClickListener;
import app.ui.SubmitConfirmListener;
import app.ui.DashboardDismissClickListener;
import app.ui.DashboardResultReceiver;
import app.ui.DashboardTabColorProvider;
import app.ui.DashboardToggleClickListener;
import app.ui.DashboardSelectionOneClickListener;
import app.ui.DashboardSelectionTwoClickListener;
import app.ui.DashboardResetListener;
import app.ui.DashboardTabListener;
import app.main.DashboardThisWeekClickListener;
import app.main.DashboardLast7DaysClickListener;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.DialogCancelListener;
import app.util.DialogDismissListener;
import app.util.DialogOkListener;
import app.util.DialogPositiveListener;
import app.util.NavigationMenu;
import app.util.RateAppClickListener;
import app.printer.bluetooth.BluetoothHelper;

import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested tasks and listeners read and write this activity's fields directly, so those fields
 * carry state from a menu choice to a load and on to the next lifecycle callback.
 */
public class dashboard extends AppCompatActivity {

    public static final int NO_FLAG = 0;
    public Dialog settingsDialog;
    /**
     * Set from loginData.isReferral for doctors; a value of 1 forces the stored dashboard
     * preference to 3 in onCreate.
     */
    public int accountType;
    /**
     * Read from the isDoctor key with fallback 1: 1 takes the doctor paths, 0 takes the lab paths,
     * and any other value takes neither branch in onCreate.
     */
    public int isDoctor;
    /**
     * Read from isCollectionCenter with fallback 3. Any positive value lets loadReports run even
     * when userDetails lacks lab access, and any nonzero value spreads the tabs evenly.
     */
    public int collectionCenterFlag;
    /**
     * Custom range ends, written by the date listeners as year-month-day with the month made
     * one-based and no zero padding; month index 0 and day 5 end in "-1-5". They are read only
     * when reportMode is 1.
     */
    public String fromDate;
    public String toDate;
    public SharedPreferences prefs;
    public AppUtils.NetworkReceiver networkReceiver;
    public BluetoothStateReceiver bluetoothReceiver;
    public String usname;
    /**
     * Stored printer address from MacAdd; the empty fallback skips all lab Bluetooth setup in
     * onCreate.
     */
    public String macAddress;
    /**
     * Recreated in each onResume and cancelled in onStop, because a cancelled Timer cannot
     * schedule tasks again.
     */
    public Timer timer;
    public MaterialCardView insightCard;
    public boolean isTablet;
    public DateFormatter dateUtils;
    public Intent serviceIntent;
    public LinearLayout noAccessLayout;
    public AnalyticsHelper analyticsHelper;
    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener installListener;
    public Context context;
    /**
     * Local store behind the dashboard preference, the waiting preference and the login rows; the
     * preference it holds decides which date range LoadReportsTask requests.
     */
    public DatabaseHelper sessionHelper;
    public UserProfile loginData;
    public String defaultToken;
    /**
     * A value of 1 makes the next LoadReportsTask use fromDate and toDate. doInBackground sets it
     * back to 0 after that request, so the following loads use the stored preference again.
     */
    public int reportMode;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public FormPagerAdapter defaultAdapter;
    public FormPagerAdapter customAdapter;
    public SlidingTabLayout tabLayout;
    /**
     * Copied from the stored preference at the start of each doInBackground, where its value picks
     * the date-range branch.
     */
    public int reportType;
    /**
     * Body of the last load: the response text, the empty string when a handled branch's
     * connection failed, or null for an unhandled reportType or an outer exception.
     */
    public String responseData;
    public ProgressBar progressBar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;
    public GlobalClass globalApp = new GlobalClass();
    /**
     * Stays 0 until the first LoadReportsTask completes. onPostExecute builds a pager adapter only
     * while it is 0, so every later load leaves the existing adapter in place.
     */
    public int tabsInitialized = 0;
    /**
     * Set to 1 by a custom-range request; onStop checks it to reset the stored preference.
     */
    public int networkCall = 0;
    /**
     * Replaced in onCreate by row 1 from sessionHelper; its caption is the token appended to every
     * request URL.
     */
    public Badge authInfo = new Badge();
    /**
     * From server_region with an empty fallback; it selects the base URL in onCreate.
     */
    public String serverRegion = "";
    public BluetoothHelper bTH = null;
    /**
     * While 0, onPreExecute shows the progress bar. It is set to 1 after each load and, in this
     * class, goes back to 0 only when a custom to-date is picked.
     */
    public int dataLoaded = 0;
    /**
     * Starts as an empty object and stays empty when the stored userDetails string fails to parse;
     * optInt then returns the fallback 1 in loadReports.
     */
    public JSONObject userDetails = new JSONObject();
    /**
     * Base URLs for three server regions; onCreate copies one into AppUtils.baseUrl on an exact
     * match with server_region.
     */
    public String indiaBaseUrl;
    public String usBaseUrl;
    public String saudiBaseUrl;
    /**
     * Records only the start date; no load begins until the to-date listener fires.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener;
    public DatePickerDialog.OnDateSetListener toDateListener;
    /**
     * Receives connection updates from the BluetoothHelper instances built in onCreate with this
     * handler. Each handled message only shows a toast.
     */
    public final Handler bluetoothHandler;

    /**
     * bluetoothHandler is final, so it must be assigned here or in its declaration. The date
     * listeners also have to exist before showDatePicker hands them to a fragment.
     */
    public dashboard() {
        new JSONObject();
        indiaBaseUrl = "https://portal.example/";
        usBaseUrl = "https://us.portal.example/";
        saudiBaseUrl = "https://saudi.portal.example/";

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {

                // DatePicker months are zero-based, hence the +1. Month index 11 and day 9 end in
                // "-12-9", with no padding on either part.
                fromDate = year + "-" + (month + 1) + "-" + day;
            }
        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {

                toDate = year + "-" + (month + 1) + "-" + day;

                // settingsDialog is dismissed first. If the dialog was never created, the
                // exception skips the reportMode change and the load, and the state stays as it
                // was.
                try {
                    settingsDialog.dismiss();

                    reportMode = 1;
                    dataLoaded = 0;
                    // The argument's value is not read; the int constructor always marks the task
                    // as a custom range, which makes onPostExecute choose customAdapter.
                    new LoadReportsTask(1).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Built with the no-argument constructor, so handleMessage runs on the looper of the
        // thread that constructs the activity.
        bluetoothHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // For what 1, only arg1 3 shows the connected toast. Other arg1 values are
                    // ignored, as are what values other than 1, 5 and 6.
                    case 1:
                        switch (msg.arg1) {
                            case 3:
                                Toast.makeText(getApplicationContext(), "Printer connected successfully ",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), "Device connection was lost",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(getApplicationContext(), "Unable to connect device",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    // Creates the in-app update manager and prepares the install state listener.
    public final void registerInAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Each call replaces both appUpdateManager and installListener. After onCreate and then
        // onResume, the unregister calls elsewhere act only on the newest listener.
        installListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    onUpdateDownloaded();
                }
            }
        };
        // The success callback runs on the main thread, so it can work with views and show
        // dialogs.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateSuccessListener(this));
    }

    /**
     * Called from installListener once a download finishes. It uses context, which onCreate sets,
     * so onCreate must already have run. After unregistering, this listener gets no further
     * install states.
     */
    public final void onUpdateDownloaded() {
        Toast.makeText(context, "Download successfully", Toast.LENGTH_SHORT).show();

        if (appUpdateManager != null && installListener != null) {
            appUpdateManager.unregisterListener(installListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent return_data) {
        super.onActivityResult(requestCode, resultCode, return_data);

        // Request 530 shows the "Downloading Updates" toast whatever the result. Only a result
        // other than RESULT_OK unregisters the listener.
        switch (requestCode) {
            case 530:
                Toast.makeText(context, "Downloading Updates", Toast.LENGTH_LONG).show();

                if (resultCode != RESULT_OK) {
                    Log.d("Test_update ", "Update flow failed! Result code: " + resultCode);

                    if (appUpdateManager != null && installListener != null) {
                        appUpdateManager.unregisterListener(installListener);
                    }
                }
                break;

            // Request 2 is the Bluetooth enable prompt started in onCreate.
            case 2:
                // Only RESULT_OK gets a toast. A refusal is silent, and this method does not
                // prompt again.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successfully", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Later steps read values set earlier: sessionHelper must exist before authInfo and the
        // role lookups, and prefs must be loaded before the region and role branches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        analyticsHelper = new AnalyticsHelper(this);

        // This helper serves the enable-Bluetooth check near the end. Lab accounts get a separate
        // one in AppUtils.bluetoothPrinter.
        bTH = new BluetoothHelper(bluetoothHandler);

        networkReceiver = new AppUtils.NetworkReceiver();
        bluetoothReceiver = new BluetoothStateReceiver();
        // Registered on every create and unregistered in onDestroy, so each activity instance
        // holds one registration of each receiver.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Replaces the GlobalClass made in the field initializer with the application object, into
        // which LoadReportsTask writes lastError.
        globalApp = (GlobalClass) getApplicationContext();
        int width = getWindowManager().getDefaultDisplay().getWidth();

        /*Checking launch times changes*/
        int launchTimes = AppUtils.launchTimes;

        SharedPreferences sp = getSharedPreferences("RateThisApp", Activity.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        // The install date is written only once. If the package lookup fails, the current time is
        // kept as the first install date.
        if (sp.getLong("rta_install_date", 0) == 0) { //do not update first install date
            Date firstInstallDate = new Date();

            //check for previous versions of the app
            PackageManager pm = getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                firstInstallDate = new Date(packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            spe.putLong("rta_install_date", firstInstallDate.getTime());
            Log.i("test_ First install: ", "" + firstInstallDate.toString());
        }
        // Counts every onCreate. apply() updates the in-memory preferences at once, so the reads
        // below already see the new count: a stored 2 becomes 3 and meets the threshold.
        spe.putInt("rta_launch_times", sp.getInt("rta_launch_times", 0) + 1);
        spe.apply();

        Date installDate = new Date(sp.getLong("rta_install_date", 0));
        AppUtils.launchTimes = sp.getInt("rta_launch_times", 0);
        AppUtils.optedOut = sp.getBoolean("rta_opt_out", false);
        Date askLaterDate = new Date(sp.getLong("rta_ask_later_date", 0));
        Log.i("Test_Launch times", "" + AppUtils.launchTimes);
        Log.i("Test_Launch times", "3");
        // From the third launch on, the rate dialog is offered on each create until rta_opt_out
        // becomes true. This class only reads that flag.
        if (AppUtils.launchTimes >= 3 && !AppUtils.optedOut) {

            // build and show the rate dialog unless one is already showing
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The weak reference lets a dismissed or collected dialog be replaced, while a dialog
            // that is still referenced blocks a second copy.
            if (AppUtils.dialogRef == null || AppUtils.dialogRef.get() == null) {
                builder.setTitle(R.string.rta_dialog_title);
                builder.setMessage(R.string.rta_dialog_message);
                builder.setCancelable(true);

                RateAppClickListener positiveButton = new RateAppClickListener(this);
                builder.setPositiveButton(R.string.rta_dialog_ok, positiveButton);
                DialogOkListener neutralButton = new DialogOkListener(this);
                builder.setNeutralButton(R.string.rta_dialog_cancel, neutralButton);

                DialogPositiveListener negativeButton = new DialogPositiveListener(this);
                builder.setNegativeButton(R.string.rta_dialog_no, negativeButton);
                builder.setOnCancelListener(new DialogCancelListener(this));
                builder.setOnDismissListener(new DialogDismissListener());

                // show() returns the dialog it displays, and that dialog is what the guard above
                // checks on the next create.
                AppUtils.dialogRef = new WeakReference<AlertDialog>(builder.show());
            }

        }

        // Re-reads the same file for logging only; nothing below uses these values.
        SharedPreferences sp1 = getSharedPreferences("RateThisApp", Activity.MODE_PRIVATE);
        Date installDate1 = new Date(sp1.getLong("rta_install_date", 0));
        Log.i("Test_Install Date: ", "" + installDate1);
        Log.i("Test_Launch Times: ", "" + sp1.getInt("rta_launch_times", 0));
        Log.i("Test_Opt out: ", "" + sp1.getBoolean("rta_opt_out", false));

        AppUtils.rateConfig = new AppUtils.RateConfig(0, 3);

        // registerInAppUpdate sets appUpdateManager, which the next line needs. It makes one info
        // request itself, and this line makes a second one with a different listener.
        registerInAppUpdate();
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateCheckListener(this));

        dateUtils = new DateFormatter();
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        serviceIntent = new Intent(getApplicationContext(), BluetoothConnService.class);
        // The Bluetooth service starts for every account before the stopService extra is checked.
        startService(serviceIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // getInt returns 0 when the extra is missing, so only an explicit 1 stops the service.
            int stopService = extras.getInt("stopService");

            if (stopService == 1) {
                stopService(serviceIntent);
                // finish() does not return, so the rest of onCreate still runs on the closing
                // activity.
                finish();
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // The navigation view is inflated without attaching (false) and then added explicitly,
        // which gives it navLayout's layout parameters.
        View dView = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(dView);

        LinearLayout navul = (LinearLayout) findViewById(R.id.navLayout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name,
                R.string.app_name
        );
        // drawerToggle must be set here, because onPostCreate and onConfigurationChanged both call
        // it.
        drawerLayout.setDrawerListener(drawerToggle);
        new NavigationMenu(this).setupNavigation(drawerLayout);
        context = this;
        sessionHelper = new DatabaseHelper(this);
        // Row 1 holds the login, and its caption becomes the token used by both tasks.
        authInfo = sessionHelper.getDeveloper(1);
        defaultToken = authInfo.caption;
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        // prefs is the application file named by AppUtils.preferencesName, separate from the
        // RateThisApp file used above.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, MODE_PRIVATE);

        // The fallbacks decide the role when keys are missing: a user without isDoctor is treated
        // as a doctor, and one without isCollectionCenter gets 3.
        isDoctor = prefs.getInt("isDoctor", 1);
        collectionCenterFlag = prefs.getInt("isCollectionCenter", 3);
        prefs.getInt("isFinanceManager", 0);
        prefs.getInt("defaultPref", 1);
        prefs.getInt("isNew", 0);
        prefs.getInt("isNewCentreFeed", 0);
        serverRegion = prefs.getString("server_region", "");
        usname = prefs.getString("userName", "");

        Log.i("Test_pref ZZZ", "" + serverRegion);

        Log.i("Test_SERVER regionDD ZZZ ", " " + serverRegion);
        IntroductionActivity introductionActivity = new IntroductionActivity();
        String regionn = serverRegion;
        // The match is exact and case-sensitive. An empty or unknown region leaves
        // AppUtils.baseUrl as it was.
        switch (regionn) {
            case "US":
                introductionActivity.setBaseUrl(usBaseUrl);
                AppUtils.baseUrl = usBaseUrl;

                break;
            case "India":
                introductionActivity.setBaseUrl(indiaBaseUrl);
                AppUtils.baseUrl = indiaBaseUrl;
                break;
            case "Saudi":
                introductionActivity.setBaseUrl(saudiBaseUrl);
                AppUtils.baseUrl = saudiBaseUrl;
                break;

            default:
                break;
        }

        macAddress = prefs.getString("MacAdd", "");
        prefs.getInt("insightFlag", 0);
        prefs.getInt("loadLabData", 1);
        prefs.getInt("isAdmin", 3);
        prefs.getInt("userAppointmentFlag", 0);
        analyticsHelper.setUserId(usname);

        try {
            // An empty or malformed userDetails string throws here and leaves the initial empty
            // object. Because both parses share one try, a failure in the first skips the
            // labFeatures parse.
            userDetails = new JSONObject(prefs.getString("userDetails", ""));
            new JSONObject(prefs.getString("labFeatures", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        insightCard = findViewById(R.id.cardInsight);
        ImageView imgCloseInsight = findViewById(R.id.imgCloseInsight);
        LinearLayout cancleCard = findViewById(R.id.layoutCancleCard);
        noAccessLayout = findViewById(R.id.no_access_layout);
        if (sessionHelper.getDashboardPreference() == 4) {
            reportType = 0;
        }
        insightCard.setVisibility(View.GONE);
        // Lab accounts look up either the multicenter lab for the token or the organization;
        // doctors skip this lookup.
        if (isDoctor == 0) {
            if (sessionHelper.hasMulticenterLabs()) {
                sessionHelper.getMulticenterLabId(defaultToken);
            } else {
                sessionHelper.getOrganization();
            }
        }

        if (isDoctor == 1) {
            /*populate doctor*/
            loginData = sessionHelper.getDoctor();
            // A missing doctor row leaves accountType at 0 and loginData null, and that null is
            // later passed to the doctor adapters.
            if (loginData != null) {
                accountType = loginData.isReferral;
                // A referral doctor always gets preference 3, the row the dialog marks as this week.
                if (accountType == 1) {
                    sessionHelper.setDashboardPref(3);
                }
                int labId = loginData.labId;
            }
        } else if (isDoctor == 0) {
            /*populate lab center*/
            if (macAddress != null && !macAddress.equals("") && AppUtils.retryCount == 0) {
                // Runs while AppUtils.retryCount is 0 and an address is stored. retryCount becomes
                // 1 whatever the outcome, so later creates skip this setup for as long as it stays
                // 1.
                try {
                    AppUtils.bluetoothPrinter = new BluetoothHelper(bluetoothHandler);
                    Log.e("TAG", "Checkpoint dashboard");
                    if (!AppUtils.bluetoothPrinter.isAvailable()) {
                        Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            final Intent intent1 = new Intent(this, BluetoothConnService.class);
                            // The receiver goes to the service as the handler extra, which gives
                            // the service a path back to this activity.
                            DashboardResultReceiver dashHandler = new DashboardResultReceiver(this, new Handler(), intent1);
                            intent1.putExtra("handler", dashHandler);
                            startService(intent1);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                AppUtils.retryCount = 1;
            }
        }
        DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
        int columnWidth = metrics.widthPixels;
        ListView lstView = (ListView) findViewById(R.id.list);

        LinearLayout noRecords = (LinearLayout) findViewById(R.id.noRecords);
        // isTablet comes from a configuration-dependent resource; tablets are locked to landscape
        // and other devices to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);


        getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Same address condition as above but without the retryCount gate, so the enable prompt
        // can appear on every create while Bluetooth is off.
        if (isDoctor == 0 && macAddress != null && !macAddress.equals("")) {
            try {
                if (!bTH.isAvailable()) {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();

                } else if (!bTH.isBluetoothEnabled()) {

                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 2 is handled in onActivityResult.
                    startActivityForResult(enableBtIntent, 2);

                }
            } catch (Exception bex) {
                Log.e("Bluetooth error", bex.getMessage());
            }
        }

    }

    /**
     * An isLab of 1 in userDetails (also the value when the key is absent) or any positive
     * collectionCenterFlag gets a default load; others see the no-access panel and nothing is
     * requested. For example, isLab 0 with isCollectionCenter 0 shows the panel.
     */
    public void loadReports() {
        if (userDetails.optInt("isLab", 1) == 1 || collectionCenterFlag > 0) {
            new LoadReportsTask().execute();
        } else {
            noAccessLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pitem) {
        int id = pitem.getItemId();

        if (id == R.id.settings) {
            // Kept in the field so the row listeners and toDateListener can dismiss it; each tap
            // on the menu item builds a fresh dialog.
            settingsDialog = new Dialog(this);
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setContentView(R.layout.settings);

            LinearLayout llprefToday = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefToday);
            LinearLayout llprefyesterDay = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout llpref2Days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout llprefLastWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout llprefThisWeek = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefThisWeek);
            LinearLayout llpref7Days = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefLast7days);
            LinearLayout llprefCustom = (LinearLayout) settingsDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout ll = (LinearLayout) settingsDialog.findViewById(R.id.layoutPref);
            final ImageView imgToday = (ImageView) settingsDialog.findViewById(R.id.imgViewToday);
            final ImageView imgYesterday = (ImageView) settingsDialog.findViewById(R.id.imgViewYesterday);
            final ImageView img2Days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast2Days);
            final ImageView imgLastWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewLastWeek);
            final ImageView imgLast7Days = (ImageView) settingsDialog.findViewById(R.id.imgViewLast7Days);
            final ImageView imgThisWeek = (ImageView) settingsDialog.findViewById(R.id.imgViewThisWeek);
            final ImageView imgCustom = (ImageView) settingsDialog.findViewById(R.id.imgViewCustom);
            final LinearLayout submitLayout = (LinearLayout) settingsDialog.findViewById(R.id.llSubmit);
            TextView tvClose = (TextView) settingsDialog.findViewById(R.id.tvClose);
            final CheckBox cbWaiting = (CheckBox) settingsDialog.findViewById(R.id.chkPendingReports);
            int prevSelected = sessionHelper.getDashboardPreference();
            int waiting = sessionHelper.getWaitingPref();
            // A waiting preference of 0 clears the box and 1 ticks it; any other value leaves the
            // box as the layout defines it.
            switch (waiting) {
                case 0:
                    cbWaiting.setChecked(false);
                    break;
                case 1:
                    cbWaiting.setChecked(true);
                    break;
                default:
                    break;
            }
            // Only doctors can toggle the pending-reports filter; for others its row and box are
            // hidden.
            if (isDoctor == 1) {
                cbWaiting.setOnClickListener(new DashboardToggleClickListener(this, cbWaiting));
            } else {
                LinearLayout ll2 = (LinearLayout) settingsDialog.findViewById(R.id.pendingReportsonly);
                ll2.setVisibility(View.GONE);
                cbWaiting.setVisibility(View.GONE);
            }

            // mark the currently selected date range
            switch (prevSelected) {
                // Codes map to markers: 1 today, 2 yesterday, 8 last two days, 7 last seven days,
                // 4 last week, 3 this week, 9 custom. Any other code, such as the 0 that onStop
                // can store, leaves all markers as the layout defines them.
                case 1:
                    imgToday.setVisibility(View.VISIBLE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    break;
                case 2:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.VISIBLE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    break;
                case 8:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.VISIBLE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    break;
                case 7:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.VISIBLE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    break;
                case 3:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.GONE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    imgToday.setVisibility(View.GONE);
                    imgYesterday.setVisibility(View.GONE);
                    img2Days.setVisibility(View.GONE);
                    imgLastWeek.setVisibility(View.GONE);
                    imgCustom.setVisibility(View.VISIBLE);
                    imgLast7Days.setVisibility(View.GONE);
                    imgThisWeek.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Every row listener receives the same seven markers in the same order, together with
            // this activity.
            llprefToday.setOnClickListener(new DashboardSelectionOneClickListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llprefyesterDay.setOnClickListener(new DashboardSelectionTwoClickListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llpref2Days.setOnClickListener(new DashboardResetListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llprefLastWeek.setOnClickListener(new DashboardTabListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llprefThisWeek.setOnClickListener(new DashboardThisWeekClickListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llpref7Days.setOnClickListener(new DashboardLast7DaysClickListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            llprefCustom.setOnClickListener(new DashboardFilterClickListener(this, imgToday, imgYesterday, img2Days, imgLastWeek, imgCustom, imgLast7Days, imgThisWeek));
            // The submit row appears only for doctors whose stored record has isDefault 1.
            // Otherwise it is hidden.
            if (isDoctor == 1 && sessionHelper.getDoctor() != null && sessionHelper.getDoctor().isDefault == 1) {

                submitLayout.setEnabled(true);
                Button tvSubmit = (Button) settingsDialog.findViewById(R.id.tvSubmit);
                tvSubmit.setEnabled(true);
                tvSubmit.setOnClickListener(new SubmitConfirmListener(this));
            } else {
                submitLayout.setVisibility(View.GONE);
            }

            // The close label gets its own listener, built with this activity, separate from the
            // row listeners.
            tvClose.setOnClickListener(new DashboardDismissClickListener(this));
            settingsDialog.show();

            // log the click event in analytics
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String message = "";
            String buttonName = "btn_dashboard_preferences";
            // If logging fails, the failure is only written to logcat; the dialog is already
            // showing.
            try {
                Bundle params = new Bundle();
                String itemCategory = "Button_Clicked";
                params.putString("item_category", itemCategory);
                params.putString("value", buttonName);
                params.putString("item_name", "Dashboard setting");
                mFirebaseAnalytics.logEvent(itemCategory, params);
                message = message + "  Button : " + buttonName;
                Log.i("Test_analytics", message);
            } catch (Exception ex) {
                ex.printStackTrace();
                message = message + ex.getMessage();
                Log.e("Error_Google Analytics", message);
            }

        }
        // The item is always passed on to the superclass, so the default handling still sees the
        // tap.
        return super.onOptionsItemSelected(pitem);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.logScreenView("Dashboard", this.getClass().getSimpleName());

        // Repeats the update check on every resume and replaces the manager and listener created
        // in onCreate.
        registerInAppUpdate();
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateCheckListener(this));

        // A new Timer is made on each resume because onStop cancels the old one. DashboardPollTask
        // runs at once (delay 0) and then every 1000 * 30 = 30000 ms.
        timer = new Timer();
        int interval = 1000 * 30;
        timer.scheduleAtFixedRate(new DashboardPollTask(dashboard.this), 0, interval);

    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the polling while the screen is not visible.
        if (timer != null) {
            timer.cancel();
        }
        Log.e("TAG", "NETWORK CALL TERMINATED");
        // After a custom-range request the stored preference is reset to 0. The next default load
        // then matches no reportType branch and returns null, and the settings dialog marks no
        // row.
        if (networkCall == 1) {
            sessionHelper.setDashboardPref(0);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle icon in line with the drawer's current state after any restore during
        // onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onDestroy() {

        // Both unregister calls share one try, so if the first throws, the second is not
        // attempted.
        try {unregisterReceiver(networkReceiver);
            unregisterReceiver(bluetoothReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated menu visible; its settings item is handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_dashboard, menu);
        MenuItem item = menu.getItem(0);
        ImageView icon = (ImageView) item.getActionView();


        return true;
    }

    /**
     * Fetches the report list off the main thread and, on the first completion, builds the tab
     * pager. It reads reportMode, fromDate, toDate and the stored preference, and writes
     * reportType, responseData, networkCall, tabsInitialized and dataLoaded.
     */
    public class LoadReportsTask extends AsyncTask<Void, Void, Void> {
        /**
         * 0 for the no-argument constructor and 1 for the int one; onPostExecute uses it to choose
         * customAdapter and the Custom title.
         */
        public int isCustomRange = 0;

        public LoadReportsTask() {
        }

        public LoadReportsTask(int customRange) {
            isCustomRange = 1;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows only while dataLoaded is 0, so loads after the first run without
            // it unless a custom to-date has reset the flag.
            if (dataLoaded == 0)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Read on the worker thread at run time, so a preference change made just before
            // execute() is seen.
            reportType = sessionHelper.getDashboardPreference();

            String urlParams, result = "";
            // Custom mode: the strings built by the listeners are turned into day bounds and sent
            // with the token as fromDate and toDate.
            if (reportMode == 1) {
                try {
                    String startDate = dateUtils.toStartOfDayUtc(fromDate);
                    String endDate = dateUtils.toEndOfDayUtc(toDate);

                    urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                    String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                    StringBuilder sb = new StringBuilder();

                    HttpsURLConnection con = null;

                    try {
                        URL url = new URL(urlAddr);
                        con = (HttpsURLConnection) url.openConnection();
                        InputStreamReader in = new InputStreamReader(con.getInputStream());
                        char[] buffer = new char[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                            sb.append(buffer, 0, read);
                        result = sb.toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if (con != null) con.disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = null;
                }

                // Clearing reportMode sends later loads back to the stored preference. networkCall
                // records that a custom request was made, which onStop acts on.
                reportMode = 0;
                networkCall = 1;
            } else {
                try {
                    // Each branch below makes the same request from a different range code passed
                    // to DateRangeCalculator. The codes handled are 1, 2, 8, 4, 3 and 7, the same
                    // set the settings dialog marks apart from 9.
                    if (reportType == 1) {
                        // getDateRange returns a two-element array, start then end, which
                        // toStartOfDayUtc and toEndOfDayUtc turn into the request bounds.
                        String[] dateRange = DateRangeCalculator.getDateRange(1);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            // Reads the stream in 1024-char chunks until read returns -1,
                            // appending only the chars actually read so a short final chunk adds
                            // nothing extra.
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                    } else if (reportType == 2) {
                        String[] dateRange = DateRangeCalculator.getDateRange(2);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                    } else if (reportType == 8) {
                        String[] dateRange = DateRangeCalculator.getDateRange(8);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                    } else if (reportType == 4) {
                        String[] dateRange = DateRangeCalculator.getDateRange(4);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                    } else if (reportType == 3) {
                        String[] dateRange = DateRangeCalculator.getDateRange(3);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                    } else if (reportType == 7) {
                        String[] dateRange = DateRangeCalculator.getDateRange(7);
                        String startMillis = dateRange[0];
                        String endMillis = dateRange[1];

                        String startDate = dateUtils.toStartOfDayUtc(startMillis);
                        String endDate = dateUtils.toEndOfDayUtc(endMillis);

                        urlParams = "token=" + authInfo.caption + "&fromDate=" + startDate + "&toDate=" + endDate;
                        String urlAddr = AppUtils.patientListUrl + "?" + urlParams;
                        StringBuilder sb = new StringBuilder();

                        HttpsURLConnection con = null;

                        try {
                            URL url = new URL(urlAddr);
                            con = (HttpsURLConnection) url.openConnection();
                            InputStreamReader in = new InputStreamReader(con.getInputStream());
                            char[] buffer = new char[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1)
                                sb.append(buffer, 0, read);
                            result = sb.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            if (con != null) con.disconnect();
                        }
                        // Only the range-7 branch logs its computed bounds.
                        Log.i("Test_ startDate :" + startDate, " _" + "EndDate : " + endDate);
                    } else {
                        // Codes without a branch, such as 0 or 9, send no request and leave
                        // responseData null.
                        result = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            // The activity field and the application's lastError both receive the result, null or
            // empty included.
            responseData = result;
            globalApp.lastError = responseData;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the views can be changed here.
            progressBar.setVisibility(View.GONE);
            // The pager is built only on the first completed load. Later loads, custom ones
            // included, only update responseData and dataLoaded.
            if (tabsInitialized == 0) {
                try {
                    // isCustomRange comes from the constructor that started the task, not from
                    // reportMode.
                    if (isCustomRange == 0) {
                        // Doctor adapters get loginData, and lab adapters get isDoctor and
                        // collectionCenterFlag. If isDoctor is neither 0 nor 1, defaultAdapter
                        // stays unset.
                        if (isDoctor == 1) {
                            defaultAdapter = new FormPagerAdapter(getSupportFragmentManager(), loginData);
                        } else if (isDoctor == 0) {
                            defaultAdapter = new FormPagerAdapter(getSupportFragmentManager(), isDoctor, collectionCenterFlag);
                        }
                    } else {
                        if (isDoctor == 1) {
                            customAdapter = new FormPagerAdapter(getSupportFragmentManager(), null, null, 1, loginData);
                        } else {
                            customAdapter = new FormPagerAdapter(getSupportFragmentManager(), null, null, 1, isDoctor, collectionCenterFlag);
                        }
                    }
                    viewPager = (ViewPager) findViewById(R.id.slidepagerd);
                    viewPager.setAdapter(isCustomRange == 0 ? defaultAdapter : customAdapter);
                    // Tabs are spread evenly for any nonzero collectionCenterFlag, including the
                    // fallback 3.
                    tabLayout.setDistributeEvenly(collectionCenterFlag != 0);
                    tabLayout.setViewPager(viewPager);
                    viewPager.getAdapter().notifyDataSetChanged();
                    // Keeps two pages on each side alive, so switching tabs does not rebuild them.
                    viewPager.setOffscreenPageLimit(2);
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));

                    tabLayout.setCustomTabColorizer(new DashboardTabColorProvider(dashboard.this));

                    if (isCustomRange == 1) {
                        getSupportActionBar().setTitle("Custom");
                        // Stores preference 4, so later non-custom loads take the range-4 branch.
                        sessionHelper.setDashboardPref(4);

                    }

                } catch (Exception e) {
                    // A failure while building the pager is only logged. tabsInitialized is still
                    // set below, so the build is not retried.
                    e.printStackTrace();
                }
                tabsInitialized = 1;

            }
            // Set even after a failed or empty load, so the next load also skips the spinner.
            dataLoaded = 1;
        }
    }

    /**
     * Sends the submit-all request with the token and turns the response's code field into a
     * toast.
     */
    public class SubmitReportsTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;

        /**
         * If the request fails, the body is empty and onPostExecute shows the error toast.
         */
        @Override
        public Void doInBackground(Void... params) {
            try {
                String urlParams;
                urlParams = "token=" + authInfo.caption;
                String urlAddr = AppUtils.submitAllReportsUrl + "?" + urlParams;
                StringBuilder sb = new StringBuilder();
                String body;

                HttpsURLConnection con = null;

                try {
                    URL url = new URL(urlAddr);
                    con = (HttpsURLConnection) url.openConnection();
                    InputStreamReader in = new InputStreamReader(con.getInputStream());
                    char[] buffer = new char[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        sb.append(buffer, 0, read);
                    body = sb.toString();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // The empty-string fallback lets onPostExecute's empty check cover a failed
                    // connection.
                    body = "";
                } finally {
                    if (con != null) con.disconnect();
                }
                responseBody = body;
            } catch (Exception ie) {
                Toast.makeText(getApplicationContext(), "Error, Try Again", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onPostExecute(Void x) {
            String message = "";
            try {
                // Code 200 gives the success toast, any other code gives the retry toast, and a
                // null or empty body gives the generic failure message. A body without a numeric
                // code throws JSONException, which is logged and shows no toast.
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.getInt("code");
                    if (code == 200)
                        message = "All Reports Submitted Successfully!";
                    else message = "Error, Try Again";
                } else {
                    message = "Something went wrong please try again";
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
    }

    /**
     * With mode 0 both custom-range pickers open; any other mode opens only the to-date picker.
     * Each picker starts at the device calendar's current year, month and day.
     */
    public void showDatePicker(int mode) {

        DatePickerFragment newFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        // Calendar.MONTH is zero-based, the same convention the date listeners correct by adding
        // 1.
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(args);
        if (mode == 0) {
            newFragment.dateSetListener = fromDateListener;
            // the to-date picker is opened before the from-date picker is shown
            showDatePicker(1);
        } else {
            newFragment.dateSetListener = toDateListener;
        }
        // Both fragments use the tag "Date Picker". A choice reaches fromDate or toDate only
        // through the listener assigned above, and setting the to-date starts the custom load.
        newFragment.show(getSupportFragmentManager(), "Date Picker");
    }

}
