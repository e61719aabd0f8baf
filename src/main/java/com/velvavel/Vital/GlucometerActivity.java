/*
 * Runs a glucometer that plugs into the headset jack, through one HeadsetMonitor shared in
 * AppUtils. The listener stores each sample and the latest device state code. onProgress then
 * posts updateUiRunnable to the main thread, which maps the code to a message and to the register
 * button's visibility. Monitoring starts from the Start button, from a RECORD_AUDIO grant, or from
 * a headset-plug broadcast when the permission is held. It stops on the Stop button, on unplug or
 * in onPause. The plug receiver is registered in onResume and unregistered in onPause, so it only
 * acts while the screen is in front.
 */
package com.velvavel.Vital;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvavel.R;

import app.device.manager.HeadsetMonitor;
import app.device.manager.SampleListener;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GlucometerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Latest state code from onProgress. The listener writes it and updateUiRunnable reads it when
     * it runs, not when it was posted.
     */
    public int deviceState;
    public Button startButton, wakeupButton, stopButton, registerButton;
    public TextView infoText;
    public Toolbar toolbar;

    /**
     * glucose, measureTime and serialNumber come from onSample and are shown only under state 8.
     */
    public float glucose;
    public Calendar measureTime;
    public String serialNumber;

    public HeadsetMonitor glucometer;
    public HeadsetReceiver headsetReceiver;

    public final SampleListener glucometerListener = new SampleListener() {

        // Only stores the reading, with no UI update. The values appear once onProgress later
        // reports state 8.
        @Override
        public void onSample(float bloodSugar, Calendar testTime, String position) {
            glucose = bloodSugar;
            measureTime = testTime;
            serialNumber = position;
        }

        @Override
        public void onProgress(int newState, int flag) {
            // Stored before the post below so the runnable sees this state. Several quick
            // callbacks may all show only the last one.
            deviceState = newState;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inside runOnUiThread this Handler binds to the main looper, so the update
                    // runs on a later pass of the main message queue.
                    new Handler().post(updateUiRunnable);
                }
            });
        }
    };

    public Runnable updateUiRunnable = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // Only codes 0 to 4 set the register button. Later codes keep whatever visibility was
            // last set, so 3 followed by 7 leaves it visible.
            switch (deviceState) {
                case 0:
                    infoText.setText("Please insert glucometer.");
                    registerButton.setVisibility(View.GONE);
                    break;

                case 1:
                    infoText.setText("Communicating....");
                    registerButton.setVisibility(View.GONE);
                    break;

                case 2:
                    infoText.setText("Recognizing Device...");
                    registerButton.setVisibility(View.GONE);
                    break;

                case 3:
                    infoText.setText("Device recognized. Click on button to proceed to registration.");
                    registerButton.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    infoText.setText("Test strip inserted. Click on button to proceed to registration.");
                    registerButton.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    infoText.setText("Old test paper inserted. Please remove this and insert new test strip.");
                    break;

                case 6:
                    infoText.setText("Test paper removed. Please insert new test strip to start test");
                    break;

                case 7:
                    infoText.setText("Test is running. Please wait for completion.");
                    break;

                case 8:
                    // Builds three lines, time then glucose then serial. For example, a reading of
                    // 5.46 formats through "%.1f" to "5.5", giving "Glucose:5.5mmol".
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(measureTime.getTime());

                    // String.format without a Locale uses the default locale, so some locales
                    // print a comma, as in "5,5".
                    String sugar = String.format("%.1f", glucose);

                    String sugarString = sugar + "mmol";
                    String resultString = String.format("%1$s\nGlucose:%2$s\nSN:%3$s",
                            time, sugarString, serialNumber);
                    infoText.setText(resultString);
                    break;

                case 10:
                    infoText.setText("Device low power. Please charge the device");
                    break;

                case 11:
                    infoText.setText("Non calibration error. Please remove and reinsert the device.");
                    break;

                case 12:
                    infoText.setText("Error Temperature Low");
                    break;

                case 13:
                    infoText.setText("Error temperature High");
                    break;

                case 14:
                    infoText.setText("Error in recognising. Please remove and reinsert the device.");
                    break;

                case 15:
                    infoText.setText("Error Record Audio");
                    break;

                case 16:
                    infoText.setText("Error recognising. Please remove and reinsert the device.");
                    break;

                case 17:
                    infoText.setText("Test time out. Please try again");
                    break;

                // Sleep state, which the Wake button handles by restarting monitoring.
                case 9:
                    infoText.setText("Device sleep. Please click on the wake button.");
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start:
                // When permission is missing, monitoring starts later from
                // onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GlucometerActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
                } else {
                    glucometer.startMonitoring(glucometerListener);
                }
                break;

            case R.id.btn_wakeup:
                // Wake is a full restart: stop monitoring, stop the engine's search, then start
                // again with the same listener.
                glucometer.stopMonitoring();
                glucometer.engine.stopSearch();
                glucometer.startMonitoring(glucometerListener);

                break;

            case R.id.btn_stop:
                glucometer.stopMonitoring();
                infoText.setText("Stopped Glucometer");
                break;

            case R.id.btnRegisterPatient:
                Intent intent = new Intent(this, RegisterForVitals.class);
                intent.putExtra("flagTest",1);
                startActivity(intent);
                // finish keeps the back button from returning to this screen after registration
                // opens.
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucometer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Glucose Test");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor needs API 21, hence the check. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must
        // be set for the color to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }


        infoText = findViewById(R.id.info);
        startButton = findViewById(R.id.btn_start);
        wakeupButton = findViewById(R.id.btn_wakeup);
        stopButton = findViewById(R.id.btn_stop);
        registerButton = findViewById(R.id.btnRegisterPatient);
        infoText.setText("Please insert glucometer.");


        startButton.setOnClickListener(this);
        wakeupButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Asking at creation lets a glucometer that is already plugged in start as soon as the
        // grant arrives.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GlucometerActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
        }


        // One HeadsetMonitor is shared through AppUtils.headsetMonitor and reused by later
        // instances. It keeps the application context, not an activity context.
        if (AppUtils.headsetMonitor != null) {
            glucometer = AppUtils.headsetMonitor;
        } else {
            AppUtils.headsetMonitor = glucometer = new HeadsetMonitor(getApplicationContext());
        }

        // Created here but only registered in onResume, so plug events are handled while the
        // screen is resumed.
        headsetReceiver = new HeadsetReceiver();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // All three permission requests use 1234. A grant starts monitoring on
            // AppUtils.headsetMonitor, the same object held in glucometer.
            case 1234:

                // grantResults can be empty when the request is interrupted, and then nothing
                // starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.headsetMonitor.startMonitoring(glucometerListener);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Up navigation is routed here, so both back and the toolbar arrow just close the screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume. Stopping here keeps the shared monitor from
        // listening while the screen is hidden.
        unregisterReceiver(headsetReceiver);
        glucometer.stopMonitoring();
        super.onPause();
    }

    @Override
    public void onResume() {
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current jack
        // state right away, and a plugged device starts monitoring on resume.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
        super.onResume();
    }


    public class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // 1 means plugged and 0 unplugged. A missing extra gives -1, which falls to the
                // default branch.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        Log.d("HELLO", "Headset is unplugged");
                        glucometer.stopMonitoring();
                        break;
                    case 1:
                        Log.d("HELLO", "Headset is plugged");

                        if (ContextCompat.checkSelfPermission(GlucometerActivity.this,
                                Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(GlucometerActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
                        } else {

                            // A placeholder until the first onProgress replaces it with a state
                            // message.
                            infoText.setText("Device inserted.");
                            glucometer.startMonitoring(glucometerListener);

                        }
                        break;
                    default:
                        Log.d("HELLO", "I have no idea what the headset state is");
                }
            }
        }
    }


}
