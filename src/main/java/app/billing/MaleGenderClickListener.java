/*
 * Selects male in the patient form: maleRadio is passed last to selectRadio after the other two,
 * and the gender spinner moves to position 0 to match.
 */
package app.billing;

import android.view.View;

public class MaleGenderClickListener implements View.OnClickListener
{
    public final RegisterPatientFragment owner;

    @Override
    public void onClick(View view)
    {
        this.owner.selectRadio(this.owner.femaleRadio, this.owner.otherRadio, this.owner.maleRadio);
        this.owner.genderSpinner.setSelection(0);
    }

    public MaleGenderClickListener(RegisterPatientFragment owner)
    {
        this.owner = owner;
    }
}
