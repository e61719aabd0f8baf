/*
 * Opens a dialog for changing one insight row's period and department, for rows shown through
 * TatViewHolder. onClick reads the row's period and department text and records the row's id,
 * holder (as tatHolder) and lab token on the adapter. It then builds the dialog with a period
 * spinner and a department spinner filled from the database. A fresh Department object is passed
 * to both spinner listeners and to the OK listener, so all three share one instance; the graph
 * layout keeps whatever visibility the layout file gives it.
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

public class DeptTimeDialogClickAlt
  implements View.OnClickListener
{
  public final InsightAdapter owner;
  public final int position;
  public final InsightAdapter.TatViewHolder item;

  public DeptTimeDialogClickAlt(InsightAdapter owner, int position, InsightAdapter.TatViewHolder item)
  {
    this.owner = owner;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onClick(View v)
  {
    // The period label from the row is mapped to a spinner index by the adapter's parsePeriod.
    int timeIndex = this.owner.parsePeriod(this.item.preferenceText.getText().toString());
    String currentDept = this.item.deptText.getText().toString();
    owner.lastIndex = owner.insights.get(position).id;
    owner.tatHolder = item;
    Department dept = new Department();

    owner.currentLabToken = owner.insights.get(position).labToken;
    owner.infoDialog = new Dialog(owner.context);
    // The feature request must precede setContentView, or Android throws once content exists.
    owner.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    owner.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);

    // On tablets only the content gets a 500-pixel minimum width; elsewhere the window itself
    // spans the full width.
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
    // The list of names depends on the lab id of the insight at this position.
    String[] deptNames = owner.database.getMulticenterDeptNames(owner.insights.get(position).labId);
    ArrayAdapter<String> adapterTime = new ArrayAdapter<>(owner.context, R.layout.autocomplete_list_item, owner.periodLabels);
    ArrayAdapter<String> adapterDept = new ArrayAdapter<>(owner.context, R.layout.autocomplete_list_item, deptNames);

    spinnerDept.setAdapter(adapterDept);
    spinnerTime.setAdapter(adapterTime);
    spinnerTime.setSelection(timeIndex);

    // One name or none leaves the department spinner on its first entry.
    if(deptNames.length > 1)
    {
      int selDept = Arrays.asList(deptNames).indexOf(currentDept);
      spinnerDept.setSelection(selDept);
    }

    spinnerTime.setOnItemSelectedListener(new SpinnerSelectListener(owner, dept));
    spinnerDept.setOnItemSelectedListener(new AdapterItemSelectListener(owner, adapterDept, dept));
    btnCancel.setOnClickListener(new DismissAltClickListener(owner));
    btnOK.setOnClickListener(new SaveTatInsightClickListener(owner, position, dept));
    owner.infoDialog.show();
  }
}
