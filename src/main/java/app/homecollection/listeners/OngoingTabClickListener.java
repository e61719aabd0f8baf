/*
 * Opens ViewDetailsActivity for the ongoing-list item at the captured position, sending its id as
 * homeCollectionId and looking the item up only when the click happens.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.ViewDetailsActivity;

public class OngoingTabClickListener implements View.OnClickListener {
    public final OngoingHcFragment.OngoingAdapter host;
    public final int position;

    public OngoingTabClickListener(OngoingHcFragment.OngoingAdapter collectionAdapter, int pos) {
        host = collectionAdapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.context, ViewDetailsActivity.class);
        intent.putExtra("homeCollectionId", host.items.get(position).id);
        // HomeCollectionClickListener does not add this int extra, so it is present only when the
        // details screen is opened from here.
        intent.putExtra("ongoingTab", 1);
        host.context.startActivity(intent);
    }
}
