/*
 * Selects female in the patient form: femaleRadio is passed last to selectRadio after the other
 * two, and the gender spinner moves to position 1 to match.
 */
package app.billing;

import android.view.View;

public class FemaleGenderClickListener implements View.OnClickListener
{
    public final RegisterPatientFragment owner;

    @Override
    public void onClick(View view)
    {
        this.owner.selectRadio(this.owner.maleRadio, this.owner.otherRadio, this.owner.femaleRadio);
        this.owner.genderSpinner.setSelection(1);
    }

    public FemaleGenderClickListener(RegisterPatientFragment owner)
    {
        this.owner = owner;
    }
}
