package app.homecollection.listeners;

import android.view.View;

/**
 * Starts ApproveHomeCollectionTask for the collection at the position fixed at bind time.
 */
public class PendingItemActionClick implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter adapter;
    public final int position;

    public PendingItemActionClick(HomeCollectionFragment.HomeCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The stored position must still index items at click time.
        adapter.new ApproveHomeCollectionTask(adapter.items.get(position).id).execute();
    }
}
