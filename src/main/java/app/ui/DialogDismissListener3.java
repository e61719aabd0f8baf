/*
 * Closes the dialog it was built with whenever the attached view is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener3 implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener3(DateFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
