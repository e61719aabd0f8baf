/*
 * Goes from the finance screen's drawer to the dashboard screen. There is no connectivity check;
 * the drawer is closed after the start and this activity then finishes.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.Finance_Multicentre;
import com.velvavel.dashboard;

public class FinanceHomeClickListener implements View.OnClickListener {
  final Finance_Multicentre activity;

    public FinanceHomeClickListener(Finance_Multicentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      Intent myintent = new Intent(activity,
              dashboard.class);
      activity.startActivity(myintent);
      activity.drawerLayout.closeDrawer(activity.navLayout, true);
      // Finishing keeps the finance screen off the back stack.
      activity.finish();
  }
}
