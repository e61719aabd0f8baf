/*
 * Click handler that dismisses the dialog given to its constructor each time the bound view is
 * clicked.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(SaveBillFragment saveBillFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
