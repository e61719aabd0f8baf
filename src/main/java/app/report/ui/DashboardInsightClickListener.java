/*
 * Opens the daily insight screen from the multicentre dashboard drawer. There is no connectivity
 * check, and the current screen finishes afterwards.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.MultiCentre.Dashboard_MultiCentre;

public class DashboardInsightClickListener implements View.OnClickListener {
  final Dashboard_MultiCentre activity;
  public DashboardInsightClickListener(Dashboard_MultiCentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      Intent myintent = new Intent(activity,
              DailyInsight_Multicentre.class);
      activity.startActivity(myintent);
      activity.drawerLayout.closeDrawer(activity.navBarLayout, true);
      // Finishing removes the dashboard from the back stack, so only the insight screen stays.
      activity.finish();
  }}
