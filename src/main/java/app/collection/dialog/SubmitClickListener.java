/*
 * Opens the owner's preference dialog for one row, passing the row position, its holder, the
 * period text converted by periodToCode and the department text currently shown.
 */
package app.collection.dialog;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
  public final DashboardAdapter owner;
  public final int position;
  public final DashboardAdapter.FinanceViewHolder holder;

  public SubmitClickListener(DashboardAdapter owner, int position, DashboardAdapter.FinanceViewHolder holder) {
    this.owner = owner;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    owner.showPreferenceDialog(0, position, holder, owner.periodToCode(holder.prefText.getText().toString()), holder.deptText.getText().toString());
  }
}
