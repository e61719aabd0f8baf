/*
 * Opens the phone dialer for one row of the home collection list. It reads the row's mobile number
 * from the adapter's items and starts a tel: intent through the adapter's fragment.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentCallListener implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter owner;
    /**
     * The row index is fixed at construction and looked up on click.
     */
    public final int position;

    public FragmentCallListener(HomeCollectionFragment.HomeCollectionAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = owner.fragment;
        String phoneNumber = owner.items.get(position).mobile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // Fragment.startActivity throws IllegalStateException if the fragment is not attached to a
        // host when clicked.
        fragment.startActivity(intent);
    }
}
