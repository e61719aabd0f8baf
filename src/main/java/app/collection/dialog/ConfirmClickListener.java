package app.collection.dialog;

import android.view.View;

import app.model.Department;

/**
 * Click handler for the confirm button of the time preference dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {
  public final DashboardAdapter owner;
  public final Department department;

  public ConfirmClickListener(DashboardAdapter owner, Department department) {
    this.owner = owner;
    this.department = department;
  }

  @Override
  public void onClick(View v) {
    // Looks up the id for the current selectedTatDept once. The stored insight then pairs that id
    // with this department's time index and department position.
    String selectedId = owner.dbHelper.getDepartmentId(owner.selectedTatDept);
    owner.new TatInsightTask(owner.tatHolder, department.selectedTimeIndex, owner.selectedTatDept).execute();
    owner.dbHelper.updateDashboardInsight(owner.insightType, department.selectedTimeIndex, selectedId, department.selectedDeptIndex);
    owner.prefDialog.dismiss();
  }
}
