/*
 * Colours the organisation label blue (#42A5F5) while the watched field has focus and grey
 * (#818181) when it loses focus. The label changed is always addOrgView, whichever view v reports
 * the change.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.SaveBillActivity;

public class SaveBillOrganizationFocusListener implements View.OnFocusChangeListener {
    public final SaveBillActivity activity;
    public SaveBillOrganizationFocusListener(SaveBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.addOrgView.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
