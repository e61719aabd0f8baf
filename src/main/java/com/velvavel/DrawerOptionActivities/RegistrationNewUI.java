/*
 * Builds a patient registration form split into a registration panel, a billing panel and a
 * collapsible panel of extra fields, and fills its dropdowns from fixed string arrays. onCreate
 * locks the orientation, shows only the registration panel and attaches an adapter to each filled
 * spinner. The public methods that take a single View act as click handlers: they switch between
 * the two panels, show or hide the extra fields, or open RegistrationNewUI_us.
 */
package com.velvavel.DrawerOptionActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavel.R;

public class RegistrationNewUI extends AppCompatActivity {

    Spinner genderSpinner,orgSpinner,refSpinner,billCatSpinner,patientTypeSpinner,
            patientCategorySpinner,occupationSpinner,transportSpinner,sampleSpinner;
    LinearLayout billingLayout,regLayout,moreLayout;
    TextView moreText;


    /**
     * Each array is the item list of one spinner, so a selected position is an index into the
     * matching array.
     */
    String [] gender={"Mr.","Mrs.","Ms.","Master", "Miss" ,"Smt.", "Dr." ,"Baby or Just Born (B/O)"};

    String[] patienttype={"Direct (D)","Indirect (I)","OPD (OP)","IPD (IP)","RB",
            "Main Lab (ML)","Baby or Just Born (B/O)" };

    String[] patientcategory={"Category 1","Category 2","Category 3","Category 4","Category 5","Category 6"};

    String[] patientoccup={"Health care worker","Police","Sanitation","Security Guards","Other"};

    String[] patientsample={"Containment Zone","Non-Containment Zone","Point of entry"};

    String[] modeoftranport={"Not Applicable","Ambulance","Bus","Metro","train","Cab","Car","Bicycle","walk"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;


        final boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = this.getResources().getBoolean(R.bool.isPortrait);

        // Tablets are locked to landscape and phones to portrait before the layout is set.
        if (isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        setContentView(R.layout.activity_registration_new_ui);


        billingLayout = findViewById(R.id.lyt_billing);
        regLayout = findViewById(R.id.lyt_reg);
        moreLayout = findViewById(R.id.lyt_more);
        moreText = findViewById(R.id.txt_more);

        // Starting state: registration visible, billing and extra fields hidden; loadmore depends
        // on the extra panel starting hidden.
        regLayout.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        patientTypeSpinner = findViewById(R.id.patientTypeSpinner);
        genderSpinner = findViewById(R.id.patientGenderSpinner);
        orgSpinner = findViewById(R.id.orgSpinner);
        refSpinner = findViewById(R.id.refSpinner);
        billCatSpinner = findViewById(R.id.billcatSpinner);
        patientCategorySpinner = findViewById(R.id.patientCatgory);
        occupationSpinner = findViewById(R.id.patientOccupation);
        transportSpinner = findViewById(R.id.transportmode);
        sampleSpinner = findViewById(R.id.patientSample);


        ArrayAdapter<String> patientTypeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, patienttype);
        patientTypeAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientTypeSpinner.setAdapter(patientTypeAdapter);

        ArrayAdapter<String> patientgenderAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, gender);
        patientgenderAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        genderSpinner.setAdapter(patientgenderAdapter);

        // orgSpinner is given the patienttype array, so it lists the same choices as
        // patientTypeSpinner.
        ArrayAdapter<String> orgAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, patienttype);
        orgAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        orgSpinner.setAdapter(orgAdapter);

        ArrayAdapter<String> patientCatAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, patientcategory);
        patientCatAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        patientCategorySpinner.setAdapter(patientCatAdapter);

        ArrayAdapter<String> patientOccupAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, patientoccup);
        patientOccupAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        occupationSpinner.setAdapter(patientOccupAdapter);

        ArrayAdapter<String> patientSampleAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, patientsample);
        patientSampleAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        sampleSpinner.setAdapter(patientSampleAdapter);

        ArrayAdapter<String> modeTransportAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnerlayout, modeoftranport);
        modeTransportAdapter.setDropDownViewResource(R.layout.spinnerlayout);
        transportSpinner.setAdapter(modeTransportAdapter);

    }

    /**
     * Only swaps the two main panels; the extra-fields panel keeps its current visibility.
     */
    public void loadNext(View view){
        regLayout.setVisibility(View.VISIBLE);
        billingLayout.setVisibility(View.GONE);
    }

    /**
     * The reverse of loadNext: billing is shown and registration hidden.
     */
    public void loadBilling(View view){
        regLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the extra fields and changes the toggle text to "Hide More", or hides them again
     * and restores the previous toggle text.
     */
    public void loadmore(View view){
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreText.setText((CharSequence) moreText.getTag());
            moreLayout.setVisibility(View.GONE);
        } else {
            // The current label is saved in the view's tag before it is replaced, so the hide
            // branch can restore it; because the panel starts hidden, this branch always runs
            // first and the tag is set before it is read.
            moreText.setTag(moreText.getText());
            moreText.setText("Hide More");
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadUSlayout(View view){

            // This activity is not finished, so pressing back returns to this form.
            startActivity(new Intent(this,RegistrationNewUI_us.class));

    }
}
