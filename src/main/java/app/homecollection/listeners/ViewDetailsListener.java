/*
 * Opens the details screen for one row of the home collection list. It passes the row's home
 * collection id and a requestFlag of 1 as intent extras.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.ViewDetailsActivity;

/**
 * Opens the details screen of the selected home collection.
 */
public class ViewDetailsListener implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter owner;
    /**
     * The row index is fixed at construction, and the id is looked up at click time.
     */
    public final int position;

    public ViewDetailsListener(HomeCollectionFragment.HomeCollectionAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, ViewDetailsActivity.class);
        // The id is read from items on each click, so items must still hold this position.
        intent.putExtra("homeCollectionId", owner.items.get(position).id);
        intent.putExtra("requestFlag", 1);
        owner.context.startActivity(intent);
    }
}
