/*
 * Turns the organisation-name label of a SaveBillFragment blue while the watched view has focus
 * and grey once it loses focus.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class ColorFocusListener implements View.OnFocusChangeListener {
    public final SaveBillFragment holder;

    public ColorFocusListener(SaveBillFragment fragment) { holder = fragment; }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        holder.orgNameLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
