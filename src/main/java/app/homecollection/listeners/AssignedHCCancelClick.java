/*
 * Dialog button listener that closes its dialog by cancelling it when the button is pressed.
 */
package app.homecollection.listeners;

import android.content.DialogInterface;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedHCCancelClick implements DialogInterface.OnClickListener {
    public AssignedHCCancelClick(AssignedHC hc) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so a cancel listener set on the dialog also runs before
        // it closes.
        dialog.cancel();
    }
}
