package app.report.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.Department;

/**
 * Stores the chosen position in target.selectedIndex, which SaveTatInsightClickListener saves. No
 * selection leaves it unchanged.
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final Department target;

    public SpinnerSelectListener(InsightAdapter owner, Department target) {
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        target.selectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
