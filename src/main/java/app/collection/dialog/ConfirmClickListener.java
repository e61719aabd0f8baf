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
    // Looks up the id for the current selectedTime once. The stored insight then pairs that id
    // with this department's time index and value.
    String selectedId = owner.dbHelper.getDepartmentId(owner.selectedTime);
    owner.new TatLoadTask(owner.tatHolder, department.timeIndex, owner.selectedTime).execute();
    owner.dbHelper.updateDashboardInsight(owner.insightType, department.timeIndex, selectedId, department.timeValue);
    owner.prefDialog.dismiss();
  }
}
