/*
 * Presents the stored vital devices and runs the flow for a meter plugged into the headset jack.
 * onCreate requests permissions, reuses or creates the shared HeadsetMonitor and
 * DeviceMeasureManager, reads the vitalDevicesInfo table to choose between the device list and the
 * empty layout, and wires the buttons to listener classes that receive this activity. Monitor
 * progress arrives in deviceCallback, is moved to the main thread and turned by statusUpdater into
 * progress messages, wake dialogs or the next screen. HeadsetReceiver is registered in onResume
 * and unregistered in onPause, and it reacts to jack plug events according to connectionState.
 */
package com.velvavel.Vital;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.common.DialogUtil;
import app.device.manager.DeviceKind;
import app.device.manager.DeviceMeasureManager;
import app.device.manager.HeadsetMonitor;
import app.device.manager.SampleListener;
import app.device.manager.VitalDevice;
import app.adapter.DeviceListAdapter;
import app.database.DatabaseHelper;
import app.vital.scan.DeviceBus;
import app.vital.scan.DeviceSaveListener;
import app.vital.scan.GlucometerPromptListener;
import app.vital.scan.ScanButtonListener;
import app.vital.scan.SearchToggleListener;
import app.vital.scan.UpdateDeviceListRunnable;
import app.util.AppUtils;
import app.util.NavigationMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the stored vital devices and drives the headset-jack device flow. The HeadsetMonitor and
 * DeviceMeasureManager live in AppUtils static fields, so every later instance of this screen
 * reuses the same objects instead of building new ones.
 */
public class ScanVitalsDevices extends AppCompatActivity {

