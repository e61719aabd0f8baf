/*
 * Tints the bill activity's amountpaidView blue while the watched view has focus and grey when it
 * loses focus, parsing the colour strings on every change.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.SaveBillActivity;

public class SaveBillAmountPaidFocusListener implements View.OnFocusChangeListener {
    public final SaveBillActivity activity;
    public SaveBillAmountPaidFocusListener(SaveBillActivity saveBillActivity) {
        this.activity = saveBillActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.amountpaidView.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            activity.amountpaidView.setTextColor(Color.parseColor("#818181"));
        }
    }
}
