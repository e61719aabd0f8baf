/*
 * Colors the doctor-email label blue while the watched view has focus and grey once focus leaves,
 * so the label marks which field is active.
 */
package app.signup;

import android.graphics.Color;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class OtherRFocusHighlight implements View.OnFocusChangeListener {
    public final SignUp_Other_details signUp_other_details;

    public OtherRFocusHighlight(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.signUp_other_details.doctorEmailLabel.setTextColor(hasFocus ? Color.parseColor("#42A5F5") : Color.parseColor("#818181"));
    }
}
