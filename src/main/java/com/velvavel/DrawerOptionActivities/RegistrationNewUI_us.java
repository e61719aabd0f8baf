/*
 * Drives a patient registration screen that swaps between a registration panel and a billing
 * panel, and folds a panel of extra fields in and out. onCreate locks the orientation by device
 * class, inflates the layout and looks up the panels and spinners. It then sets the starting
 * visibility and binds each spinner to a fixed string array through an ArrayAdapter. loadBilling,
 * loadNext and loadmore have the View-parameter signature that a layout's onClick attribute
 * requires. They read the view fields that onCreate assigns, so they can only run after it.
 */
package com.velvavel.DrawerOptionActivities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavel.R;

public class RegistrationNewUI_us extends AppCompatActivity {

    /**
     * Panels resolved in onCreate; loadBilling and loadNext keep one of regLayout and
     * billingLayout visible at a time, and moreLayout starts hidden.
     */
    public LinearLayout billingLayout,regLayout,moreLayout;

    /**
     * Label of the extra-fields toggle, whose text loadmore swaps.
     */
    public TextView moreText;

    /**
     * Text that moreText showed before the panel was opened, saved by loadmore so that closing can
     * restore it; null until the first open.
     */
    private CharSequence moreLabel;

    /**
     * Each spinner is bound in onCreate to an adapter over one of the local string arrays.
     */
    public Spinner patientTypeSpinner, patientGenderSpinner, orgSpinner, patientCategorySpinner, patientOccupationSpinner, transportModeSpinner, patientSampleSpinner, nationalitySpinner;

    /**
     * Switches to the billing panel by hiding the registration panel; the View argument is not
     * used.
     */
    public void loadBilling(View view) {
        regLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses loadBilling and returns to the registration panel, so the pair always leaves
     * exactly one of the two panels visible.
     */
    public void loadNext(View view) {
        regLayout.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the extra fields, which onCreate hides, and relabels the toggle text.
     */
    public void loadmore(View view) {
        // The panel's visibility, not the label text, picks the branch: VISIBLE closes and
        // restores the label, while GONE or INVISIBLE both take the open branch.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            moreText.setText(moreLabel);
        } else {
            // The current label is saved before it is overwritten so the close branch can put back
            // whatever text the layout gave it.
            moreLabel = moreText.getText();
            moreText.setText("Hide More");
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed option lists for the spinners; each entry's index in its array is its position in
        // the spinner.
        String[] titles = {"Mr.", "Mrs.", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Baby or Just Born (B/O)"};
        String[] patientTypes = {"Direct (D)", "Indirect (I)", "OPD (OP)", "IPD (IP)", "RB", "Main Lab (ML)", "Baby or Just Born (B/O)"};
        String[] PatientCategory = {"Category 1", "Category 2", "Category 3", "Category 4", "Category 5", "Category 6"};
        String[] patientOccupation = {"Health care worker", "Police", "Sanitation", "Security Guards", "Other"};
        String[] patientSample = {"Containment Zone", "Non-Containment Zone", "Point of entry"};
        String[] transportMode = {"Not Applicable", "Ambulance", "Bus", "Metro", "train","Cab","Car","Bicycle","walk"};
        String[] patientNationality = {"Afghan", "America", "Brazil", "India", "Greek","Jamaican","Maxican","Saudi","Zambian"};

        Context mContext = getApplicationContext();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Tablets run in landscape, phones in portrait
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPort = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.activity_registration_new_ui_us);

        billingLayout = (LinearLayout) findViewById(R.id.lyt_billing);
        regLayout = (LinearLayout) findViewById(R.id.lyt_reg);
        moreLayout = (LinearLayout) findViewById(R.id.lyt_more);
        moreText = (TextView) findViewById(R.id.txt_more);
        // Start state: registration shown, billing and extra fields hidden, which is the state
        // loadmore's open branch and loadBilling expect to act on.
        regLayout.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        patientTypeSpinner = (Spinner) findViewById(R.id.patientTypeSpinner);
        patientGenderSpinner = (Spinner) findViewById(R.id.patientGenderSpinner);
        orgSpinner = (Spinner) findViewById(R.id.orgSpinner);
        Spinner refSpinner = (Spinner) findViewById(R.id.refSpinner);
        Spinner billcatSpinner = (Spinner) findViewById(R.id.billcatSpinner);
        patientCategorySpinner = (Spinner) findViewById(R.id.patientCatgory);
        patientOccupationSpinner = (Spinner) findViewById(R.id.patientOccupation);
        transportModeSpinner = (Spinner) findViewById(R.id.transportmode);
        patientSampleSpinner = (Spinner) findViewById(R.id.patientSample);
        nationalitySpinner = (Spinner) findViewById(R.id.spinner_nationality);

        // Each adapter uses the same row layout for the closed spinner and its dropdown and lists
        // the array in order, so position 0 is the first string.
        ArrayAdapter<String> patientTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientTypes);
        patientTypeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientTypeSpinner.setAdapter(patientTypeAdapter);

        ArrayAdapter<String> patientGenderAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, titles);
        patientGenderAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientGenderSpinner.setAdapter(patientGenderAdapter);

        ArrayAdapter<String> patientOrgAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientTypes);
        patientOrgAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        orgSpinner.setAdapter(patientOrgAdapter);

        ArrayAdapter<String> PatientCategoryAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, PatientCategory);
        PatientCategoryAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientCategorySpinner.setAdapter(PatientCategoryAdapter);

        ArrayAdapter<String> patientOccupationAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientOccupation);
        patientOccupationAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientOccupationSpinner.setAdapter(patientOccupationAdapter);

        ArrayAdapter<String> patientSampleAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientSample);
        patientSampleAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientSampleSpinner.setAdapter(patientSampleAdapter);

        ArrayAdapter<String> patientTransportAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, transportMode);
        patientTransportAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        transportModeSpinner.setAdapter(patientTransportAdapter);

        ArrayAdapter<String> patientNationalityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, patientNationality);
        patientNationalityAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        nationalitySpinner.setAdapter(patientNationalityAdapter);
    }

}
