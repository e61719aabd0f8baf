/*
 * Applies the dialog's choices: it resolves the id for owner.selectedCategory, starts a
 * TestInsightTask for this department's typeIndex, stores both indexes through
 * updateDashboardInsight, then closes the dialog.
 */
package app.collection.dialog;

import android.view.View;

import app.model.Department;

public class SecondConfirmClickListener implements View.OnClickListener {
  public final DashboardAdapter owner;
  public final Department department;

  public SecondConfirmClickListener(DashboardAdapter owner, Department department) {
    this.owner = owner;
    this.department = department;
  }

  @Override
  public void onClick(View v) {
    String selectedId = owner.dbHelper.getDepartmentId(owner.selectedCategory);
    owner.new TestInsightTask(owner.testHolder, department.typeIndex, owner.selectedCategory).execute();
    // typeIndex and categoryIndex hold whatever the two spinner listeners last wrote.
    owner.dbHelper.updateDashboardInsight(owner.insightType, department.typeIndex, selectedId, department.categoryIndex);
    owner.prefDialog.dismiss();
  }
}
