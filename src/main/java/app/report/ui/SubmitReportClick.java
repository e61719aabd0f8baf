/*
 * Starts a TestInsightTask for one test insight row when clicked. It passes the row holder, the
 * period index parsed from the row's period text and the department name. It also passes the lab
 * token, position and lab id of the insight at that position.
 */
package app.report.ui;

import android.view.View;

public class SubmitReportClick
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final InsightAdapter.TestViewHolder item;
  public final int position;

  public SubmitReportClick(InsightAdapter paramInsightAdapter, InsightAdapter.TestViewHolder paramTestViewHolder, int paramInt)
  {
    this.owner = paramInsightAdapter;
    this.item = paramTestViewHolder;
    this.position = paramInt;
  }

  @Override
  public void onClick(View v)
  {
    int timeValue = this.owner.parsePeriod(this.item.preferenceText.getText().toString());
    String titleValue = this.item.deptNameText.getText().toString();
    this.owner.new TestInsightTask(this.item, timeValue, titleValue, this.owner.insights.get(this.position).labToken, this.position, this.owner.insights.get(this.position).labId).execute(new Void[0]);
  }
}
