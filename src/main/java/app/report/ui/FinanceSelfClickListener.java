/*
 * Restarts the finance screen from its own drawer when online. It starts a new instance and
 * finishes the current one.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.MultiCentre.Finance_Multicentre;

public class FinanceSelfClickListener implements View.OnClickListener {
  final Finance_Multicentre activity;
  public FinanceSelfClickListener(Finance_Multicentre a){
    activity = a;
  }
  
  
  public void onClick(View arg0) {
      // Offline, the current instance stays as it is and only a toast appears.
      if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {

          Toast.makeText(activity.getApplicationContext(), "You are offline",
                  Toast.LENGTH_SHORT).show();
      } else {
        // The drawer is closed before the new instance starts.
        activity.drawerLayout.closeDrawer(activity.navLayout, true);
          Intent myintent = new Intent(activity,
                  Finance_Multicentre.class);
          // The target is this same activity class, so a fresh instance takes over.
          activity.startActivity(myintent);
          // Without finish, two copies of the finance screen would be stacked.
          activity.finish();
      }
  }}
