/*
 * Recolors the activity's spareLabelG as the watched field gains or loses focus: the first color
 * string while focused, the second once focus leaves.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationFocusColorSpareLabelG implements View.OnFocusChangeListener {

    private final RegistrationNew activity;

    public RegistrationFocusColorSpareLabelG(RegistrationNew activity) {

        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        activity.spareLabelG.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
