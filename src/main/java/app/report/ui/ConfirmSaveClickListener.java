/*
 * Handles OK in the insight edit dialog. It looks up the department id, starts a background
 * refresh of the row, stores the chosen positions locally, then closes the dialog.
 */
package app.report.ui;

import android.view.View;

import app.model.Department;

public class ConfirmSaveClickListener implements View.OnClickListener {
  final InsightAdapter owner;
  final int position;
  final Department selection;

    public ConfirmSaveClickListener(InsightAdapter a, int p, Department d){
    owner = a;
      position = p;
      selection = d;
  }

  @Override
  public void onClick(View arg0) {
      // financeDeptName was set by DeptSpinnerListener; the row's labId scopes the lookup to this
      // centre.
      String deptId = owner.database
              .getMulticenterDeptId(owner.financeDeptName,
                      owner.insights.get(position).labId);
      // The holder, lab token and row come from fields that OpenEditDialogClickListener set when
      // it opened this dialog.
      owner.new FinanceInsightTask(owner.financeHolder, selection.periodIndex, owner.financeDeptName,
              owner.currentLabToken, position, owner.insights.get(position).labId).execute();

      // lastIndex is the id of the row being edited, so only that row's stored preference changes.
      owner.database.updateMulticenterInsight(owner.lastIndex, selection.periodIndex,
              deptId, selection.deptIndex);


      // The dialog is dismissed last, after the task and the update have been started.
      owner.infoDialog.dismiss();
  }


}
