/*
 * Closes the given dialog on click; only the dialog is kept from the constructor arguments.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public DismissListener(AccessionFragment.AccessionAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }
}
