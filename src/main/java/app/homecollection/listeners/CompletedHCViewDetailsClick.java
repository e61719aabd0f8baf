/*
 * Opens ViewDetailsActivity for one completed collection, passing that item's id as
 * homeCollectionId.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.CompletedHCList;
import com.velvavel.HomeCollection.ViewDetailsActivity;

public class CompletedHCViewDetailsClick implements View.OnClickListener {
    public final CompletedHCList.HcListAdapter adapter;
    public final int position;

    public CompletedHCViewDetailsClick(CompletedHCList.HcListAdapter adapter, int position) {
        this.adapter = adapter;
        // Fixed when the listener is built; it is not read again from a holder.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent viewDetails = new Intent(adapter.activity, ViewDetailsActivity.class);
        // The stored position must still index items when clicked; if the list has shrunk past it,
        // get throws.
        viewDetails.putExtra("homeCollectionId", adapter.items.get(position).id);
        // Started from the adapter's activity.
        adapter.activity.startActivity(viewDetails);
    }
}
