/*
 * Opens the daily insight screen from the finance screen's drawer. There is no connectivity check,
 * and the current finance instance finishes afterwards.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.MultiCentre.Finance_Multicentre;

public class FinanceInsightClickListener implements View.OnClickListener {
  final Finance_Multicentre activity;
  public FinanceInsightClickListener(Finance_Multicentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      Intent myintent = new Intent(activity,
              DailyInsight_Multicentre.class);
      activity.startActivity(myintent);
      activity.drawerLayout.closeDrawer(activity.navLayout, true);
      // Finishing removes this screen, so Back from the insight screen does not land back on
      // finance.
      activity.finish();
  }}