    /**
     * Initial progress value given to each progress dialog that showProgress builds.
     */
    public static final int DEFAULT_FLAG = 0;
    public Context context;
    public DatabaseHelper dbHelper;
    public FrameLayout pairedDeviceLayout, noDeviceLayout;
    public boolean isTablet;
    public Toolbar toolbar;
    public HeadsetMonitor deviceManager;
    public Button startSearchButton, glucometerButton, searchOtherButton;
    public DeviceListAdapter listAdapter;
    /**
     * pendingTestState becomes 2 when onCreate counts exactly one paired device. deviceState holds
     * the last state passed to onProgress and is the value statusUpdater switches on.
     */
    public int pendingTestState = 0, deviceState;
    public Calendar measurementTime;
    public ProgressDialog progressDialog;
    public Dialog wakeDialog;
    /**
     * connectionState gates the headset receiver: 1 lets a plug event start monitoring, and 2
     * makes an unplug event show the removal notice. In this class only onResume writes it,
     * turning 1 back to 0.
     */
    public int status = 0, pairedCount = 0, connectionState = 0;
    public RecyclerView pairedDeviceList;
    public DeviceMeasureManager deviceScanner;
    public ProgressBar searchProgress;
    public List<VitalDevice> pairedDevices;
    public LinearLayoutManager layoutManager;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public HeadsetReceiver headsetReceiver;
    /**
     * Listener handed to the headset monitor by onRequestPermissionsResult, the wake dialog and
     * the plug handler. onSample only stores the time, which case 8 of statusUpdater reads.
     * onProgress moves the state to the main thread before any view is touched.
     */
    public final SampleListener deviceCallback = new SampleListener() {
        @Override
        public void onSample(float value, Calendar measurementTime, String deviceName) {
            ScanVitalsDevices.this.measurementTime = measurementTime;
        }

        @Override
        public void onProgress(int state, int value) {
            // Each posted update carries its own state, so a later onProgress cannot replace an
            // earlier one before it is handled.
            final int newState = state;
            // runOnUiThread may run the block at once when already on the main thread. The inner
            // Handler is created on that main thread, so it queues the update behind work already
            // waiting there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            deviceState = newState;
                            statusUpdater.run();
                        }
                    });
                }
            });
        }
    };

    // Restarts the device search and shows the searching indicator
    public static void startSearch(ScanVitalsDevices devices) {
        // The scanner is shared through AppUtils, so it is initialized with this instance before
        // every search rather than relying on the instance that created it.
        devices.deviceScanner.initialize(devices);
        // Any running search is stopped before the new one starts. Results of the new search go to
        // a DeviceSaveListener bound to this screen.
        devices.deviceScanner.stopSearch();
        devices.searchProgress.setVisibility(View.VISIBLE);
        devices.deviceScanner.searchDevices(new DeviceSaveListener(devices));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            // The adapter is switched on whatever request or result arrives. getDefaultAdapter
            // returns null on hardware without Bluetooth; that exception, like any other here, is
            // only printed.
            BluetoothAdapter.getDefaultAdapter().enable();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_vitals_devices);
        context = this;

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        String simpleName = getClass().getSimpleName();
        // Sends a screen_view event with the screen name and class, then logs the message
        // DialogUtil returns.
        Log.i("Test_analytics", DialogUtil.logEventMessage(analytics, "screen_view",
                DialogUtil.bundleOf("screen_name", "Scan Vital Devices", "screen_class", simpleName),
                "  Screen : ", simpleName));

        // Colouring the status bar needs API 21 and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and the
        // colour only shows once the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new DatabaseHelper(this);

        pairedDeviceLayout = (FrameLayout) findViewById(R.id.layoutPairedDeviceList);
        noDeviceLayout     = (FrameLayout) findViewById(R.id.layoutNodevice);

        // The first instance creates the monitor and publishes it. onRequestPermissionsResult
        // reads AppUtils.headsetMonitor directly and depends on this assignment having run.
        if (AppUtils.headsetMonitor != null)
            deviceManager = AppUtils.headsetMonitor;
        else {
            deviceManager   = new HeadsetMonitor(this);
            AppUtils.headsetMonitor = deviceManager;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        // The isTablet resource picks a fixed orientation: landscape on tablets and portrait
        // otherwise.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }



        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        View view = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(view);

        // The toggle links the toolbar's drawer icon to drawerLayout. onPostCreate and
        // onConfigurationChanged keep it in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);

        NavigationMenu navigationMenu = new NavigationMenu(this);
        navigationMenu.setupNavigation(drawerLayout);




        // On API 23 and up, Bluetooth is enabled at once only when both permissions are held.
        // Otherwise both are requested with code 1224, and onRequestPermissionsResult does not act
        // on that result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try{
                    BluetoothAdapter.getDefaultAdapter().enable();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1224);
            }
        }

        // Audio recording is requested with code 1234 on every API level. Only a grant of this
        // request starts the headset monitor from onRequestPermissionsResult. When the permission
        // is already held, nothing is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
        }

        // The kinds list matters only for the first instance, which builds the shared
        // DeviceMeasureManager. Later instances reuse AppUtils.measureManager and ignore the list.
        ArrayList<DeviceKind> list = new ArrayList<>();
        list.add(DeviceKind.BODY_ANALYZER);
        list.add(DeviceKind.SPYHGOMANOMETER);

        if (AppUtils.measureManager != null)
            deviceScanner = AppUtils.measureManager;
        else {
            deviceScanner  = new DeviceMeasureManager(this, list);
            AppUtils.measureManager = deviceScanner;
        }

        try{
            // Any failure in initialize is printed and onCreate continues, so the layout still
            // loads.
            deviceScanner.initialize(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        pairedDeviceList    = (RecyclerView) findViewById(R.id.recyclerPairedDeviceList);
        searchProgress      = (ProgressBar) findViewById(R.id.progressSearchingDevices);
        startSearchButton   = (Button) findViewById(R.id.btnStartSearch);
        glucometerButton    = (Button) findViewById(R.id.btnGlucometer);
        searchOtherButton   = (Button) findViewById(R.id.btnSearchOther);

        pairedDevices       = new ArrayList<VitalDevice>();

        // Rows are read only to learn whether the table is empty. l stays an empty list when rows
        // exist and is set to null otherwise, which makes it the flag for the branch below.
        String selectQuery = "SELECT * FROM  vitalDevicesInfo";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList l = new ArrayList<>();

        // moveToFirst followed by one moveToNext per row visits each row once. For two rows the
        // loop reads row 0, moves, reads row 1, then moves past the end.
        c.moveToFirst();

        if (c.getCount() > 0) {
            // reads every stored device row; the values themselves are not kept

            for (int i = 0; i < c.getCount(); i++) {

                String device_brocastID = c.getString(c.getColumnIndex("device_brocastID"));
                String device_id = c.getString(c.getColumnIndex("device_id"));
                String device_name = c.getString(c.getColumnIndex("device_name"));
                String device_sn = c.getString(c.getColumnIndex("device_sn"));
                String device_type = c.getString(c.getColumnIndex("device_type"));
                int user_number = c.getInt(c.getColumnIndex("user_number"));
                String firmware_version = c.getString(c.getColumnIndex("firmware_version"));
                String hardware_version = c.getString(c.getColumnIndex("hardware_version"));
                String manufacture_name = c.getString(c.getColumnIndex("manufacture_name"));
                int max_user_number = c.getInt(c.getColumnIndex("max_user_number"));
                String device_modelnumber = c.getString(c.getColumnIndex("device_modelnumber"));
                int pair_status = c.getInt(c.getColumnIndex("pair_status"));
                String device_password = c.getString(c.getColumnIndex("device_password"));
                String protocol_type = c.getString(c.getColumnIndex("protocol_type"));
                String software_version = c.getString(c.getColumnIndex("software_version"));
                String device_systemID = c.getString(c.getColumnIndex("device_systemID"));
                int uid = c.getInt(c.getColumnIndex("uid"));


                c.moveToNext();

            }


        }else{
            l = null;
        }
        c.close();

        if (l != null){
            // When rows are stored, the device list comes from getVitalDevices and the adapter
            // update is posted through UpdateDeviceListRunnable.
            pairedDevices = dbHelper.getVitalDevices();
            runOnUiThread(new UpdateDeviceListRunnable(this));
            // pairedCount takes the row count of this cursor, or 0 when no cursor is returned. The
            // button setup below looks for the value 1.
            Cursor countCursor = dbHelper.getReadableDatabase()
                    .rawQuery("SELECT count(*)  FROM vitalDevicesInfo WHERE device_pairflags =  2", null);
            int count;
            if (countCursor != null) {
                countCursor.moveToFirst();
                count = countCursor.getCount();
                countCursor.close();
            } else {
                count = 0;
            }
            pairedCount = count;
        }else{
            // With no stored devices, the empty layout replaces the list layout and pairedCount
            // stays 0.
            noDeviceLayout.setVisibility(View.VISIBLE);
            pairedDeviceLayout.setVisibility(View.GONE);
        }

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pairedDeviceList.setLayoutManager(layoutManager);

        // This registration is undone in onDestroy.
        DeviceBus.bus.register(this);
        startSearchButton.setOnClickListener(new ScanButtonListener(this));

        // With a count of 1, the start button switches to proceeding with the test,
        // pendingTestState is set to 2 and the option to search for other devices appears.
        if (pairedCount == 1) {
            startSearchButton.setText("Proceed to test");
            pendingTestState = 2;

            searchOtherButton.setVisibility(View.VISIBLE);
        }

        searchOtherButton.setOnClickListener(new SearchToggleListener(this));

        // The receiver is only created here. onResume registers it and onPause unregisters it, so
        // it listens only while the screen is in the foreground.
        headsetReceiver = new HeadsetReceiver();

        glucometerButton.setOnClickListener(new GlucometerPromptListener(this));

    }

    public Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            // Maps the state from onProgress to the UI. Messages change only while progressDialog
            // exists and is showing, so states that arrive with no dialog open leave the screen
            // unchanged. For example, onProgress(3, v) dismisses the dialog and opens
            // RegisterForVitals with flagTest 1.
            switch (deviceState) {
                case 0: {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please insert glucometer.");

                    break;
                }
                case 1: {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Communicating...");

                    break;
                }
                case 2: {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Recognizing Device...");

                    break;
                }
                case 3: {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    Intent intent = new Intent(ScanVitalsDevices.this, RegisterForVitals.class);
                    intent.putExtra("flagTest", 1);
                    startActivity(intent);

                    break;
                }
                case 8: {
                    // Relies on onSample having stored measurementTime before state 8 is reported.
                    String measurementTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(measurementTime.getTime());


                    break;
                }
                case 9: {
                    // State 9 shows the wake dialog in its sleep form, and state 17 shows it in
                    // its disconnected form.
                    showWakeDialog(2);
                    break;
                }
                case 10: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please connect charger.");
                    break;
                }
                case 11: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                // States 11 through 16 all show the same reinsert message.
                case 12: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                case 13: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                case 14: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                case 15: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                case 16: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.setMessage("Please remove and insert glucometer.");
                    break;
                }
                case 17: {
                    showWakeDialog(1);
                    break;
                }
                // Other states, including 4 to 7, are ignored.
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Keeps at most one wake dialog open by dismissing the one held in wakeDialog before replacing
     * it. reason 1 sets the disconnect text and 2 the sleep text; any other value keeps the
     * layout's own text.
     */
    public void showWakeDialog(int reason) {
        if (wakeDialog != null && wakeDialog.isShowing()) {
            wakeDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this);
        wakeDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_wake_glucometer);

        final Button wakeButton = (Button) dialog.findViewById(R.id.btnReconnect);

        TextView message = (TextView) dialog.findViewById(R.id.txtMessage);

        if (reason == 1) {
            message.setText("Device disconnected. Click to reconnect.");
            wakeButton.setText("Reconnect device");
        } else if (reason == 2){
            message.setText("Device Sleep, Click to wake.");
            wakeButton.setText("Wake Device");
        }

        wakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Monitoring and the engine's search are both stopped before monitoring restarts
                // with deviceCallback, so the monitor starts again from a stopped state.
                dialog.dismiss();

                deviceManager.stopMonitoring();
                deviceManager.engine.stopSearch();
                deviceManager.startMonitoring(deviceCallback);
            }
        });

        dialog.show();
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog, so statusUpdater and the unplug
     * handler act on the latest one. Back cannot close it; only the CANCEL button dismisses it.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(DEFAULT_FLAG);

        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });

        progressDialog.show();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(headsetReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DeviceBus.bus.unregister(this);
        // The monitor is the shared AppUtils object, so stopping it here also stops it for any
        // other holder of that object.
        deviceManager.stopMonitoring();
        super.onDestroy();
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open or closed state after any restored
        // state is applied.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the RECORD_AUDIO request is handled, and monitoring starts only when it was
        // granted. This relies on onCreate having set AppUtils.headsetMonitor.
        if (requestCode == 1234 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.headsetMonitor.startMonitoring(this.deviceCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // State 1 is reset before the receiver is registered. The sticky ACTION_HEADSET_PLUG
        // broadcast delivered on registration therefore does not start monitoring.
        if (connectionState == 1)
            connectionState = 0;

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    /*
     * Broadcast receiver to detect the headset plug state
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Detect the headset plug state
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 0 for unplugged and 1 for plugged. A missing extra yields -1
                // and lands in default.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d("HELLO", "Headset is unplugged");


                        // Unplugging shows a removal notice only in connection state 2.
                        if(connectionState == 2){
                            showProgress("Device Removed.");
                            }

                        // After 3000 ms, the current progress dialog is closed if it is still
                        // showing and the state is still 2. The field is read at that moment, so
                        // the check applies to whichever dialog was shown last.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog != null && progressDialog.isShowing()){
                                    if(connectionState == 2){
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, 3000);


                        break;
                    case 1:
                        Log.d("HELLO", "Headset is plugged");

                        // A plug event starts monitoring only in connection state 1.
                        if (connectionState == 1) {
                            deviceManager.startMonitoring(deviceCallback);
                        }

                        break;
                    default:
                        Log.d("HELLO", "I have no idea what the headset state is");
                }
            }
        }
    }

}
