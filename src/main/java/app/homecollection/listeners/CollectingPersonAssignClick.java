package app.homecollection.listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Assigns the collecting person whose id personIdView shows to the home collection
 * homeCollectionId.
 */
public class CollectingPersonAssignClick implements View.OnClickListener {
    public final AssignedHCFragment host;
    public final int homeCollectionId;
    public final TextView personIdView;

    public CollectingPersonAssignClick(AssignedHCFragment host, int homeCollectionId, TextView personIdView) {
        this.host = host;
        this.homeCollectionId = homeCollectionId;
        this.personIdView = personIdView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the task starts; the person id comes from the view, not
        // from the dialog.
        host.dialog.dismiss();
        String personId = personIdView.getText().toString();
        host.new AssignPersonTask(homeCollectionId, personId).execute();
    }
}
