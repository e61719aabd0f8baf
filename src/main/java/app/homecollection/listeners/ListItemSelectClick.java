package app.homecollection.listeners;

import android.view.View;

/**
 * Calls the phone number of the collectingPersons entry at the position fixed when this listener
 * was built.
 */
public class ListItemSelectClick implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final int position;

    public ListItemSelectClick(AssignedHCFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position must still index collectingPersons when clicked.
        fragment.callPhone(fragment.collectingPersons.get(position).subtitle);
    }
}
