/*
 * Copies the selected spinner position into department.typeIndex so a later confirm click uses it;
 * when nothing is selected, the previous index stays in place.
 */
package app.collection.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.model.Department;

public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
  public final Department department;

  public SpinnerSelectListener(DashboardAdapter owner, Department department) {
    this.department = department;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    department.typeIndex = position;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
