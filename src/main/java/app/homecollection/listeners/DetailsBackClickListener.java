/*
 * Passes the details screen to CollectingPersonViewDetails.resetMoreDetails on a tap; the close
 * and cancel listeners make the same call.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class DetailsBackClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public DetailsBackClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.resetMoreDetails(details);
    }
}
