/*
 * Recolours SaveBillFragment's referral label as focus changes: the first colour while the watched
 * view has focus, the second once focus moves away.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class ReferralFocusColorListener implements View.OnFocusChangeListener {

    public final SaveBillFragment host;

    public ReferralFocusColorListener(SaveBillFragment saveBillFragment) {
        host = saveBillFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String color = hasFocus ? "#42A5F5" : "#818181";
        host.referralLabel.setTextColor(Color.parseColor(color));
    }
}
