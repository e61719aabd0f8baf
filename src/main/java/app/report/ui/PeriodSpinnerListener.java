/*
 * Stores the period spinner's picked position in a shared Department selection, where a save
 * handler later reads periodIndex. When nothing is selected, the last stored value stays
 * unchanged.
 */
package app.report.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.model.Department;

public class PeriodSpinnerListener implements
    Spinner.OnItemSelectedListener {
        final Department selection;

        public PeriodSpinnerListener(InsightAdapter o, Department d) {
            selection = d;
        }

public void onNothingSelected (AdapterView <?> parent)
        {
        }

public void onItemSelected(AdapterView<?> parent, View view,
int pos, long id) {

        // pos is the zero-based index into the spinner's adapter; for example, the third label
        // gives 2.
        selection.periodIndex = pos;
        }
        }
