package app.billing;

import android.graphics.Color;
import android.view.View;

// Recolors the label text when the field gains or loses focus
public class FocusColorListener implements View.OnFocusChangeListener {

    public final RegisterPatientFragment labelView;

    public FocusColorListener(RegisterPatientFragment listener) {
        labelView = listener;
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        // Blue while focused, grey otherwise. BillingFragment uses the same pair for its test-name
        // label.
        labelView.addReferralText.setTextColor(Color.parseColor(focus ? "#42A5F5" : "#818181"));
    }
}
