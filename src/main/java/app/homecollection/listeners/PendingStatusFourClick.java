/*
 * Option in the pending fragment's preference dialog that marks its own row as chosen and applies
 * filter 4. It shows the fourth of five icons and hides the rest, stores 4 in filterType, calls
 * applyFilter, clears forceRefresh and closes prefDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PendingStatusFourClick implements View.OnClickListener {
    public final HomeCollectionFragment pending;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public PendingStatusFourClick(HomeCollectionFragment pending, ImageView iconOne,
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
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        // Only the fourth icon stays visible, so one mark shows at a time.
        iconFour.setVisibility(View.VISIBLE);
        iconFive.setVisibility(View.GONE);
        // Assigned before applyFilter runs, so the fragment already holds 4 when the filter is
        // applied.
        pending.filterType = 4;
        pending.applyFilter();
        // Cleared only after the filter call, not before it.
        pending.forceRefresh = 0;
        // Dismissed last, once the fragment state is updated.
        pending.prefDialog.dismiss();
    }
}
