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
 * Same department and period dialog as DeptTimeDialogClick, but for a TatViewHolder row, which is
 * kept in tatHolder instead of testHolder.
 */
public class DeptTimeDialogClickAlt
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final int position;
  public final InsightAdapter.TatViewHolder item;

  public DeptTimeDialogClickAlt(InsightAdapter paramInsightAdapter, int paramInt, InsightAdapter.TatViewHolder paramTatViewHolder)
  {
    this.owner = paramInsightAdapter;
    this.position = paramInt;
    this.item = paramTatViewHolder;
  }

  @Override
  public void onClick(View v)
  {
    InsightAdapter localInsightAdapter = this.owner;
    int i = this.position;
    InsightAdapter.TatViewHolder localTatViewHolder = this.item;
    // The period index and department come from the row text, so the spinners open on the values
    // the row shows.
    int timeIndex = this.owner.parsePeriod(this.item.preferenceText.getText().toString());
    String currentDept = this.item.deptText.getText().toString();
    // These are stored on the adapter before the dialog opens, for the handlers attached below.
    localInsightAdapter.lastIndex = localInsightAdapter.insights.get(i).id;
    localInsightAdapter.tatHolder = localTatViewHolder;
    // This instance is shared by both spinner listeners and the OK handler.
    Department dept = new Department();

    localInsightAdapter.currentText = localInsightAdapter.insights.get(i).labToken;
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
    // Unlike the test dialog, layoutGraph keeps the visibility the layout declares.
    Button btnOK = localInsightAdapter.infoDialog.findViewById(R.id.btnOK);
    String[] deptNames = localInsightAdapter.database.getMulticenterDeptNames(localInsightAdapter.insights.get(i).labId);
    ArrayAdapter<String> adapterTime = new ArrayAdapter<>(localInsightAdapter.context, R.layout.autocomplete_list_item, localInsightAdapter.periodLabels);
    ArrayAdapter<String> adapterDept = new ArrayAdapter<>(localInsightAdapter.context, R.layout.autocomplete_list_item, deptNames);

    spinnerDept.setAdapter(adapterDept);
    spinnerTime.setAdapter(adapterTime);
    // The adapter goes in first, because the index selects among its items.
    spinnerTime.setSelection(timeIndex);

    // One name or none leaves the department spinner on its first entry.
    if(deptNames.length > 1)
    {
      int selDept = Arrays.asList(deptNames).indexOf(currentDept);
      spinnerDept.setSelection(selDept);
    }

    spinnerTime.setOnItemSelectedListener(new SpinnerSelectListener(localInsightAdapter, dept));
    spinnerDept.setOnItemSelectedListener(new AdapterItemSelectListener(localInsightAdapter, adapterDept, dept));
    btnCancel.setOnClickListener(new DismissAltClickListener(localInsightAdapter));
    btnOK.setOnClickListener(new OrgSelectClickListener(localInsightAdapter, i, dept));
    localInsightAdapter.infoDialog.show();
  }
}
