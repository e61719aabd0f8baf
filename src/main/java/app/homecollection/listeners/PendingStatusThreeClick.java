/*
 * Option in the pending fragment's preference dialog that applies filter 3. Unlike the other
 * filter options it is built with four icons: it shows the third, hides the other three, stores 3
 * in filterType, calls applyFilter, clears forceRefresh and closes prefDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PendingStatusThreeClick implements View.OnClickListener {
    public final HomeCollectionFragment pending;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;

    public PendingStatusThreeClick(HomeCollectionFragment pending, ImageView iconOne,
                                   ImageView iconTwo, ImageView iconThree,
                                   ImageView iconFour) {
        this.pending = pending;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
    }

    @Override
    public void onClick(View v) {
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        // Only the third of the four icons stays visible.
        iconThree.setVisibility(View.VISIBLE);
        iconFour.setVisibility(View.GONE);
        // Assigned before applyFilter runs, so the fragment already holds 3 when the filter is
        // applied.
        pending.filterType = 3;
        pending.applyFilter();
        // Cleared only after the filter call, not before it.
        pending.forceRefresh = 0;
        // Dismissed last, once the fragment state is updated.
        pending.prefDialog.dismiss();
    }
}
