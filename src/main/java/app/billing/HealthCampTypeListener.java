package app.billing;

import android.view.View;

/**
 * Click listener that passes the fragment's radio options to selectTypeRadio in this order
 */
public class HealthCampTypeListener implements View.OnClickListener {
    private final RegisterPatientFragment fragment;

    public HealthCampTypeListener(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same as BabyTypeListener except baby comes before healthCamp, and healthCamp is
        // passed last.
        fragment.selectTypeRadio(fragment.directRadio, fragment.indirectRadio, fragment.opdRadio,
                fragment.ipdRadio, fragment.mainLabRadio, fragment.babyRadio, fragment.healthCampRadio);
    }
}
