/*
 * Starts a finance insight task for one row, using the period and department the row currently
 * shows. It opens no dialog and writes nothing to the local database.
 */
package app.report.ui;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
  final InsightAdapter owner;
  final InsightAdapter.FinanceViewHolder holder;
  final int position;

    public SubmitClickListener(InsightAdapter a, InsightAdapter.FinanceViewHolder h, int p){
    owner = a;
      holder = h;
      position = p;
  }

  @Override
  public void onClick(View v) {
      // The shown period text is turned back into an index with parsePeriod, the same way the edit
      // dialog presets its spinner.
      int perSpinnerSelect = owner.parsePeriod(holder.prefText.getText().toString());
      String deptSpinnerSelect = holder.deptNameText.getText().toString();

      // The lab token and labId are read from the row itself, not from the adapter fields the edit
      // dialog sets.
      owner.new FinanceInsightTask(holder, perSpinnerSelect, deptSpinnerSelect,
              owner.insights.get(position).labToken, position, owner.insights.get(position).labId).execute();
  }
}
