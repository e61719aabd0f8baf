/*
 * Option in the pending fragment's preference dialog that marks the fifth icon as chosen and opens
 * the fragment's date picker with argument 0 instead of applying a filter. It hides the other four
 * icons, calls showDatePicker, then closes prefDialog, and it leaves filterType and forceRefresh
 * unchanged.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PendingCustomRangeClick implements View.OnClickListener {
    public final HomeCollectionFragment pending;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public PendingCustomRangeClick(HomeCollectionFragment pending, ImageView iconOne,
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
        iconFour.setVisibility(View.GONE);
        // Only the fifth icon stays visible, so one mark shows at a time.
        iconFive.setVisibility(View.VISIBLE);
        // Requested while prefDialog is still open; the preference dialog is closed right after.
        pending.showDatePicker(0);
        pending.prefDialog.dismiss();
    }
}
