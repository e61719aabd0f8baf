package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.HomeCollection.CollectingPersonViewDetails;

/**
 * Opens the collector details screen for this row in the unassigned mode.
 */
public class AssignedHCUnassignedViewClick implements View.OnClickListener {
    public final AssignedHC.AssignedCollectionAdapter adapter;
    public final AssignedHC.AssignedCollectionAdapter.AssignedCollectionViewHolder holder;

    public AssignedHCUnassignedViewClick(AssignedHC.AssignedCollectionAdapter adapter, AssignedHC.AssignedCollectionAdapter.AssignedCollectionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.context, CollectingPersonViewDetails.class);
        // The position is read at click time. It must not be -1, which a holder without an adapter
        // position would return.
        i.putExtra("homeCollectionId", adapter.items.get(holder.getAdapterPosition()).homeCollectionId);
        // The extra unassignedFlag is set to 2, which is what distinguishes this from the regular
        // view-details click.
        i.putExtra("unassignedFlag", 2);
        adapter.context.startActivity(i);
    }
}
