/*
 * Builds the period and department dialog for one TAT card. onClick reads the card's shown period
 * and department, records the card on the owner, and fills two spinners from owner.periodOptions
 * and owner.deptNames. A new Department object collects the choices: TimeSelectedListener stores
 * the period position in it, DeptSelectedListener stores the department position in it and the
 * name in owner.selectedTatDept, and the OK listener receives the same object. Cancel only
 * dismisses owner.prefDialog.
 */
package app.collection.dialog;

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

/**
 * Opens the period and department dialog for the TAT card at this position.
 */
public class ShowTypeDialogListener implements View.OnClickListener {
	public final DashboardAdapter owner;
	public final int position;
	public final DashboardAdapter.TatViewHolder entry;

	public ShowTypeDialogListener(DashboardAdapter owner, int position, DashboardAdapter.TatViewHolder entry) {
		this.owner= owner;
		this.position = position;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// The period code is also used as the period spinner position below, so periodToCode's
		// codes must follow the order of owner.periodOptions.
		int period = owner.periodToCode( this.entry.periodText.getText().toString() );
		String deptName = this.entry.deptText.getText().toString();
		owner.insightType = this.owner.insights.get( position ).id;
		owner.tatHolder = this.entry;

		// A new Department per dialog keeps choices from an earlier dialog out of this one.
		Department entry = new Department();

		owner.prefDialog = new Dialog( owner.context );
		owner.prefDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		owner.prefDialog.setContentView( R.layout.dialog_pref_daily_insight );
		// Tablets get a 500-pixel minimum content width; phones stretch the window to full width.
		if( owner.isTablet )
		{
			final LinearLayout align = (LinearLayout)owner.prefDialog.findViewById(R.id.edit_value);
			align.setMinimumWidth(500);
		}
		else
		{
			owner.prefDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		Spinner spinnerDept = (Spinner)owner.prefDialog.findViewById( R.id.spinnerDept );
		Spinner spinnerDate = (Spinner)owner.prefDialog.findViewById( R.id.spinnertime );
		Button btnCancel = (Button)owner.prefDialog.findViewById( R.id.btnCancel );
		Button btnOK = (Button)owner.prefDialog.findViewById( R.id.btnOK );

		ArrayAdapter adapterDate = new ArrayAdapter<String>( owner.context, R.layout.autocomplete_list_item, owner.periodOptions );
		ArrayAdapter adapterDept = new ArrayAdapter<String>( owner.context, R.layout.autocomplete_list_item, owner.deptNames );
		spinnerDept.setAdapter( adapterDept );
		spinnerDate.setAdapter( adapterDate );

		spinnerDate.setSelection( period );
		// The department is preselected only with more than one name. indexOf gives -1 for a name
		// that is not listed.
		if( owner.deptNames.length > 1 )
			spinnerDept.setSelection( Arrays.asList( owner.deptNames ).indexOf(deptName) );

		spinnerDate.setOnItemSelectedListener(new TimeSelectedListener(owner, entry));
		spinnerDept.setOnItemSelectedListener(new DeptSelectedListener(owner, adapterDept, entry));

		btnCancel.setOnClickListener( new CancelDialogListener(owner) );
		btnOK.setOnClickListener( new ConfirmClickListener(owner, entry) );

		owner.prefDialog.show();
	}
}
