/*
 * Closes the owning adapter's preference dialog when clicked, without saving anything or starting
 * a task.
 */
package app.collection.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
  public final DashboardAdapter owner;

  public CancelClickListener(DashboardAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.prefDialog.dismiss();
  }
}
