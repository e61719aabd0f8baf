/*
 * Verifies a sign-up OTP against the server. onCreate shows the stored contact number and wires
 * the button, which starts a VerifyOtpTask with the trimmed code. The task posts the code together
 * with the stored demoId, and a response whose code is 200 opens SignUp_Other_details and finishes
 * this screen. The static instance is set at the end of onCreate and cleared in onDestroy, so code
 * outside the activity can reach fillOtp while the screen is alive but must check for null.
 */
package com.velvavel.GetLivehealth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-up step between the key details and the other details: the OTP sent to the admin contact
 * is typed, or filled by IncomingSms through the static instance, and verified against the demo
 * request.
 */
public class Otp_Verification extends AppCompatActivity {

    /**
     * Holds the activity itself, and only between the end of onCreate and onDestroy; at every
     * other time it is null.
     */
    public static Otp_Verification instance;

    public EditText otpInput;
    public Button verifyButton;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.txtOtpContact)).setText(prefs.getString("contactNumber", ""));
        otpInput = (EditText) findViewById(R.id.editTextOtp);
        verifyButton = (Button) findViewById(R.id.btnVerifyOtp);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, so it shows the field error and starts no
                // request.
                if (otpInput.getText().toString().trim().length() == 0) {
                    otpInput.setError("Please enter OTP");
                } else {
                    new VerifyOtpTask(otpInput.getText().toString().trim()).execute();
                }
            }
        });

        // Assigned after the views are bound, so fillOtp reached through instance always finds
        // otpInput set.
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Only fills the field; verification still waits for the button tap.
     */
    public void fillOtp(String otp) {
        otpInput.setText(otp);
    }

    public class VerifyOtpTask extends AsyncTask<Void, Void, Void> {

        public String otp;
        public String response;

        public VerifyOtpTask(String otp) {
            this.otp = otp;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field of the activity so that onPostExecute can dismiss the
            // same one.
            progressDialog = new ProgressDialog(Otp_Verification.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            // A missing demoId falls back to 0, and 0 is then sent as the id.
            map.put("id", String.valueOf(prefs.getInt("demoId", 0)));
            map.put("otp", otp);
            // response stays null if post gives null, and onPostExecute then treats it as an
            // invalid OTP.
            response = new ApiClient().post(AppUtils.verifyDemoRequestUrl, map);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            try {
                // A non-null body whose code is not 200 shows Invalid OTP; a body that is not JSON
                // or has no code throws, and the catch below turns that into the generic toast.
                if (response != null && new JSONObject(response).getInt("code") == 200) {
                    startActivity(new Intent(Otp_Verification.this, SignUp_Other_details.class));
                    // finish removes this screen from the back stack, so Back from the next step
                    // does not return to OTP entry.
                    finish();
                } else {
                    otpInput.setError("Invalid OTP");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
