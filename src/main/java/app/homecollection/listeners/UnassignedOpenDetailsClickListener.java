/*
 * Starts CollectingPersonViewDetails for the tapped item. The item's id goes in the
 * homeCollectionId extra, and unassignedFlag is set to 1.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;
import com.velvavel.HomeCollection.UnassignedHCList;

public class UnassignedOpenDetailsClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedHCAdapter adapter;
    public final int position;

    public UnassignedOpenDetailsClickListener(UnassignedHCList.UnassignedHCAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, CollectingPersonViewDetails.class);
        // The id is read from items at tap time, so position must still be in range.
        intent.putExtra("homeCollectionId", adapter.items.get(position).id);
        intent.putExtra("unassignedFlag", 1);
        // The activity is started from adapter.context, and no result is requested.
        adapter.context.startActivity(intent);
    }
}
