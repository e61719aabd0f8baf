/*
 * Colors the imaNumber label blue while the watched view has focus and dark grey once focus
 * leaves, so the label marks which field is active.
 */
package app.signup;

import android.graphics.Color;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Doctor_Details;

public class DoctorSFocusHighlight implements View.OnFocusChangeListener {
    public final SignUp_Doctor_Details signUp_doctor_details;

    public DoctorSFocusHighlight(SignUp_Doctor_Details signUp_doctor_details) {
        this.signUp_doctor_details = signUp_doctor_details;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.signUp_doctor_details.imaNumberLabel.setTextColor(hasFocus ? Color.parseColor("#42A5F5") : Color.parseColor("#414141"));
    }
}
