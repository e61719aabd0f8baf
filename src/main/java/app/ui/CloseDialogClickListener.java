/*
 * Closes the value-edit dialog from its close button: it first hides the soft keyboard through the
 * description field's window token, because that dialog forces the keyboard open and cannot be
 * cancelled, then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CloseDialogClickListener implements View.OnClickListener {
    public final EditValueClickListener clickListener;
    public final EditText descEdit;
    public final Dialog dialog;

    public CloseDialogClickListener(
            EditValueClickListener clickListener,
            EditText descEdit,
            Dialog dialog) {
        this.clickListener = clickListener;
        this.descEdit = descEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) this.clickListener.host.context
                .getSystemService("input_method"))
                .hideSoftInputFromWindow(this.descEdit.getWindowToken(), 0);
        this.dialog.dismiss();
    }
}
