/*
 * Handles a tap by passing the three gender radios to selectRadio, with otherRadio last, and by
 * moving genderSpinner to position 7.
 */
package app.billing;

import android.view.View;

public class OtherGenderClickListener implements View.OnClickListener {
    public final RegisterPatientFragment fragment;

    public OtherGenderClickListener(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.selectRadio(fragment.maleRadio, fragment.femaleRadio, fragment.otherRadio);
        fragment.genderSpinner.setSelection(7);
    }
}
