/*
 * Closes the Dialog supplied at construction when its view is clicked. The screen argument is
 * accepted but not kept, so only that dialog is affected.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(CollectingPersonViewDetails screen,
                                      Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
