/*
 * Option in the pending fragment's preference dialog that marks its own row as chosen and applies
 * filter 2. It shows the second of five icons and hides the rest, stores 2 in filterType, calls
 * applyFilter, clears forceRefresh and closes prefDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PendingStatusTwoClick implements View.OnClickListener {
    public final HomeCollectionFragment pending;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public PendingStatusTwoClick(HomeCollectionFragment pending, ImageView iconOne,
                                 ImageView iconTwo, ImageView iconThree,
                                 ImageView iconFour, ImageView iconFive) {
        this.pending = pending;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
    }

    @Override
    public void onClick(View v) {
        iconOne.setVisibility(View.GONE);
        // Only the second icon stays visible, so one mark shows at a time.
        iconTwo.setVisibility(View.VISIBLE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        // Assigned before applyFilter runs, so the fragment already holds 2 when the filter is
        // applied.
        pending.filterType = 2;
        pending.applyFilter();
        // Cleared only after the filter call, not before it.
        pending.forceRefresh = 0;
        // Dismissed last, once the fragment state is updated.
        pending.prefDialog.dismiss();
    }
}
