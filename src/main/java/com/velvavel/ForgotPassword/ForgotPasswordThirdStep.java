/*
 * Finishes a password reset. It takes the OTP from the "otp" extra of the starting intent, checks
 * the two password fields, and then runs SetPasswordTask. That task posts the OTP as
 * verificationKey, together with the password, to setNewPasswordUrl on a background thread. The
 * progress dialog lives in an activity field: the task opens it before the request and dismisses
 * it after. Only a JSON reply whose "code" is 200 leads back to login. Any other reply, including
 * a null, non-JSON or code-less one, shows the same retry toast.
 */
package com.velvavel.ForgotPassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavel.LoginActivity;
import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Last reset step: sends the verified OTP with the new password and, on code 200, returns to
 * LoginActivity.
 */
public class ForgotPasswordThirdStep extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;
    public Button setPasswordButton;
    public String otp;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The R.bool.isTablet resource picks the orientation: landscape when true, portrait
        // otherwise.
        if (getResources().getBoolean(R.bool.isTablet)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        setContentView(R.layout.activity_forgot_password_third_step);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The OTP is read once here and read again later by the task when it builds the request.
        otp = getIntent().getStringExtra("otp");

        newPasswordEditText = (EditText) findViewById(R.id.editTextNewPassword);
        confirmPasswordEditText = (EditText) findViewById(R.id.editTextConfirmPassword);
        setPasswordButton = (Button) findViewById(R.id.buttonSetPassword);

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are trimmed before they are compared. So "abc " and "abc" match, and
                // the trimmed value is what gets sent.
                String password = newPasswordEditText.getText().toString().trim();

                // The empty check runs first. An empty new password therefore shows only its own
                // error, even when the confirm field differs.
                if (password.length() == 0) {
                    newPasswordEditText.setError("Please enter new password");
                } else if (!password.equals(confirmPasswordEditText.getText().toString().trim())) {
                    confirmPasswordEditText.setError("Passwords do not match");
                } else {
                    new SetPasswordTask(password).execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This is an inner class rather than a static one, so it can read otp and set progressDialog
     * on the enclosing activity.
     */
    public class SetPasswordTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String password;

        public SetPasswordTask(String password) {

            this.password = password;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ForgotPasswordThirdStep.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            HashMap<String, String> dataSet = new HashMap<>();
            dataSet.put("verificationKey", otp);
            dataSet.put("password", password);
            // The raw reply is kept in a field, because onPostExecute runs later on the main
            // thread and parses it there.
            response = new ApiClient().sendRequest(AppUtils.setNewPasswordUrl, dataSet);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            try {

                // The null check short-circuits, so no JSONObject is built from a null reply. A
                // body that is not JSON, or that has no "code", throws and reaches the catch
                // below.
                if (response != null && new JSONObject(response).getInt("code") == 200) {

                    Toast.makeText(getApplicationContext(), "Password changed, please login", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ForgotPasswordThirdStep.this, LoginActivity.class);
                    // With CLEAR_TOP, if LoginActivity is already in the task, the screens above
                    // it are removed. That includes the earlier reset steps.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {

                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
