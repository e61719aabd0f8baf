/*
 * Opens the daily-insight screen from the dashboard drawer and closes the drawer. It stores isNew
 * 0 and insightFlag 11 in preferences and hides the dashboard's new label and insight card. It
 * then finishes the dashboard unless defaultPref is 1.
 */
package app.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.daily_insight.Daily_Insight_Activity;

public class DailyInsightClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab dashboard;

    public DailyInsightClickListener(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dashboard, Daily_Insight_Activity.class);
        dashboard.startActivity(intent);
        dashboard.drawerLayout.closeDrawer(dashboard.navLayout, true);
        SharedPreferences.Editor editor = dashboard.prefs.edit(); // set is new variable to 0
        editor.putInt("isNew", 0);
        editor.putInt("insightFlag", 11);
        dashboard.newLabel.setVisibility(View.GONE);
        dashboard.insightCard.setVisibility(View.GONE);
        // commit writes synchronously, so both values are saved before the dashboard may be
        // finished on the next line.
        editor.commit();
        if (dashboard.defaultPref != 1) dashboard.finish();
    }
}
