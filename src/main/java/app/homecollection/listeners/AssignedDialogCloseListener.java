/*
 * Closes the AssignedHC screen's current filterDialog on click; the dialog is read from the screen
 * at click time, not stored when the listener is built.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedDialogCloseListener implements View.OnClickListener {

    public final AssignedHC screen;


    public AssignedDialogCloseListener(AssignedHC screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.filterDialog.dismiss();
    }
}
