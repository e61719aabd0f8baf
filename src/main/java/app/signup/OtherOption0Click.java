/*
 * Clears the interface error text and tints both interface radios blue on Android 5.0 and later.
 * It then passes the No radio first and the Yes radio second to setExclusiveChecked, and sets
 * interfaceRequired to 0. OtherOption1Click does the same with the radios swapped and the value 1.
 */
package app.signup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class OtherOption0Click implements View.OnClickListener {
    public final SignUp_Other_details signUp_other_details;

    public OtherOption0Click(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onClick(View v) {
        this.signUp_other_details.interfaceErrorText.setVisibility(View.GONE);
        // setButtonTintList exists only from API 21, so older devices skip the tint and keep the
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.signUp_other_details.interfaceYesRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#42A5F5")));
            this.signUp_other_details.interfaceNoRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#42A5F5")));
        }
        this.signUp_other_details.setExclusiveChecked(
                this.signUp_other_details.interfaceNoRadio,
                this.signUp_other_details.interfaceYesRadio);
        this.signUp_other_details.interfaceRequired = 0;
    }
}
