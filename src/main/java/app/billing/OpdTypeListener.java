package app.billing;

import android.view.View;

/**
 * Click listener that passes the fragment's radio options to selectTypeRadio in this order
 */
public class OpdTypeListener implements View.OnClickListener {
    private final RegisterPatientFragment fragment;

    public OpdTypeListener(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Unlike BabyTypeListener, ipd and healthCamp come before mainLab and baby, and
        // opd is passed last.
        fragment.selectTypeRadio(fragment.directRadio, fragment.indirectRadio, fragment.ipdRadio,
                fragment.healthCampRadio, fragment.mainLabRadio, fragment.babyRadio, fragment.opdRadio);
    }
}
