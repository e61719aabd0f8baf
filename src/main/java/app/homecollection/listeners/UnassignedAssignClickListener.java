package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.UnassignedHCList;

/**
 * Starts AssignCollectingPersonTask for the id of the item at position. The position must still
 * index adapter.items.
 */
public class UnassignedAssignClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedHCAdapter adapter;
    public final int position;

    public UnassignedAssignClickListener(UnassignedHCList.UnassignedHCAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The task is an inner class, so it is created through the host instance.
        adapter.host.new AssignCollectingPersonTask(adapter.items.get(position).id).execute();
    }
}
