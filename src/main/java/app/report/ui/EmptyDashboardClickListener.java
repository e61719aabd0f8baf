/*
 * Takes a click and does nothing; the constructor does not keep the activity it is given.
 */
package app.report.ui;

import android.view.View;

import com.velvavel.MultiCentre.Dashboard_MultiCentre;

public class EmptyDashboardClickListener implements View.OnClickListener {
  public EmptyDashboardClickListener(Dashboard_MultiCentre a){

  }

  
  
  public void onClick(View arg0) {
  }
}
