/*
 * Closes the fragment's settings dialog, then reloads the patient list through loadPatients on the
 * same fragment.
 */
package app.report.ui;

import android.view.View;

public class DismissClick implements View.OnClickListener {
    public final DashboardFragment owner;

    public DismissClick(DashboardFragment dashboardFragment) {
        owner = dashboardFragment;
    }

    @Override
    public void onClick(View view) {
        owner.settingsDialog.dismiss();
        owner.loadPatients();
    }
}
