/*
 * Runs a glucose test on a headset-connected meter, shows its progress, and uploads the finished
 * reading. onCreate reuses or builds a HeadsetMonitor and registers glucoseListener. The listener
 * stores each reading and, on every progress callback, posts statusUpdater to the UI thread, which
 * turns the state code into a message, a wake or reconnect dialog, or the formatted result with
 * the save button shown. Save wraps the value in a JSON array and runs UploadVitalsTask, which
 * posts it with the session token and, on a code 200 reply, shows a dialog that leads back to
 * RegisterForVitals. onDestroy stops monitoring.
 */
package com.velvavel.Vital;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.device.manager.HeadsetMonitor;
import app.device.manager.SampleListener;
import app.model.Badge;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.common.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestGlucoseActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public HeadsetMonitor glucometer;
    public TextView infoText;
    public Button saveButton;
    /**
     * Written by onSample and read both by statusUpdater in state 8 and by the save button
     * handler.
     */
    public float glucoseValue;
    public Calendar measuredAt;
    public String serialNumber;
    /**
     * Last state code from onProgress, kept in a field because statusUpdater runs later and reads
     * it from here rather than taking a parameter.
     */
    public int deviceState;

    public DatabaseHelper dbHelper;
    public Badge session;
    /**
     * Stays 0 when the intent has no extras, because Bundle.getInt falls back to 0 for a missing
     * key.
     */
    public int userId;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the upload task.
     */
    public ProgressDialog progressDialog;
    /**
     * Keeps the last device dialog so a new wake or reconnect prompt first dismisses the one still
     * on screen, and dialogs never stack.
     */
    private Dialog deviceDialog;

    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_glucose);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Start Test");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getInt("userId");
        }
        dbHelper = new DatabaseHelper(TestGlucoseActivity.this);
        session = new Badge();
        // The token that UploadVitalsTask sends as "token" comes from the caption of the record
        // that getDeveloper(1) returns.
        session = dbHelper.getDeveloper(1);
        DisplayMetrics metrics = new DisplayMetrics();
        saveButton = findViewById(R.id.btnSaveVitals);
        // Reuses the monitor held in AppUtils.headsetMonitor when one exists and only otherwise
        // builds one for this activity, so glucometer is never null after this line.
        glucometer = AppUtils.headsetMonitor==null?new HeadsetMonitor(this):AppUtils.headsetMonitor;
        infoText = findViewById(R.id.info);
        // From here on, the listener callbacks drive all the text and dialogs on screen.
        glucometer.startMonitoring(glucoseListener);
        // The button stays hidden until statusUpdater sees state 8, the case that shows a finished
        // reading.
        saveButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    // Uses key "11" with the value as text; a reading of 5.4f gives the array
                    // [{"11":"5.4"}].
                    jsonObject.put(String.valueOf(11), String.valueOf(glucoseValue));
                    jsonArray.put(jsonObject);
                    // A fresh task is built on each click, because an AsyncTask instance can be
                    // executed only once.
                    new UploadVitalsTask(jsonArray).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * fl 1 gives the disconnect text and fl 2 the sleep text; any other value leaves the layout's
     * own text.
     */
    public void showDeviceDialog(final int fl) {
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        final Dialog dialog = new Dialog(TestGlucoseActivity.this);
        deviceDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wake_glucometer);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final Button btnReconnect = (Button) dialog.findViewById(R.id.btnReconnect);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        txtMessage.setVisibility(View.VISIBLE);
        if (fl == 1) {
            txtMessage.setText("Device disconnected. Click to reconnect.");
            btnReconnect.setText("Reconnect device");
        } else if (fl == 2) {
            txtMessage.setText("Device Sleep, Click to wake.");
            btnReconnect.setText("Wake Device");
        }


        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Restarts in this order: stop monitoring, reset the engine, then start again with
                // the same listener so callbacks keep reaching this activity.
                glucometer.stopMonitoring();
                glucometer.engine.reset();
                glucometer.startMonitoring(glucoseListener);
            }
        });

        dialog.show();

    }
    /**
     * Shown after a successful upload; it is not cancelable, so the close area is the only way out
     * and it always navigates away.
     */
    public void showSavedDialog() {
        final Dialog dialog = new Dialog(TestGlucoseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogcomfirmupdatepost);
        dialog.setCancelable(false);
        LinearLayout layoutclose = (LinearLayout) dialog.findViewById(R.id.layoutclosedialog);
        TextView txtdate = (TextView) dialog.findViewById(R.id.txtdate);
        TextView txtpost = (TextView) dialog.findViewById(R.id.txtPost);
        txtdate.setVisibility(View.GONE);
        txtpost.setText("Saved Successfully");


        layoutclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(TestGlucoseActivity.this, RegisterForVitals.class);
                intent.putExtra("flagTest", 1);
                // With CLEAR_TOP, an existing RegisterForVitals in the back stack comes to the
                // front with the activities above it cleared, and finish() also removes this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Kept final so the same instance is passed on the first start and on every reconnect restart.
     */
    public final SampleListener glucoseListener = new SampleListener() {
        @Override
        public void onSample(float measuredValue, Calendar measuredAt, String serialNumber) {
            // Only stores the values; nothing is shown until onProgress reports state 8 and
            // statusUpdater reads these fields.
            glucoseValue = measuredValue;
            TestGlucoseActivity.this.measuredAt = measuredAt;
            TestGlucoseActivity.this.serialNumber = serialNumber;
        }



        @Override
        public void onProgress(int deviceState, int progressPercent) {

            // The state is stored before posting, so the runnable reads the latest code; the
            // callback may arrive off the UI thread, hence runOnUiThread.
            TestGlucoseActivity.this.deviceState = deviceState;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created inside runOnUiThread, the no-argument Handler binds to the main
                    // looper, so statusUpdater runs in a later pass on the UI thread.
                    Handler handler = new Handler();
                    handler.post(statusUpdater);

                }
            });
        }




    };
    public Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            // Codes not listed here leave the current text and dialogs unchanged.
            switch (deviceState) {
                case 0:
                    infoText.setText("Please insert glucometer.");
                    break;
                case 1:
                    infoText.setText("Communicating....");
                    break;
                case 2:
                    infoText.setText("Recognizing Device...");
                    break;

                case 3:
                    infoText.setText("Please insert test strip to perform test.");
                    break;
                case 4:
                    infoText.setText("Test strip inserted. Put the blood sample on test strip.");
                    break;
                case 5:
                    infoText.setText("Old test paper inserted. Please remove this and insert new test strip.");
                    break;
                case 6:
                    infoText.setText("Test paper removed. Please insert new test strip to perform test.");
                    break;
                case 7:
                    infoText.setText("Test is running. Please wait for completion.");
                    break;
                case 8:
                    saveButton.setVisibility(View.VISIBLE);
                    // Formats the time of the sample with a fixed US locale and a fixed pattern,
                    // so the digits do not depend on the device language.
                    String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(measuredAt.getTime());

                    // The result has three lines: the time, then for example "Glucose:5.4mmol"
                    // from 5.43f rounded by %.1f, then "SN:" with the serial number.
                    infoText.setText(String.format("%1$s\nGlucose:%2$s\nSN:%3$s", formattedDate, String.format("%.1f", glucoseValue) + "mmol", serialNumber));
                    break;
                case 9:
                    showDeviceDialog(2);
                    break;
                case 10:
                    infoText.setText("Device low power. Please connect charger.");
                    break;
                case 11:
                    infoText.setText("Error. Please try again.");
                    break;
                case 12:
                    infoText.setText("Error Temperature Low");
                    break;
                case 13:
                    infoText.setText("Error temperature High");
                    break;
                case 14:
                    infoText.setText("Error Play Audio");
                    break;
                case 15:
                    infoText.setText("Error in connecting. Please try again.");
                    break;
                case 16:
                // Codes 16 and 17 share the reconnect dialog.
                case 17:
                    showDeviceDialog(1);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Only btnRegisterPatient is handled; it opens the same RegisterForVitals screen, with
        // flagTest 1, that follows a successful save.
        switch (v.getId()) {


            case R.id.btnRegisterPatient:
                Intent intent = new Intent(TestGlucoseActivity.this, RegisterForVitals.class);
                intent.putExtra("flagTest", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow acts as the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the monitor before teardown; glucometer may be the shared instance from
        // AppUtils.headsetMonitor rather than one built here.
        glucometer.stopMonitoring();
        super.onDestroy();
    }


    public class UploadVitalsTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public JSONArray vitalsArray;

        public UploadVitalsTask(JSONArray vitalsArray) {
            this.vitalsArray = vitalsArray;
        }

        /**
         * Runs off the UI thread; the body holds the token and the JSON array as text, and
         * createRequest also receives userId under the key "userId".
         */
        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> body = new HashMap<>();
            body.put("token", session.caption);
            body.put("vitalsDataList", String.valueOf(vitalsArray));
            responseBody =
                    DialogUtil.createRequest(userId, body, "userId").post(AppUtils.addVitalDetailsUrl, body);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
                // A null or empty reply only dismisses the spinner, with no toast or dialog.
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt returns 0 when "code" is missing, so such a reply falls to the
                    // failure toast.
                    int responseCode = jsonObject.optInt("code");
                    if (responseCode == 200) {
                        showSavedDialog();

                    } else {
                        Toast.makeText(TestGlucoseActivity.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid JSON ends here and shows the same failure toast.
                e.printStackTrace();
                Toast.makeText(TestGlucoseActivity.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new spinner is made on each run and stored in the activity field so onPostExecute
            // can dismiss it; being cancelable, the user can close it while the upload goes on.
            progressDialog = new ProgressDialog(TestGlucoseActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Syncing data..."); // set message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // set style as spinner dialog
            progressDialog.setProgress(0); // set the current progress to zero
            progressDialog.show(); // finally display progress dialog
        }
    }
}
