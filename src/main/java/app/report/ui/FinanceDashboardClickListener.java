/*
 * Opens the multicentre dashboard from the finance screen's drawer when online. Offline, it shows
 * a toast, and the drawer and the screen stay as they are.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.MultiCentre.Dashboard_MultiCentre;
import com.velvavel.MultiCentre.Finance_Multicentre;

public class FinanceDashboardClickListener implements View.OnClickListener {
  final Finance_Multicentre activity;
  public FinanceDashboardClickListener(Finance_Multicentre a){
    activity = a;
  }

  
  
  public void onClick(View arg0) {
      // The connectivity check comes first, so an offline click changes nothing but the toast.
      if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {

          Toast.makeText(activity.getApplicationContext(), "You are offline",
                  Toast.LENGTH_SHORT).show();
      } else {
          // The finance screen closes its drawer through navLayout rather than navBarLayout,
          // because that is the field this activity holds.
          Intent myintent = new Intent(activity,
                  Dashboard_MultiCentre.class);
          activity.startActivity(myintent);
        // The drawer is closed after the start is requested and before this screen
        // finishes.
        activity.drawerLayout.closeDrawer(activity.navLayout, true);
          // Finishing drops the finance screen, so Back does not return to it.
          activity.finish();
      }
  }}
