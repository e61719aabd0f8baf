package app.billing;

import android.view.View;

/**
 * Forwards the health camp radio and the other six type radios to selectTypeRadio. Argument
 * order differs between listeners.
 */
public class PatientTypeGroupListener implements View.OnClickListener {
    public PatientTypeGroupListener(RegisterPatientFragment home) {
        this.form = home;
    }

    public final RegisterPatientFragment form;


    @Override
    public void onClick(View view) {

        form.selectTypeRadio(form.healthCampRadio, form.indirectRadio, form.opdRadio, form.ipdRadio, form.mainLabRadio, form.babyRadio, form.directRadio);
    }

}
