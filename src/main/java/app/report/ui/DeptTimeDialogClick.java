/*
 * Builds and shows a dialog for changing the period and department of one test insight row when
 * that row is clicked. onClick reads the row's current period and department text and records the
 * row's id, holder and lab token on the shared adapter. It then inflates the dialog and fills a
 * period spinner and a department spinner. One Department object is created per click and handed
 * to both spinner listeners and to the OK listener, so all three share that instance.
 */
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

public class DeptTimeDialogClick
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final int position;
  public final InsightAdapter.TestViewHolder item;

  public DeptTimeDialogClick(InsightAdapter owner, int position, InsightAdapter.TestViewHolder item)
  {
    this.owner = owner;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onClick(View v)
  {
    // parsePeriod turns the shown period label into an index, which is used below to preselect the
    // period spinner.
    int timeIndex = owner.parsePeriod(item.preferenceText.getText().toString());
    String currentDept = item.deptNameText.getText().toString();
    owner.lastIndex = owner.insights.get(position).id;
    owner.testHolder = item;
    Department dept = new Department();

    owner.currentLabToken = owner.insights.get(position).labToken;
    owner.infoDialog = new Dialog(owner.context);
    // requestWindowFeature has to come before setContentView, because Android rejects feature
    // requests once content is set.
    owner.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    owner.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);

    // Tablets keep the default window size and only widen the content to at least 500 pixels;
    // other devices stretch the window to full width with wrapped height.
    if (owner.isTablet)
    {
      LinearLayout layoutText = owner.infoDialog.findViewById(R.id.edit_value);
      layoutText.setMinimumWidth(500);
    }
    else
    {
      Window window = owner.infoDialog.getWindow();
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    Spinner spinnerDept = owner.infoDialog.findViewById(R.id.spinnerDept);
    Spinner spinnerTime = owner.infoDialog.findViewById(R.id.spinnertime);
    Button btnCancel = owner.infoDialog.findViewById(R.id.btnCancel);
    Button btnOK = owner.infoDialog.findViewById(R.id.btnOK);
    LinearLayout layoutGraph = owner.infoDialog.findViewById(R.id.layoutGraph);
    layoutGraph.setVisibility(View.GONE);

    // Department names are loaded from the database for this row's lab id and fill the department
    // spinner.
    String[] deptNames = owner.database.getMulticenterDeptNames(owner.insights.get(position).labId);
    ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(owner.context, R.layout.autocomplete_list_item, owner.periodLabels);
    ArrayAdapter<String> adapterDept = new ArrayAdapter<String>(owner.context, R.layout.autocomplete_list_item, deptNames);

    spinnerDept.setAdapter(adapterDept);
    spinnerTime.setAdapter(adapterTime);
    spinnerTime.setSelection(timeIndex);

    // With one name or none the department spinner stays on its first entry.
    if(deptNames.length > 1)
    {
      int selDept = Arrays.asList(deptNames).indexOf(currentDept);
      spinnerDept.setSelection(selDept);
    }

    spinnerTime.setOnItemSelectedListener(new PeriodSpinnerListener(owner, dept));
    spinnerDept.setOnItemSelectedListener(new TestDeptSpinnerListener(owner, adapterDept, dept));
    btnCancel.setOnClickListener(new CancelDialogClickListener(owner));
    btnOK.setOnClickListener(new SaveTimeClickListener(owner, position, dept));
    owner.infoDialog.show();
  }
}
