package app.billing;

import android.view.View;

/**
 * Forwards the main-lab radio and the other six type radios to selectTypeRadio. Argument order
 * differs between listeners.
 */
public class MainLabTypeListener implements View.OnClickListener {
    public MainLabTypeListener(RegisterPatientFragment form) {
        this.form = form;
    }

    public final RegisterPatientFragment form;


    @Override
    public void onClick(View view) {
        form.selectTypeRadio(form.directRadio, form.indirectRadio, form.opdRadio, form.ipdRadio, form.healthCampRadio, form.babyRadio, form.mainLabRadio);
    }


}
