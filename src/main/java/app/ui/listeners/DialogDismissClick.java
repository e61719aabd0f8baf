/*
 * Closes the dialog it was given when the view is clicked; the activity passed to the constructor
 * is not kept.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

public class DialogDismissClick implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissClick(RegistrationNew activity, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
