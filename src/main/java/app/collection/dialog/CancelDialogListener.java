/*
 * Dismisses owner.prefDialog, the period and department dialog, and stores nothing.
 */
package app.collection.dialog;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
	public final DashboardAdapter owner;

	public CancelDialogListener(DashboardAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.prefDialog.dismiss();
	}
}
