package app.billing;

import android.graphics.Color;
import android.view.View;

/**
 * Highlights referralContactLabel while its field has focus and greys it out otherwise.
 */
public class ReferralContactLabelFocusListener implements View.OnFocusChangeListener {
    public final SaveBillFragment form;

    public ReferralContactLabelFocusListener(SaveBillFragment form) {
        this.form = form;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        this.form.referralContactLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
