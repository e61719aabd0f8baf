package app.report.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.model.Department;

import com.velvavel.R;

import java.util.Arrays;

/**
 * Opens the department and period dialog for one row of the insight list that is bound to a
 * TestViewHolder.
 */
public class DeptTimeDialogClick
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final int position;
  public final InsightAdapter.TestViewHolder item;

  public DeptTimeDialogClick(InsightAdapter paramInsightAdapter, int paramInt, InsightAdapter.TestViewHolder paramTestViewHolder)
  {
    this.owner = paramInsightAdapter;
    this.position = paramInt;
    this.item = paramTestViewHolder;
  }

  @Override
  public void onClick(View v)
  {
    InsightAdapter localInsightAdapter = this.owner;
    int i = this.position;
    InsightAdapter.TestViewHolder localTestViewHolder = this.item;
    // Both current values come from the row's text before the dialog exists, so the spinners start
    // on what the row shows.
    int timeIndex = localInsightAdapter.parsePeriod(localTestViewHolder.preferenceText.getText().toString());
    String currentDept = localTestViewHolder.deptNameText.getText().toString();
    // These adapter fields are set before the dialog opens, so the spinner and button handlers
    // attached below can use them.
    localInsightAdapter.lastIndex = localInsightAdapter.insights.get(i).id;
    localInsightAdapter.testHolder = localTestViewHolder;
    // This one Department instance is shared by both spinner listeners and the OK handler.
    Department dept = new Department();

    localInsightAdapter.currentText = localInsightAdapter.insights.get(i).labToken;
    // Each click builds a new dialog and replaces whatever infoDialog held before.
    localInsightAdapter.infoDialog = new Dialog(localInsightAdapter.context);
    localInsightAdapter.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    localInsightAdapter.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);

    if (localInsightAdapter.isTablet)
    {
      LinearLayout layoutText = localInsightAdapter.infoDialog.findViewById(R.id.edit_value);
      layoutText.setMinimumWidth(500);
    }
    else
    {
      Window window = localInsightAdapter.infoDialog.getWindow();
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    Spinner spinnerDept = localInsightAdapter.infoDialog.findViewById(R.id.spinnerDept);
    Spinner spinnerTime = localInsightAdapter.infoDialog.findViewById(R.id.spinnertime);
    Button btnCancel = localInsightAdapter.infoDialog.findViewById(R.id.btnCancel);
    Button btnOK = localInsightAdapter.infoDialog.findViewById(R.id.btnOK);
    LinearLayout layoutGraph = localInsightAdapter.infoDialog.findViewById(R.id.layoutGraph);
    layoutGraph.setVisibility(View.GONE);

    String[] deptNames = localInsightAdapter.database.getMulticenterDeptNames(localInsightAdapter.insights.get(i).labId);
    ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(localInsightAdapter.context, R.layout.autocomplete_list_item, localInsightAdapter.periodLabels);
    ArrayAdapter<String> adapterDept = new ArrayAdapter<String>(localInsightAdapter.context, R.layout.autocomplete_list_item, deptNames);

    spinnerDept.setAdapter(adapterDept);
    spinnerTime.setAdapter(adapterTime);
    // The adapter has to be set first, because the index selects among its items.
    spinnerTime.setSelection(timeIndex);

    // With one name or none the department spinner stays on its first entry.
    if(deptNames.length > 1)
    {
      int selDept = Arrays.asList(deptNames).indexOf(currentDept);
      spinnerDept.setSelection(selDept);
    }

    spinnerTime.setOnItemSelectedListener(new PeriodSpinnerListener(localInsightAdapter, dept));
    spinnerDept.setOnItemSelectedListener(new TimeSpinnerListener(localInsightAdapter, adapterDept, dept));
    btnCancel.setOnClickListener(new CancelDialogClickListener(localInsightAdapter));
    btnOK.setOnClickListener(new SaveTimeClickListener(localInsightAdapter, i, dept));
    localInsightAdapter.infoDialog.show();
  }
}
