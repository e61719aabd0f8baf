/*
 * Opens the phone number of one ongoing row as a tel: URI through ACTION_VIEW, started from the
 * row's fragment.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

public class DialClickListener implements View.OnClickListener {

    public final OngoingHcFragment.OngoingAdapter adapter;
    public final int position;

    public DialClickListener(OngoingHcFragment.OngoingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // On devices below API 23 the click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OngoingHcFragment owner = adapter.fragment;
            // The number is read at click time from the row at the captured position.
            String phone = adapter.items.get(position).mobile;
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse("tel:" + phone));
            owner.startActivity(callIntent);
        }
    }
}
