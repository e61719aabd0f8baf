/*
 * Colors the form's orgContactLabel #42A5F5 while the watched view has focus and #818181 when it
 * does not.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class OrgContactLabelFocusListener implements View.OnFocusChangeListener {
    final SaveBillFragment form;

    public OrgContactLabelFocusListener(SaveBillFragment form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        form.orgContactLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
