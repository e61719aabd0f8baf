package app.billing;

import android.view.View;

/**
 * Forwards the indirect radio and the other six type radios to selectTypeRadio. Argument order
 * differs between listeners.
 */
public class IndirectTypeListener implements View.OnClickListener {
    public IndirectTypeListener(RegisterPatientFragment form) {
        this.form = form;
    }

    public final RegisterPatientFragment form;


    @Override
    public void onClick(View view) {
        form.selectTypeRadio(form.directRadio, form.healthCampRadio, form.opdRadio, form.ipdRadio, form.mainLabRadio, form.babyRadio, form.indirectRadio);
    }


}
