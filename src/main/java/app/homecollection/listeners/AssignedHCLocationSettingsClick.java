/*
 * Dialog button that opens the system location settings screen, started from the AssignedHC
 * activity.
 */
package app.homecollection.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedHCLocationSettingsClick implements DialogInterface.OnClickListener {
    public final AssignedHC hc;

    public AssignedHCLocationSettingsClick(AssignedHC hc) {
        this.hc = hc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started through the activity, not the dialog; this listener does not close the dialog
        // itself.
        hc.startActivity(intent);
    }
}
