/*
 * Switches the details screen to its sample-collection layout: the additional-info card is hidden,
 * the more-details layout is shown, the done view is relabeled and the back view is hidden.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.CollectingPersonViewDetails;

public class DetailsCollectSampleClickListener implements View.OnClickListener {
    public final CollectingPersonViewDetails details;

    public DetailsCollectSampleClickListener(CollectingPersonViewDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        details.additionalInfoCard.setVisibility(View.GONE);
        details.moreDetailsLayout.setVisibility(View.VISIBLE);
        details.markAsDoneView.setText("Collect Sample");
        // collectionStarted is set to false on every tap, whatever its earlier value.
        details.collectionStarted = false;
        details.backTextView.setVisibility(View.GONE);
    }
}
