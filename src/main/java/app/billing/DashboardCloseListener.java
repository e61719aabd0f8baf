/*
 * When clicked, dismisses New_Dashboard_Tab's settingsDialog first and then calls its reloadData.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardCloseListener implements View.OnClickListener {
    public DashboardCloseListener(New_Dashboard_Tab activity) {
        this.dashboard = activity;
    }

    public final New_Dashboard_Tab dashboard;

    @Override
    public void onClick(View view) {
        this.dashboard.settingsDialog.dismiss();
        this.dashboard.reloadData();

    }
}
