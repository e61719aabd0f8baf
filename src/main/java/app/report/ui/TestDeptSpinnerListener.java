package app.report.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.model.Department;

/**
 * Stores the picked label in owner.testDeptName and the position in selection.timeIndex.
 * SaveTimeClickListener reads both later.
 */
public class TestDeptSpinnerListener implements
    Spinner.OnItemSelectedListener {
        final InsightAdapter owner;
        final Department selection;
        final ArrayAdapter adapter;

        public TestDeptSpinnerListener(InsightAdapter o, ArrayAdapter ad, Department d) {
            owner = o;
            selection = d;
            adapter =  ad;
        }

public void onNothingSelected (AdapterView <?> parent)
        {
        }


        //grab the selected values
public void onItemSelected(AdapterView<?> parent, View view,
        int pos, long id) {
        // The cast requires the adapter to hold Strings.
        owner.testDeptName = (String) adapter.getItem(pos);
        selection.timeIndex = pos;
        }
        }
