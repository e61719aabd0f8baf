/*
 * Closes one specific Dialog on click; the fragment argument is accepted, but only the dialog is
 * kept.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(HomeCollectionFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
