/*
 * Click listener that dismisses the attachment viewer dialog it holds, and does nothing when that
 * dialog is not showing.
 */
package app.attachment;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
	public final AttachmentViewerDialog dialog;
	
	public DismissDialogClickListener(AttachmentViewerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override public void onClick(View view) {
		if (dialog.isShowing()) dialog.dismiss();
	}
}
