/*
 * Copies a spinner pick into state read later. tatDeptName is a field on the InsightAdapter, not
 * on the Department, so the last spinner to fire with the same owner sets the name for all of
 * them. filterIndex stays separate for each Department.
 */
package app.report.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.model.Department;

/**
 * Saves the chosen filter text on the adapter and its index on the target. SaveTatInsightClickListener
 * reads both.
 */
public class AdapterItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final InsightAdapter owner;
    public final ArrayAdapter adapter;
    public final Department target;

    public AdapterItemSelectListener(InsightAdapter insightAdapter, ArrayAdapter adapter, Department target) {
        owner = insightAdapter;
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The adapter must hold Strings. Any other item type makes this cast throw
        // ClassCastException.
        owner.tatDeptName = (String) adapter.getItem(position);
        target.filterIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
