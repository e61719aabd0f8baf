package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.HomeCollection.CollectingPersonViewDetails;

/**
 * Opens the collection details screen for the row this holder currently shows.
 */
public class AssignedHCViewDetailsClick implements View.OnClickListener {
    public final AssignedHC.AppointmentsAdapter adapter;
    public final AssignedHC.AppointmentsAdapter.ItemViewHolder holder;

    public AssignedHCViewDetailsClick(AssignedHC.AppointmentsAdapter adapter, AssignedHC.AppointmentsAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent viewDetails = new Intent(adapter.context, CollectingPersonViewDetails.class);
        // The position is read at click time, so it follows moves since binding. A click on a
        // holder without an adapter position (-1) is ignored, because -1 is not a valid index.
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        viewDetails.putExtra("homeCollectionId", adapter.items.get(position).id);
        adapter.context.startActivity(viewDetails);
    }
}
