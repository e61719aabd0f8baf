package app.homecollection.listeners;

import android.view.View;

/**
 * Starts ApproveHomeCollectionTask for the collection at the position fixed at bind time.
 */
public class PendingItemActionClick implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter item;
    public final int position;

    public PendingItemActionClick(HomeCollectionFragment.HomeCollectionAdapter item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The stored position must still index items at click time.
        item.new ApproveHomeCollectionTask(item.items.get(position).id).execute();
    }
}
