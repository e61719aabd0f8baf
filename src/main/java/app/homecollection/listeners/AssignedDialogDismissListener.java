/*
 * Dismisses the Dialog handed in at construction when clicked. Only that dialog is stored, so the
 * listener always closes the same instance.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public AssignedDialogDismissListener(AssignedHC screen,
                                         Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
