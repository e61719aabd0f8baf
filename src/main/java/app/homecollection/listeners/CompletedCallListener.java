/*
 * Opens the phone dialer for one row of the completed list. On click it reads that row's mobile
 * number from the adapter's items and starts a tel: intent from the adapter's activity.
 */
package app.homecollection.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvavel.HomeCollection.CompletedHCList;

/**
 * Dials the phone number of the selected home collection.
 */
public class CompletedCallListener implements View.OnClickListener {
    public final CompletedHCList.HcListAdapter owner;
    /**
     * The row index is fixed at construction and read on click, so items must still hold this
     * index then.
     */
    public final int position;

    public CompletedCallListener(CompletedHCList.HcListAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = owner.activity;
        String phoneNumber = owner.items.get(position).mobile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        activity.startActivity(intent);
    }
}
