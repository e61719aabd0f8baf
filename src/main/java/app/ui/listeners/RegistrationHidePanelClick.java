/*
 * Collapses the optional details panel on the registration screen, hiding the details and the hide
 * control and showing the add-details control again.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationHidePanelClick implements View.OnClickListener {

    private final RegistrationNew activity;

    public RegistrationHidePanelClick(RegistrationNew activity) {

        this.activity = activity;
    }

    public void onClick(View view) {
        activity.otherDetailsLayout.setVisibility(View.GONE);
        activity.hideDetailLayout.setVisibility(View.GONE);
        activity.addDetailLayout.setVisibility(View.VISIBLE);
    }
}
