/*
 * Calls CollectingPersonViewDetails.resetMoreDetails on a tap of the close view; the back and
 * cancel listeners make this same call.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class DetailsCloseClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public DetailsCloseClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        CollectingPersonViewDetails.resetMoreDetails(details);
    }
}
