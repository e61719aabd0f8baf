/*
 * Changes the add-referral label's text color as the watched field gains or loses focus, using the
 * first color while focused and the second otherwise.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.SaveBillActivity;

public class SaveBillFocusListener implements View.OnFocusChangeListener {
    public final SaveBillActivity saveBillActivity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The label is read from the activity at each focus change, so it must exist before focus
        // first moves.
        saveBillActivity.addReferralTextView.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }

    public SaveBillFocusListener(SaveBillActivity saveBillActivity) {
        this.saveBillActivity = saveBillActivity;

    }
}
