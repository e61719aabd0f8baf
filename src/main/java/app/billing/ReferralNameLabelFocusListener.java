package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Highlights referralNameLabel while its field has focus and greys it out otherwise.
 */
public class ReferralNameLabelFocusListener implements View.OnFocusChangeListener {
    public final SaveBillFragment form;

    public ReferralNameLabelFocusListener(SaveBillFragment form) {
        this.form = form;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        this.form.referralNameLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
