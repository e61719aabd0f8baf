/*
 * Goes from the multicentre dashboard drawer to the dashboard screen. There is no connectivity
 * check, and the drawer is closed after the start is requested.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.Dashboard_MultiCentre;
import com.velvavel.dashboard;

public class DashboardHomeClickListener implements View.OnClickListener {
  final Dashboard_MultiCentre activity;
  public DashboardHomeClickListener(Dashboard_MultiCentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      Intent myintent = new Intent(activity,
              dashboard.class);
      activity.startActivity(myintent);
      activity.drawerLayout.closeDrawer(activity.navBarLayout, true);
      // Finishing removes this screen, so Back does not return to it.
      activity.finish();
  }}
