/*
 * Returns a New_Dashboard_Tab to its default view on click. It shows the default and switch-centre
 * layouts and hides the switch layout, its scroll view and the hide-centre layout.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class TabSwitchClickListener2 implements View.OnClickListener {
    public final New_Dashboard_Tab dashboard;

    public TabSwitchClickListener2(New_Dashboard_Tab dashboard) { this.dashboard = dashboard; }

    @Override
    public void onClick(View v) {
        // These are the same five settings as the zero-count branch of TabVisibilityClickListener,
        // but applied without querying the centre count.
        dashboard.defaultLayout.setVisibility(View.VISIBLE);
        dashboard.switchLayout.setVisibility(View.GONE);
        dashboard.switchScroll.setVisibility(View.GONE);
        dashboard.hideCenterLayout.setVisibility(View.GONE);
        dashboard.switchCenterLayout.setVisibility(View.VISIBLE);
    }
}
