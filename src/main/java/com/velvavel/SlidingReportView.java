/*
 * Shows a patient's reports as swipeable tabs. onCreate reads report ids, report names, the
 * patient name and optional flags from the launching intent's extras, and titles the toolbar. It
 * then hands the reports to a ReportPagerAdapter on a ViewPager, which a SlidingTabLayout mirrors
 * as tabs. The showSign extra is kept in a field and decides where back navigation goes, for both
 * the hardware back key and the toolbar's up arrow.
 */
package com.velvavel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.velvavel.covid19.Covid19;
import com.velvavel.slidingTabView.SlidingTabLayout;

import app.ui.ReportPagerAdapter;

public class SlidingReportView extends AppCompatActivity {

    public int[] reportIds;
    public String[] reportNames;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public Bundle extras;
    public String patientName, token;
    public Context context;
    public boolean isTablet;
    public LinearLayout clinicalHistoryLayout;
    /**
     * Stays 0 when the intent has no testFlag extra; a value of 1 hides the clinical history
     * layout and is also handed to the pager adapter.
     */
    public int testFlag = 0;
    public String designation = "";
    /**
     * Read from the showSign extra, false when absent; when true, back navigation starts Covid19
     * instead of returning to the previous screen.
     */
    public boolean showSign = false;

    @Override
    public void onBackPressed() {
        Log.d("LH DOC", "Back Pressed Sliding Report View " + showSign);

        if (showSign) {
            Intent intent = new Intent(SlidingReportView.this, Covid19.class);
            // NEW_TASK together with CLEAR_TASK discards the existing task stack, so Covid19
            // becomes the only activity and back from it cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingreportviewnew);

        // Array_Report_ID, Array_Report_Name and Name are read without a containsKey check, while
        // testFlag, token and designation are optional and keep their defaults when absent.
        extras = getIntent().getExtras();

        context = this;

        // Colour the status bar on LOLLIPOP and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);

        // Tablets, per the isTablet bool resource, are locked to landscape and phones to portrait.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Assigning the toolbar object to the view

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Getting the values from the intent

        reportIds = extras.getIntArray("Array_Report_ID");
        reportNames = extras.getStringArray("Array_Report_Name");

        patientName = extras.getString("Name");

        if (extras.containsKey("testFlag")) {
            testFlag = extras.getInt("testFlag");
        }

        if (extras.containsKey("token")) {
            token = extras.getString("token");
        }

        if (extras.containsKey("designation")) {
            designation = extras.getString("designation");
        }

        showSign = extras.getBoolean("showSign", false);

        TextView txtHeader = (TextView) findViewById(R.id.txtClinicalHistory);
        TextView txtDiseases = (TextView) findViewById(R.id.txtDiseases);

        clinicalHistoryLayout = (LinearLayout) findViewById(R.id.layoutClinicalHistory);

        if (testFlag == 1) {
            clinicalHistoryLayout.setVisibility(View.GONE);
        }

        // Assigning the ViewPager

        viewPager = (ViewPager) findViewById(R.id.slidepager);

        // Assigning the Sliding Tab Layout View
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidetabs);

        setSupportActionBar(toolbar);

        // The literal text "null" counts as no designation, so the title is then the patient name
        // alone; a designation of "Dr." gives "Dr. " followed by the patient name.
        if (designation == null || designation.equals("") || designation.equals("null")) {
            getSupportActionBar().setTitle(patientName);
        } else {
            getSupportActionBar().setTitle(designation + " " + patientName);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);

        // A non-empty token selects the adapter constructor that also takes the token; a null or
        // empty one uses the constructor without it.
        if (token != null && !token.equals("")) {
            viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), reportIds, context, reportNames, testFlag, token, showSign));
        } else {
            viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), reportIds, context, reportNames, testFlag, showSign));
        }

        // Setting the ViewPager For the SlidingTabsLayout

        tabLayout.setViewPager(viewPager);

        viewPager.getAdapter().notifyDataSetChanged();

        // Keeps up to four pages on each side of the current one alive, so swiping among nearby
        // reports does not rebuild them.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));

        // Every tab gets a white indicator, whatever its position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same showSign
            // redirect as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
