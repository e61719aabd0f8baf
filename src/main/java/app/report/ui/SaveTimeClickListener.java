package app.report.ui;

import android.view.View;

import app.model.Department;

/**
 * Saves the edited test insight. It starts TestInsightTask, writes the local row with the chosen
 * positions, and closes the dialog last.
 */
public class SaveTimeClickListener implements View.OnClickListener {
  final InsightAdapter owner;
  final int position;
  final Department selection;

    public SaveTimeClickListener(InsightAdapter a, int p, Department d){
    owner = a;
      position = p;
      selection = d;
  }

  @Override
  public void onClick(View v) {
      // The department id is looked up from the label TestDeptSpinnerListener stored and from this
      // row's centre.
      String deptId = owner.database
              .getMulticenterDeptId(owner.testDeptName, owner.insights.get(position).labId);
      owner.new TestInsightTask(owner.testHolder, selection.periodIndex, owner.testDeptName,
              owner.currentLabToken, position, owner.insights.get(position).labId).execute();

      owner.database.updateMulticenterInsight(owner.lastIndex, selection.periodIndex,
              deptId, selection.timeIndex);


      owner.infoDialog.dismiss();
  }
}
