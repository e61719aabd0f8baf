/*
 * Records a spinner choice into shared dashboard state. The chosen text goes to the adapter-wide
 * selectedCategory and its position goes to this department's categoryIndex, and the second
 * confirm handler later reads both.
 */
package app.collection.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.model.Department;

public class ItemSelectListener implements AdapterView.OnItemSelectedListener {
  public final DashboardAdapter owner;
  public final ArrayAdapter adapter;
  public final Department department;

  public ItemSelectListener(DashboardAdapter owner, ArrayAdapter adapter, Department department) {
    this.owner = owner;
    this.adapter = adapter;
    this.department = department;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The cast needs the adapter to hold Strings.
    owner.selectedCategory = (String) adapter.getItem(position);
    department.categoryIndex = position;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
