/*
 * Opens ViewDetailsActivity for one appointment, passing that item's id as the homeCollectionId
 * extra. The position is fixed when the listener is built, but the item is looked up in the
 * adapter's items list only at click time, so it is the item at that index at the moment of the
 * click.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.ViewDetailsActivity;

public class HomeCollectionClickListener implements View.OnClickListener {
    public final AssignedHCFragment.AppointmentAdapter host;
    public final int position;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.context, ViewDetailsActivity.class);
        intent.putExtra("homeCollectionId", host.items.get(position).id);
        host.context.startActivity(intent);
    }

    public HomeCollectionClickListener(AssignedHCFragment.AppointmentAdapter appointmentAdapter, int pos) {
        host = appointmentAdapter;
        position = pos;
    }
}
