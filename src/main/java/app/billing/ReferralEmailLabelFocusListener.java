package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Tints the referral email label blue while its field has focus and grey otherwise.
 */
public class ReferralEmailLabelFocusListener implements android.view.View.OnFocusChangeListener {
    public final SaveBillFragment f;

    public ReferralEmailLabelFocusListener(SaveBillFragment f) {
        this.f = f;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        f.referralEmailLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
