/*
 * Relaunches the multicentre dashboard from its own drawer when online, then finishes the running
 * instance. The new instance replaces the old one instead of stacking on top of it.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.MultiCentre.Dashboard_MultiCentre;

public class DashboardRestartClickListener implements View.OnClickListener {
  final Dashboard_MultiCentre activity;
  public DashboardRestartClickListener(Dashboard_MultiCentre a){
    activity = a;
  }

  

  @Override
  public void onClick(View arg0) {
      // Offline, nothing is relaunched and the drawer stays open; only a toast is shown.
      if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {

          Toast.makeText(activity.getApplicationContext(), "You are offline",
                  Toast.LENGTH_SHORT).show();
      } else {
          // The target class is the same activity, so this starts a fresh copy of the current
          // screen.
          Intent myintent = new Intent(activity,
                  Dashboard_MultiCentre.class);
          activity.startActivity(myintent);
          // The drawer is closed after the start is requested and before this
          // instance finishes.
          activity.drawerLayout.closeDrawer(activity.navBarLayout, true);
          // Without finish, the old copy would stay under the new one on the back stack.
          activity.finish();
      }
  }
}
