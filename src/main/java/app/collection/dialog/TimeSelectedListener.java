/*
 * Stores the period spinner's position in the given Department object, which
 * ShowTypeDialogListener shares with its department and OK listeners; an empty selection changes
 * nothing.
 */
package app.collection.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.model.Department;

public class TimeSelectedListener implements AdapterView.OnItemSelectedListener {
	public final Department entry;

	public TimeSelectedListener(DashboardAdapter owner, Department entry) {
		this.entry = entry;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {
		entry.selectedTimeIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
