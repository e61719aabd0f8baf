package app.homecollection.listeners;

import android.view.View;

/**
 * Starts ActionTask for the collection at the position fixed when this listener was bound.
 */
public class PendingItemActionClick implements View.OnClickListener {
    public final AppointmentFragment.HomeCollectionAdapter item;
    public final int position;

    public PendingItemActionClick(AppointmentFragment.HomeCollectionAdapter item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The stored position must still index items at click time.
        item.new ActionTask(item.items.get(position).homeCollectionId).execute();
    }
}
