/*
 * Recolours the patient-registration fragment's add-organization text whenever the watched field
 * gains or loses focus, with one fixed colour for each state.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class OrganizationLabelFocusListener implements android.view.View.OnFocusChangeListener {
    public final RegisterPatientFragment f;

    public OrganizationLabelFocusListener(RegisterPatientFragment f) {
        this.f = f;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        f.addOrganizationText.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
