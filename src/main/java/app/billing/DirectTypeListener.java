package app.billing;

import android.view.View;

/**
 * Forwards the direct radio and the other six type radios to selectTypeRadio. Argument
 * order differs between listeners.
 */
public class DirectTypeListener implements View.OnClickListener {
    public DirectTypeListener(RegisterPatientFragment home) {
        this.form = home;
    }

    public final RegisterPatientFragment form;


    @Override
    public void onClick(View view) {

        form.selectTypeRadio(form.healthCampRadio, form.indirectRadio, form.opdRadio, form.ipdRadio, form.mainLabRadio, form.babyRadio, form.directRadio);
    }

}
