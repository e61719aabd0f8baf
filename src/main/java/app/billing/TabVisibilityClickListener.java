/*
 * Shows either the default layouts or the switch layouts of a New_Dashboard_Tab on click, chosen
 * by the multicentre count from its database helper. The count is queried anew on each click, so
 * the choice follows the data stored at that moment.
 */
package app.billing;

import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class TabVisibilityClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab dashboard;

    public TabVisibilityClickListener(New_Dashboard_Tab dashboard) { this.dashboard = dashboard; }

    @Override
    public void onClick(View v) {
        // Without other centres the default layouts show; with them, the switch layouts.
        if (dashboard.dbHelper.getMulticenterCount() == 0) {
            dashboard.defaultLayout.setVisibility(View.VISIBLE);
            dashboard.switchLayout.setVisibility(View.GONE);
            dashboard.switchScroll.setVisibility(View.GONE);
            dashboard.hideCenterLayout.setVisibility(View.GONE);
            dashboard.switchCenterLayout.setVisibility(View.VISIBLE);
        } else {
            // This branch flips each of the five views from the other branch. After a click,
            // switchCenterLayout and hideCenterLayout are never both visible.
            dashboard.defaultLayout.setVisibility(View.GONE);
            dashboard.switchLayout.setVisibility(View.VISIBLE);
            dashboard.switchScroll.setVisibility(View.VISIBLE);
            dashboard.switchCenterLayout.setVisibility(View.GONE);
            dashboard.hideCenterLayout.setVisibility(View.VISIBLE);
        }
    }
}
