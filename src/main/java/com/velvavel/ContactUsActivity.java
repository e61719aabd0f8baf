/*
 * Shows a contact screen with a fixed postal address, a row that opens the dialer with a fixed
 * number and an email line that opens a mail composer with a preset subject. A toast appears when
 * no app can handle either request. On creation it logs a screen_view analytics event, colors the
 * status bar and locks orientation by device size.
 */
package com.velvavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.DialogUtil;

public class ContactUsActivity extends AppCompatActivity {
    public Context context;
    public boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0.f);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        String className = this.getClass().getSimpleName();
        Bundle params = DialogUtil.bundleOf("screen_name", "Contact us", "screen_class", className);
        // The event is built from screen_name and screen_class pairs, and the string
        // DialogUtil.logEvent returns is written to the Test_analytics log.
        Log.i("Test_analytics", DialogUtil.logEvent(mFirebaseAnalytics, "screen_view", params, "  Screen : ", className));
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;
        // detect whether the device is calling from tablet or from phone
        if (getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }
        if (getResources().getBoolean(R.bool.isPortrait)) {
        } else {
            // Landscape
        }
        // Tablets are held in landscape and phones in portrait, so the layout never rotates.
        if (isTablet) {
            // Tablet -> Landscape
            // Phone -> Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView address = (TextView) findViewById(R.id.livehealthAddress);
        // Html.fromHtml turns each <br/> into a line break in the shown address.
        address.setText(Html.fromHtml("Example Business Park, <br/> 12 Sample Street ,<br/> Harbour Lane,<br/> Sample City - 00."));

        LinearLayout phoneCall = (LinearLayout) findViewById(R.id.livehealthContactDetails);


        // The try covers only registering the listener.
        try {
            phoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // without placing the call.
                    Intent call = new Intent(Intent.ACTION_VIEW);
                    call.setData(Uri.parse("tel: +15550100100"));
                    try {
                        startActivity(call);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ContactUsActivity.this.context, "No dialer app found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
        }

        TextView email = (TextView) findViewById(R.id.livehealthEmail);
        email.setText("info@contact.example");

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = ContactUsActivity.this.context;
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                // This check uses an ACTION_SEND intent of type message/rfc822. The intent
                // actually started is a separate ACTION_SENDTO mailto intent, which keeps its own
                // catch for ActivityNotFoundException.
                boolean isIntentSafe = mContext.getPackageManager().queryIntentActivities(emailIntent, 0).size() != 0;
                if (isIntentSafe) {


                    String to = "info@contact.example";
                    Uri uri = Uri.parse("mailto:" + to);
                    // A mailto: URI with ACTION_SENDTO offers only apps that handle email
                    // addresses.
                    emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

                    String subject = "Contact via Sample App";


                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ContactUsActivity.this.context, "No email app found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ContactUsActivity.this.context, "No email app found", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // app icon in action bar clicked; go back
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the action bar with only the up arrow.
        return true;
    }
}
