/*
 * Navigation click that opens the dashboard activity from DailyInsight_Multicentre, closes the
 * drawer and finishes the current screen. Unlike BackToDashboardClick, it makes no connectivity
 * check before navigating.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.dashboard;

public class DashboardNavClick implements View.OnClickListener {

    public final DailyInsight_Multicentre owner;

    public DashboardNavClick(DailyInsight_Multicentre dailyInsightMulticentre) {
        owner = dailyInsightMulticentre;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner, dashboard.class);
        owner.startActivity(intent);
        owner.drawerLayout.closeDrawer(owner.navBarLayout, true);
        owner.finish();
    }
}
