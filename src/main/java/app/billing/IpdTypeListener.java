package app.billing;

import android.view.View;

/**
 * Click listener that passes the fragment's radio options to selectTypeRadio in this order
 */
public class IpdTypeListener implements View.OnClickListener {
    private final RegisterPatientFragment fragment;

    public IpdTypeListener(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // healthCamp takes the fourth argument, followed by mainLab and baby, and ipd is passed
        // last.
        fragment.selectTypeRadio(fragment.directRadio, fragment.indirectRadio, fragment.opdRadio,
                fragment.healthCampRadio, fragment.mainLabRadio, fragment.babyRadio, fragment.ipdRadio);
    }
}
