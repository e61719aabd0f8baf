/*
 * Colours the sliding tab indicator white for every tab, ignoring the position, by reading the
 * platform white colour from the dashboard's resources.
 */
package app.ui;

import com.velvavel.dashboard;
import com.velvavel.slidingTabView.SlidingTabLayout;

public class DashboardTabColorProvider implements SlidingTabLayout.TabColorizer {
    public final dashboard dashboard;

    public DashboardTabColorProvider(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public int getIndicatorColor(int position) {
        return dashboard.getResources().getColor(android.R.color.white);
    }
}
