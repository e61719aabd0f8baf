/*
 * Row click in the AssignedHC list that opens CollectingPersonViewDetails for the clicked item. It
 * passes the item's id as homeCollectionId and a fixed unassignedFlag of 2.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class AssignedHCUnassignedViewClick implements View.OnClickListener {
    public final AssignedHC.AppointmentsAdapter adapter;
    public final AssignedHC.AppointmentsAdapter.ItemViewHolder holder;

    public AssignedHCUnassignedViewClick(AssignedHC.AppointmentsAdapter adapter, AssignedHC.AppointmentsAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than at bind time, so it follows rows that moved since
        // binding.
        int position = holder.getAdapterPosition();
        // A holder no longer tied to the adapter reports NO_POSITION (-1), and indexing items with
        // -1 would throw, so the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent i = new Intent(adapter.context, CollectingPersonViewDetails.class);
        i.putExtra("homeCollectionId", adapter.items.get(position).id);
        // Every click through this listener sends the same value 2.
        i.putExtra("unassignedFlag", 2);
        adapter.context.startActivity(i);
    }
}
