/*
 * Second step of password recovery: shows the masked mobile number from step one, takes the OTP
 * the user types and sends it for verification. onCreate reads the "mobile" extra, so the activity
 * must be started with it, as ForgotPasswordFirstStep does. VerifyOtpTask posts the code on a
 * worker thread and, when the server answers with code 200, opens ForgotPasswordThirdStep carrying
 * the OTP. Any other reply or a failed request shows a toast. progressDialog is shared between the
 * task and createProgressDialog in the same way as in the first step.
 */
package com.velvavel.ForgotPassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordSecondStep extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText otpEditText;
    public Button sendOtpButton;
    public String otp;
    public LinearLayout contactSupportLayout;
    public Bundle extras;
    public String mobile;
    public String mobileSuffix;
    public TextView phoneNumberText;
    public ProgressDialog progressDialog;
    public boolean tablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tablet = getResources().getBoolean(R.bool.isTablet);

        boolean isPort = getResources().getBoolean(R.bool.isPortrait);

        // Orientation and layout are both chosen from the isTablet resource, in two separate
        // checks.
        if (tablet) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }


        if (tablet) {

            setContentView(R.layout.forgot_password_tab_step_two);

        } else {

            setContentView(R.layout.activity_forgot_password_second_step);

        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //changes the status bar color to blue

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.blue_900));

            }

        }

        // Needs the "mobile" extra to be present and at least three characters long, or the
        // substring below throws.
        extras = getIntent().getExtras();
        mobile = extras.getString("mobile");
        // Keeps the last three characters; for example, "5550123" gives "123".
        mobileSuffix = mobile.substring(mobile.length() - 3);

        otpEditText = (EditText) findViewById(R.id.editTextOTP);
        sendOtpButton = (Button) findViewById(R.id.buttonsendOTP);

        phoneNumberText = (TextView) findViewById(R.id.txtphoneNumber);
        // Puts a fixed seven-star mask before the suffix, so "123" shows as "*******123" whatever
        // the number's real length.
        phoneNumberText.setText(new StringBuilder("*******").append(mobileSuffix).toString());

        contactSupportLayout = (LinearLayout) findViewById(R.id.layoutContactSupport);
        contactSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel: +15555550100"));
                startActivity(callIntent);
            }
        });

        // Blank input is stopped by validateOtpInput; otherwise the trimmed code is stored and
        // sent.
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateOtpInput()) {

                    otp = otpEditText.getText().toString().trim();
                    new VerifyOtpTask(otp).execute();

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean validateOtpInput() {

        if (otpEditText.getText().toString().trim().length() == 0) {
            otpEditText.setError("Please enter OTP");
            return false;
        }
        return true;
    }

    /**
     * Uses the same thread split as SendUsernameTask; the OTP given to the constructor is both
     * sent and forwarded to the next screen.
     */
    public class VerifyOtpTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String otp;

        public VerifyOtpTask(String otp) {

            this.otp = otp;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            createProgressDialog();
        }

        @Override
        public Void doInBackground(Void... voids) {

            ApiClient api;
            HashMap<String, String> dataSet;

            try {

                api = new ApiClient();
                dataSet = new HashMap<>();
                // The code goes under the "verificationKey" field; exceptions are printed and
                // leave response null.
                dataSet.put("verificationKey", otp);
                response = api.sendRequest(AppUtils.forgotPasswordOtpUrl, dataSet);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismissed first so the dialog closes on every path.
            progressDialog.dismiss();

            try {

                if (response != null) {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    // Only code 200 moves on; every other code and a null response show the same
                    // toast, while malformed JSON is only printed.
                    if (code == 200) {

                        Intent intent = new Intent(ForgotPasswordSecondStep.this, ForgotPasswordThirdStep.class);
                        // The OTP the user entered travels to step three as the "otp" extra.
                        intent.putExtra("otp", otp);
                        startActivity(intent);

                    } else {

                        Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }
    }

    /**
     * Builds a new spinner dialog on each call and stores it in progressDialog for onPostExecute
     * to dismiss.
     */
    private void createProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();

    }


}
