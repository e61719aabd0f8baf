/*
 * Recolours a label of the signup screen it was built with, not the view that fires the event.
 */
package app.signup;

import android.graphics.Color;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

/**
 * Uses the highlight colour on centreNameLabel while focused, and #414141 once focus leaves.
 */
public class KeyCentreNameFocusHighlight implements View.OnFocusChangeListener {
    public final SignUp_Key_Details signUp_key_details;

    public KeyCentreNameFocusHighlight(SignUp_Key_Details signUp_key_details) {
        this.signUp_key_details = signUp_key_details;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Only hasFocus is read, so the label follows whichever field carries this listener, and
        // both colours are parsed again on every call.
        this.signUp_key_details.centreNameLabel.setTextColor(hasFocus ? Color.parseColor("#42A5F5") : Color.parseColor("#414141"));
    }
}
