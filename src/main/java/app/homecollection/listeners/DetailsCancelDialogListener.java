/*
 * Runs CollectingPersonViewDetails.resetMoreDetails when the dialog is cancelled, for example by
 * back press or by an outside touch on a cancelable dialog, so cancelling ends in the same call as
 * tapping close.
 */
package app.homecollection.listeners;

import android.content.DialogInterface;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class DetailsCancelDialogListener implements DialogInterface.OnCancelListener {
    public final CollectingPersonViewDetails details;

    public DetailsCancelDialogListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        CollectingPersonViewDetails.resetMoreDetails(details);
    }
}
