/*
 * Starts a TatInsightTask for the row at this position when clicked. It passes the row's holder,
 * the period index from parsePeriod and the department text, together with that insight's lab
 * token, position and lab id.
 */
package app.report.ui;

import android.view.View;

public class SubmitReportClickAlt
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final InsightAdapter.TatViewHolder item;
  public final int position;

  public SubmitReportClickAlt(InsightAdapter paramInsightAdapter, InsightAdapter.TatViewHolder paramTatViewHolder, int paramInt)
  {
    this.owner = paramInsightAdapter;
    this.item = paramTatViewHolder;
    this.position = paramInt;
  }

  @Override
  public void onClick(View v)
  {
    int i = this.owner.parsePeriod(this.item.preferenceText.getText().toString());
    String str = this.item.deptText.getText().toString();
    // The task is an inner class of InsightAdapter, so it is created through owner.new and run
    // with an empty argument array.
    this.owner.new TatInsightTask(this.item, i, str, this.owner.insights.get(this.position).labToken, this.position, this.owner.insights.get(this.position).labId).execute(new Void[0]);
  }
}
