/*
 * Mirrors a gender spinner choice onto a RegisterPatientFragment's three radio buttons and stores
 * the checked radio's label text as the form's gender.
 */
package app.billing;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final RegisterPatientFragment form;

    public SpinnerSelectionListener(RegisterPatientFragment form) { this.form = form; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        form.genderSpinner.setSelection(position);
        // Positions 0, 3 and 6 give male, positions 1, 2, 4 and 5 give female, and position 7
        // gives other. Any other position leaves the radios and the gender unchanged.
        if (position == 0 || position == 3 || position == 6) {
            // In both selectRadio calls, the last argument is the radio whose text is then stored
            // as gender.
            form.selectRadio(form.femaleRadio, form.otherRadio, form.maleRadio);
            form.gender = form.maleRadio.getText().toString();
        } else if (position == 1 || position == 2 || position == 4 || position == 5) {
            form.selectRadio(form.maleRadio, form.otherRadio, form.femaleRadio);
            form.gender = form.femaleRadio.getText().toString();
        } else if (position == 7) {
            // Position 7 sets the three radios directly instead of calling selectRadio.
            form.maleRadio.setChecked(false);
            form.femaleRadio.setChecked(false);
            form.otherRadio.setChecked(true);
            form.gender = form.otherRadio.getText().toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
