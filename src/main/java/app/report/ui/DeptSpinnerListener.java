package app.report.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.model.Department;

/**
 * Records a pick in the department spinner. The label goes to owner.financeDeptName and the
 * position to the shared selection.
 */
public class DeptSpinnerListener implements
    Spinner.OnItemSelectedListener {

        final InsightAdapter owner;
        final Department selection;
        final ArrayAdapter adapter;

        public DeptSpinnerListener(InsightAdapter o, ArrayAdapter ad, Department d) {
            owner = o;
            selection = d;
            adapter =  ad;
        }

    public void onItemSelected(AdapterView<?> parent, View view,
    int pos, long id) {
    // The cast requires the adapter to hold Strings.
    owner.financeDeptName = (String) adapter.getItem(pos);
    selection.deptIndex = pos;
}
public void onNothingSelected (AdapterView <?> parent)
        {
        }
        }
