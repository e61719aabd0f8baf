/*
 * Option in the CompletedHCList preference dialog that marks its own row as chosen and applies the
 * preset 8. It shows the third of five icons and hides the rest, stores 8 in the list's
 * dateFilter, calls applyPresetFilter, clears refreshMode and closes prefDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.CompletedHCList;

public class CompletedHCStatusEightClick implements View.OnClickListener {
    public final CompletedHCList list;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public CompletedHCStatusEightClick(CompletedHCList list, ImageView iconOne,
                                       ImageView iconTwo, ImageView iconThree,
                                       ImageView iconFour, ImageView iconFive) {
        this.list = list;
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
        // Only the third icon stays visible, so one mark shows at a time.
        iconThree.setVisibility(View.VISIBLE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        // Assigned before applyPresetFilter runs, so the list already holds 8 when the preset
        // filter is applied.
        list.dateFilter = 8;
        list.applyPresetFilter();
        // Cleared only after the filter call, not before it.
        list.refreshMode = 0;
        // Dismissed last, once the list state is updated.
        list.prefDialog.dismiss();
    }
}
