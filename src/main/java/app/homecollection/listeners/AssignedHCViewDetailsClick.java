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
        // The position is read at click time, so it follows moves since binding. The holder must
        // have an adapter position, because -1 is not a valid index.
        viewDetails.putExtra("homeCollectionId", adapter.items.get(holder.getAdapterPosition()).id);
        adapter.context.startActivity(viewDetails);
    }
}
