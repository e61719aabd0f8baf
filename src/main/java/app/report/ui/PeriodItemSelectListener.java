/*
 * Stores a spinner's chosen position in target.periodIndex. The InsightAdapter argument is
 * ignored, and no selection leaves the index unchanged.
 */
package app.report.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.Department;

public class PeriodItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final Department target;

    public PeriodItemSelectListener(InsightAdapter owner, Department target) {
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        target.periodIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
