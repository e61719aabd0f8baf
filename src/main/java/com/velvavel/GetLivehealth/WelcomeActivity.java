/*
 * Greets the admin and centre by their stored names and lets the user poll the server for the
 * centre's approval status. checkStatusButton depends on isApproved. While it is 0, the button
 * runs CentreStatusTask, which posts demoId and maps the returned centreStatus to a message. Once
 * status 3 arrives, the task sets isApproved to 1 and relabels the button, so the next tap opens
 * LoginActivity instead. The back-to-login button clears all shared preferences before opening
 * login in a fresh task, while the back key opens login without clearing them. The support text
 * and the support layout both offer a confirmation dialog that opens a dialer link.
 */
package com.velvavel.GetLivehealth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavel.LoginActivity;
import com.velvavel.R;

import app.util.AppUtils;
import app.util.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    public LinearLayout supportLayout;
    public TextView statusText;
    public TextView adminNameText;
    public TextView centreNameText;
    public TextView viewSupportText;
    public TextView otherOptionText;
    public Button checkStatusButton;
    public Button backToLoginButton;
    /**
     * Stays 0 until a status check reports 3, and decides whether checkStatusButton polls again or
     * goes to login.
     */
    public int isApproved = 0;
    /**
     * Set from the "hidetext" extra; 1 hides the option that restarts sign-up.
     */
    public int hideText = 0;
    public int demoId;
    public String centreName;
    public String adminName;
    public Bundle extras;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        prefs = getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        extras = getIntent().getExtras();
        // If no extras are passed, hideText keeps its 0 default. A present Bundle without the key
        // also yields 0 from getInt.
        if(extras != null){
            hideText = extras.getInt("hidetext");
        }
        // Read from the same preferences file the confirmation screen used; demoId falls back to 0
        // when absent.
        centreName = prefs.getString("centreName", "");
        adminName = prefs.getString("labAdminName", "");
        demoId = prefs.getInt("demoId", 0);

        supportLayout = (LinearLayout) findViewById(R.id.layoutSupport);
        statusText = (TextView) findViewById(R.id.txtStatus);
        adminNameText = (TextView) findViewById(R.id.txtAdminname);
        centreNameText = (TextView) findViewById(R.id.txtcentrenamewlm);
        viewSupportText = (TextView) findViewById(R.id.txtviewSupport);
        otherOptionText = (TextView) findViewById(R.id.txtothr);
        checkStatusButton = (Button) findViewById(R.id.btnCheckStatus);
        backToLoginButton = (Button) findViewById(R.id.btnBacktoLogin);

        checkStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap before approval starts a new status request, and there is no guard
                // against overlapping taps other than the modal spinner.
                if (isApproved == 0) {
                    new CentreStatusTask().execute();
                } else {
                    Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK makes login the root of a fresh task,
                    // which drops this screen and the earlier sign-up screens from the back stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }
        });

        backToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear removes every key in the file, including demoId, welcomeFlag and the
                // stored sign-up values, before login opens.
                SharedPreferences.Editor e = prefs.edit();
                e.clear();
                e.commit();
                Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        adminNameText.setText(adminName);
        centreNameText.setText(centreName);
        // INVISIBLE hides the text but keeps its space in the layout.
        if(hideText == 1)
            otherOptionText.setVisibility(View.INVISIBLE);
        otherOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so pressing back from the sign-up screen returns
                // here.
                startActivity(new Intent(WelcomeActivity.this, SignUp_Key_Details.class));
            }
        });
        // fromHtml renders the u tag, so the number appears underlined.
        viewSupportText.setText(Html.fromHtml("For further enquiries contact :<u>" + "+915550100100" + " </u>"));
        viewSupportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming sends ACTION_VIEW with a tel URI, which opens a dialer rather than
                // placing the call directly; declining just closes the dialog.
                new AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle("Carewell Support")
                        .setMessage("Do you want to call " + "+915550100100" + " ")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WelcomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("tel: " + "+915550100100")));
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
        // Gives the same confirm-then-dial prompt as the support text, so tapping either one
        // behaves the same.
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new android.app.AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle("Carewell Support")
                        .setMessage("Do you want to call +915550100100")

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WelcomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("tel: +915550100100")));
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always lands on login in a new task and, unlike the back-to-login button, keeps the
        // stored preferences.
        Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a grant opens the dialer link, a missing dialer activity
        // is only printed, and a denial or any other code does nothing.
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try {
                        Intent c = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + "+915550100100"));
                        startActivity(c);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    return;
                }
        }
    }


    public class CentreStatusTask extends AsyncTask<Void,Void,Void> {
        /**
         * Raw reply body, left null when the post throws.
         */
        public String response;

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                // Only demoId is sent; with nothing stored it is 0.
                hashMap.put("id", String.valueOf(demoId));
                ApiClient api = new ApiClient();
                response = api.post(AppUtils.centreCreationStatusUrl, hashMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void a) {
            super.onPostExecute(a);
            try {
                progressDialog.dismiss();
                // A code other than 200 or an empty reply shows a toast. A non-JSON reply, or one
                // missing "code" or "centreStatus", throws and is only printed, with no toast.
                if (response != null && !response.equals("")) {
                    JSONObject res = new JSONObject(response);
                    int statusCode = res.getInt("code");
                    if (statusCode == 200) {
                        int centreStatus = res.getInt("centreStatus");
                        // The status text becomes visible for any centreStatus, but only values 0
                        // to 4 change its text; any other value leaves the previous message.
                        statusText.setVisibility(View.VISIBLE);
                        if (centreStatus == 0) {
                            statusText.setText("Your data not recieved");
                        } else if (centreStatus == 1) {
                            statusText.setText("We have received your request, Verification pending");
                        } else if (centreStatus == 2) {
                            statusText.setText("Verification in progress");
                        } else if (centreStatus == 3) {
                            // Only status 3 changes the button's role, so later taps go to login
                            // instead of polling.
                            statusText.setText("Centre Approved.Your login have been sent to your email id");
                            checkStatusButton.setText("PROCEED TO LOGIN");
                            isApproved = 1;
                        } else if(centreStatus == 4){
                            statusText.setText("Missing some details, We will contact you soon.");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and stored in the field so that run's
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(WelcomeActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Checking Status. Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }
}
