/*
 * When a drawer item on the daily insight screen is clicked, this opens the multicentre finance
 * screen if the device is online. Offline, it only shows a toast and the current screen stays.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.MultiCentre.Finance_Multicentre;

public class DailyInsightFinanceClickListener implements View.OnClickListener {
  final DailyInsight_Multicentre activity;
  public DailyInsightFinanceClickListener(DailyInsight_Multicentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      // The check runs before any navigation, so offline clicks leave the drawer open.
      if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {

          Toast.makeText(activity.getApplicationContext(), "You are offline",
                  Toast.LENGTH_SHORT).show();
      } else {
        // The drawer is closed before the new screen is started.
        activity.drawerLayout.closeDrawer(activity.navBarLayout, true);
          Intent myintent = new Intent(activity,
                  Finance_Multicentre.class);
          activity.startActivity(myintent);
          // Finishing removes this screen, so Back from finance does not return to it.
          activity.finish();
      }
  
  }}
