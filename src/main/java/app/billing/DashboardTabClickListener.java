/*
 * Closes the navigation drawer of the held dashboard tab, with animation, when the bound view is
 * clicked.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class DashboardTabClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;
    public DashboardTabClickListener(New_Dashboard_Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {

        tab.drawerLayout.closeDrawer(tab.navLayout, true);
    }

}
