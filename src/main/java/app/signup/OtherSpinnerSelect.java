/*
 * Copies a spinner selection into daySpinner and records the zero-based position in
 * timingSlotCount, so choosing the third entry stores 2. When nothing is selected, neither value
 * changes, and both keep their last values.
 */
package app.signup;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class OtherSpinnerSelect implements AdapterView.OnItemSelectedListener {
    public final SignUp_Other_details signUp_other_details;

    public OtherSpinnerSelect(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.signUp_other_details.daySpinner.setSelection(position);
        this.signUp_other_details.timingSlotCount = position;
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
