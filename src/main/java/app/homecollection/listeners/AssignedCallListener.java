/*
 * Opens the phone dialer for one row of the assigned list. On click it reads that row's mobile
 * number from the adapter's items and passes a tel: URI to the adapter's activity.
 */
package app.homecollection.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvavel.HomeCollection.AssignedHC;

/**
 * Dials the phone number of the selected assigned home collection.
 */
public class AssignedCallListener implements View.OnClickListener {
    public final AssignedHC.AppointmentsAdapter owner;
    /**
     * This is the row index, fixed when the listener is built. The number is looked up only on
     * click, so the items list must still hold this index at that time.
     */
    public final int position;

    public AssignedCallListener(AssignedHC.AppointmentsAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = owner.hc;
        String phoneNumber = owner.items.get(position).mobile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, a mobile of 9876543210 becomes tel:9876543210, which ACTION_VIEW opens in
        // the dialer without placing the call.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }
}
