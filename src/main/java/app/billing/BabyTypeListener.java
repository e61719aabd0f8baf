package app.billing;

import android.view.View;

/**
 * Click listener that passes the fragment's radio options to selectTypeRadio in this order
 */
public class BabyTypeListener implements View.OnClickListener {
    private final RegisterPatientFragment fragment;

    public BabyTypeListener(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The type listeners differ only in argument order; here opd, ipd, mainLab,
        // healthCamp and baby follow direct and indirect.
        fragment.selectTypeRadio(fragment.directRadio, fragment.indirectRadio, fragment.opdRadio,
                fragment.ipdRadio, fragment.mainLabRadio, fragment.healthCampRadio, fragment.babyRadio);
    }
}
