package app.homecollection.listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Closes the collecting-person dialog and reassigns the collection id to the person whose id
 * personIdView shows.
 */
public class CollectingPersonReassignClick implements View.OnClickListener {
    public final OngoingHcFragment fragment;
    public final int id;
    public final TextView personIdView;

    public CollectingPersonReassignClick(OngoingHcFragment fragment, int id, TextView personIdView) {
        this.fragment = fragment;
        this.id = id;
        this.personIdView = personIdView;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the task starts. The person id is read at click time and sent
        // even when empty.
        fragment.infoDialog.dismiss();
        fragment.new AssignPersonTask(id,
                personIdView.getText().toString()).execute();
    }
}
