/*
 * First step of password recovery: the user types a username, which is posted to the server to
 * request an OTP. onCreate picks a tablet or phone layout, logs a screen-view analytics event,
 * sets up the toolbar and status bar, and wires the buttons. A click on the request button
 * validates the field. SendUsernameTask then shows a progress dialog, sends the username off the
 * main thread and, on a 200 reply, opens ForgotPasswordSecondStep with the returned mobile number.
 * The task and createProgressDialog share the progressDialog field, which is set before the
 * request starts.
 */
package com.velvavel.ForgotPassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordFirstStep extends AppCompatActivity {

    public Toolbar toolbar;
    public Context context;
    public EditText usernameEditText;
    public Button requestOtpButton;
    public String username;
    public LinearLayout contactSupportLayout;
    /**
     * Set by createProgressDialog in onPreExecute and dismissed in onPostExecute; it is
     * cancelable, so the user can close it while the request is still running.
     */
    public ProgressDialog progressDialog;
    public boolean tablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPort = getResources().getBoolean(R.bool.isPortrait);

        // Layout and orientation are both chosen from the isTablet resource.
        if (tablet) {

            setContentView(R.layout.forgot_password_tab_step_one);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {

            setContentView(R.layout.activity_forgot_password_first_step);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Logs a screen_view event whose screen class is the simple class name, here
        // ForgotPasswordFirstStep.
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);

        String ScreenClass = getClass().getSimpleName();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Forget Password");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ScreenClass);

        fa.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        String logtest = "  Screen : " + ScreenClass;
        Log.i("Test_analytics", logtest);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Drawing system bar backgrounds and clearing translucent status are both needed before
        // setStatusBarColor has a visible effect.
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

        context = this;

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        usernameEditText = (EditText) findViewById(R.id.editTextUserName);

        requestOtpButton = (Button) findViewById(R.id.buttonRequestOTP);

        contactSupportLayout = (LinearLayout) findViewById(R.id.layoutContactSupport);
        // Opens the dialer with a fixed support number through ACTION_VIEW on a tel: URI, leaving
        // the user to place the call.
        contactSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel: +15555550100"));
                startActivity(callIntent);
            }
        });


        requestOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-blank username starts a request; the trimmed value is stored in the
                // field and handed to the task.
                if (validateUserNameInput()) {

                    username = usernameEditText.getText().toString().trim();
                    new SendUsernameTask(username).execute();

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Input made only of whitespace counts as empty and sets an error on the field instead of
     * sending.
     */
    private boolean validateUserNameInput() {
        if (usernameEditText.getText().toString().trim().length() == 0) {
            usernameEditText.setError("Please enter username");
            return false;
        }
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * response stays null if the request throws.
     */
    public class SendUsernameTask extends AsyncTask<Void, Void, Void> {

        public String response;
        public String username;


        public SendUsernameTask(String username) {

            this.username = username;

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
                dataSet.put("username", username);
                // Posts the username to the forgot-password OTP endpoint; any exception is printed
                // and leaves response null, which onPostExecute reports with a generic toast.
                response = api.sendRequest(AppUtils.forgotPasswordOtpUrl, dataSet);

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The dialog is dismissed before the reply is examined, so it closes whatever the
            // outcome.
            progressDialog.dismiss();

            try {

                if (response != null) {

                    // Malformed JSON or a missing "code" field throws into the catch below, which
                    // only prints it, so no message is shown.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    // Code 200 carries the mobile number on to step two, 201 means the account has
                    // no number, and any other code ends silently.
                    switch (code) {

                        case 200: {

                            String mobileNumber = jsonObject.getString("mobile");
                            Intent intent = new Intent(ForgotPasswordFirstStep.this, ForgotPasswordSecondStep.class);
                            intent.putExtra("mobile", mobileNumber);
                            startActivity(intent);

                        }
                        break;
                        case 201: {

                            Toast.makeText(getApplicationContext(), "No number associated with this account", Toast.LENGTH_SHORT).show();
                        }
                        break;
                        default:
                            break;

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
     * Builds a new spinner dialog on each call and stores it in progressDialog, replacing the
     * earlier reference.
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
