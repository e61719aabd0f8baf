/*
 * Opens the edit dialog for one insight row. Both spinners are preset from the values the row
 * currently shows. The adapter's state fields are set so the dialog's buttons can read them, and a
 * fresh Department object is shared between the spinner listeners and the OK handler. The dialog
 * is stored on the adapter so the cancel and OK buttons can dismiss it.
 */
package app.report.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.model.Department;
import com.velvavel.R;

import java.util.Arrays;

public class OpenEditDialogClickListener implements View.OnClickListener {
  final InsightAdapter owner;
  final int position;
  final InsightAdapter.FinanceViewHolder holder;

    public OpenEditDialogClickListener(InsightAdapter a, int p, InsightAdapter.FinanceViewHolder tholder){
    owner = a;
      position = p;
      holder = tholder;
  }

  @Override
  public void onClick(View arg0) {
    // parsePeriod turns the period text the row shows into the index used to preselect the period
    // spinner.
    int perSpinnerSelect = owner.parsePeriod(holder.prefText.getText().toString());
    // The shown department name is later matched against the list to preselect the department
    // spinner.
    String deptSpinnerSelect = holder.deptNameText.getText().toString();

    // lastIndex, financeHolder and currentLabToken are stored on the adapter because
    // ConfirmSaveClickListener reads them from there.
    owner.lastIndex = owner.insights.get(position).id;
    owner.financeHolder = holder;

    owner.currentLabToken = owner.insights.get(position).labToken;


    // Each dialog gets its own selection. Its fields keep Department's defaults until a spinner
    // listener writes to them, and ConfirmSaveClickListener reads them on OK.
    final Department selection = new Department();
    //open dialog box.
    owner.infoDialog = new Dialog(owner.context);
    owner.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    owner.infoDialog.setContentView(R.layout.dialog_pref_daily_insight);
    // Tablets keep the window's default size but give the edit area a minimum width of 500. Phones
    // stretch the window to full width instead.
    if (owner.isTablet) {
        final LinearLayout editView = (LinearLayout) owner.infoDialog
                .findViewById(R.id.edit_value);
        editView.setMinimumWidth(500);
    } else {
        owner.infoDialog.getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }
    // period spinner
    final android.widget.Spinner period_spinner = (android.widget.Spinner) owner.infoDialog
            .findViewById(R.id.spinnertime);

    // department spinner
    final android.widget.Spinner dept_spinner = (android.widget.Spinner) owner.infoDialog
            .findViewById(R.id.spinnerDept);

    // dialog buttons
        final android.widget.Button cancelButton = (android.widget.Button) owner.infoDialog
                .findViewById(R.id.btnCancel);
        final android.widget.Button submitButton = (android.widget.Button) owner.infoDialog
                .findViewById(R.id.btnOK);


  // The department names depend on the row's labId, so rows from different centres list different
  // departments.
  String[] deptNames;
  deptNames = owner.database
                .getMulticenterDeptNames(owner.insights.get(position).labId);


    // Period labels come from the adapter and are the same for every row.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
            owner.context,
            R.layout.autocomplete_list_item,
            owner.periodLabels);
    // adapter2 is also passed to DeptSpinnerListener, which uses it to turn a picked position back
    // into a name.
    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
            owner.context,
            R.layout.autocomplete_list_item,
            deptNames);
    //attach the adapters
    dept_spinner.setAdapter(adapter2);

    // The adapters are attached before the selections below, because setSelection indexes into the
    // adapter's items.
    period_spinner.setAdapter(adapter);

    //assign the selected value
    period_spinner.setSelection(perSpinnerSelect);

    // The department is preselected only when there is more than one name. indexOf returns -1
    // when the shown name is not in the list.
    if (deptNames.length > 1) {
        // For example, with names {"A", "B"} and "B" shown, the department spinner is set to
        // position 1.
        int deptPosition = Arrays.asList(deptNames).indexOf(deptSpinnerSelect);
        dept_spinner.setSelection(deptPosition);
    }
    // Both listeners write into the same selection that ConfirmSaveClickListener reads on OK.
    period_spinner.setOnItemSelectedListener(new PeriodItemSelectListener(owner, selection));
    dept_spinner.setOnItemSelectedListener(new DeptSpinnerListener(owner, adapter2, selection));

    cancelButton.setOnClickListener(new CloseDialogClickListener(owner));
    // The row position is passed along so the OK handler can look up this row's labId again.
    submitButton.setOnClickListener(new ConfirmSaveClickListener(owner, position, selection));


    // The dialog is shown only after all its views and listeners are wired.
    owner.infoDialog.show();
  }


}
