/*
 * Dismisses the info dialog stored on the owning InsightAdapter when the view is clicked.
 */
package app.report.ui;

import android.view.View;

public class CancelDialogClickListener implements View.OnClickListener {
  final InsightAdapter owner;
  public CancelDialogClickListener(InsightAdapter a){
    owner = a;
  }

  @Override
  public void onClick(View arg0) {
    //cancel the dialog
    owner.infoDialog.dismiss();
  }
}
