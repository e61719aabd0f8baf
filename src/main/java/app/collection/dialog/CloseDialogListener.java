/*
 * Dismisses owner.infoDialog, the date period dialog, and leaves the stored period unchanged.
 */
package app.collection.dialog;

import android.view.View;

public class CloseDialogListener implements View.OnClickListener {
	public final DashboardAdapter owner;

	public CloseDialogListener(DashboardAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.infoDialog.dismiss();
	}
}
