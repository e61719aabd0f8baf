/*
 * Closes the dialog passed at construction whenever the attached view is clicked, whichever view
 * that is.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class RegistrationDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public RegistrationDismissListener(RegistrationNew activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
