/*
 * Clears the internet error text and tints both internet radios blue on Android 5.0 and later. It
 * then passes the unavailable radio first and the available one second to setExclusiveChecked, and
 * sets internetAvailable to 0. OtherAltOption1Click does the same with the radios swapped and the
 * value 1.
 */
package app.signup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class OtherAltOption0Click implements View.OnClickListener {
    public final SignUp_Other_details signUp_other_details;

    public OtherAltOption0Click(SignUp_Other_details signUp_other_details) {
        this.signUp_other_details = signUp_other_details;
    }

    public void onClick(View v) {
        this.signUp_other_details.internetErrorText.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setButtonTintList exists only from API 21, so older devices skip the tint and keep
            // the default look.
            this.signUp_other_details.internetAvailRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#42A5F5")));
            this.signUp_other_details.internetUnavailRadio.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#42A5F5")));
        }
        this.signUp_other_details.setExclusiveChecked(
                this.signUp_other_details.internetUnavailRadio,
                this.signUp_other_details.internetAvailRadio);
        this.signUp_other_details.internetAvailable = 0;
    }
}
