package app.collection.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.model.Department;

/**
 * Tracks the department choice. The chosen name goes to owner.selectedTatDept and its position goes
 * to the shared Department state.
 */
public class DeptSelectedListener implements AdapterView.OnItemSelectedListener {
	public final DashboardAdapter owner;
	public final ArrayAdapter adapter;
	public final Department state;

	public DeptSelectedListener(DashboardAdapter owner, ArrayAdapter adapter, Department state) {
		this.owner = owner;
		this.adapter = adapter;
		this.state = state;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {
		owner.selectedTatDept = (String) adapter.getItem(position);
		state.selectedDeptIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
