package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Tints the referral address label blue while its field has focus and grey otherwise.
 */
public class ReferralAddressLabelFocusListener implements android.view.View.OnFocusChangeListener {
    public final SaveBillFragment f;

    public ReferralAddressLabelFocusListener(SaveBillFragment f) {
        this.f = f;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        f.referralAddressLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
