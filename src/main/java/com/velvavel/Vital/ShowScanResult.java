/*
 * Shows the measured vitals for one user and sends them to the server. onCreate reads userId from
 * the intent, loads the session record with dbHelper.getDeveloper(1), finds the result views and
 * wires the start-test and save buttons to listener classes that receive this activity.
 * SaveValuesTask shows a spinner, posts the vitals JSON on a background thread, then shows either
 * the saved dialog or a failure toast. The saved dialog returns to RegisterForVitals with flagTest
 * 0 and closes this screen.
 */
package com.velvavel.Vital;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.vital.scan.StartTestListener;
import app.vital.scan.SubmitResultsListener;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowScanResult extends AppCompatActivity {
    public final static int DEFAULT_FLAG = 0;
    public Toolbar toolbar;

    public Bundle extras;
    public Map<String, String> extraValues = new HashMap<>();

    public TextView systolicText, diastolicText, heartRateText, weightText, basalMetabolismText, bodyFatText, bodyWaterText,
            visceralFatText, muscleMassText, boneDensityText;
    public Button startTestButton, saveButton;
    public LinearLayout bpLayout, weightLayout, startTestLayout, valuesLayout;
    public DatabaseHelper dbHelper;
    public Badge userSession;
    public JSONArray vitalsData;
    public int userId;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_scan_result);
        dbHelper = new DatabaseHelper(this);
        extras = getIntent().getExtras();

        // Without extras, userId stays 0. Bundle.getInt also returns 0 when the key is missing.
        if (extras != null) {
            userId = extras.getInt("userId");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // onOptionsItemSelected handles the up arrow enabled here as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        startTestButton   = (Button) findViewById(R.id.btnStartTest);
        saveButton        = (Button) findViewById(R.id.btnSave);

        systolicText = (TextView) findViewById(R.id.systolic_text);
        diastolicText = (TextView) findViewById(R.id.diastolic_text);
        heartRateText = (TextView) findViewById(R.id.heart_rate_text);

        weightText = (TextView) findViewById(R.id.weight_text);
        basalMetabolismText = (TextView) findViewById(R.id.basal_metabolism_text);
        bodyFatText = (TextView) findViewById(R.id.body_fat_ratio_text);
        bodyWaterText = (TextView) findViewById(R.id.body_water_ratio_text);
        visceralFatText = (TextView) findViewById(R.id.visceral_fat_level);
        muscleMassText = (TextView) findViewById(R.id.muscle_mass_ratio_text);
        boneDensityText  = (TextView) findViewById(R.id.bone_density_text);

        bpLayout = (LinearLayout) findViewById(R.id.layoutBPMain);
        weightLayout = (LinearLayout) findViewById(R.id.layoutWeightMain);
        startTestLayout  = (LinearLayout) findViewById(R.id.layoutStartTest);
        valuesLayout  = (LinearLayout) findViewById(R.id.layoutValues);

        dbHelper = new DatabaseHelper(this);
        userSession = new Badge();
        // The stored record with id 1 replaces the Badge assigned on the line above. Its caption
        // is sent as the token in SaveValuesTask.
        userSession = dbHelper.getDeveloper(1);


        startTestButton.setOnClickListener(new StartTestListener(this));

        saveButton.setOnClickListener(new SubmitResultsListener(this));
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The array passed to the constructor is what gets sent.
     */
    public class SaveValuesTask extends AsyncTask<Void, Void, Void> {

        public JSONArray vitalsData;
        public String responseBody;

        public SaveValuesTask(JSONArray vitalsData) {
            this.vitalsData = vitalsData;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Replaces progressDialog, so onPostExecute dismisses this spinner.
            showProgress("Syncing data...");
        }

        @Override
        public Void doInBackground(Void... params) {

            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("token", userSession.caption);
            // The array is sent as its JSON text; a null array becomes the string null.
            postMap.put("vitalsDataList", String.valueOf(vitalsData));

            // The response text is kept for onPostExecute, which treats null or empty as a
            // failure.
            responseBody = DialogUtil.putIntParam(userId, postMap, "userId").send(AppUtils.addVitalDetailsUrl, postMap);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);



            try{

                // The spinner is closed before any outcome is shown.
                progressDialog.dismiss();

                if(responseBody == null || responseBody.equals("")){
                    Toast.makeText(ShowScanResult.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
                } else {

                    JSONObject responseJson = new JSONObject(responseBody);

                    // optInt yields 0 when "code" is missing, so only an explicit 200 counts as
                    // saved. Malformed JSON throws, and that path logs and shows the failure toast.
                    int errorCode = responseJson.optInt("code");

                    if(errorCode == 200){
                        showSavedDialog();
                    }else {
                        Toast.makeText(ShowScanResult.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(ShowScanResult.this, "Failed to save values. Please try again", Toast.LENGTH_SHORT).show();
            }

        }

    }

    public void showProgress(String message) {



        progressDialog = new ProgressDialog(this);


        // Unlike the saved dialog, this spinner can be closed with back. Closing it does not stop
        // the task.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(message);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(DEFAULT_FLAG);

        progressDialog.show();

    }

    public void showSavedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogcomfirmupdatepost);
        // Not cancelable, so the only way out is a tap on the close layout. That tap opens
        // RegisterForVitals with flagTest 0 and finishes this screen, so back does not return
        // here.
        dialog.setCancelable(false);

        LinearLayout layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutclosedialog);

        TextView dateText = (TextView) dialog.findViewById(R.id.txtdate);
        TextView postText = (TextView) dialog.findViewById(R.id.txtPost);

        // The layout's date line is hidden, and its post text is reused for the save confirmation.
        dateText.setVisibility(View.GONE);
        postText.setText("Saved Successfully");

        layoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(ShowScanResult.this, RegisterForVitals.class);
                intent.putExtra("flagTest", 0);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home becomes a back press, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
