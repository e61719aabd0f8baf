/*
 * Option in the CompletedHCList preference dialog that applies the preset 3. Unlike the other
 * preset options it is built with four icons: it shows the third, hides the other three, stores 3
 * in dateFilter, calls applyPresetFilter, clears refreshMode and closes prefDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.CompletedHCList;

public class CompletedHCStatusThreeClick implements View.OnClickListener {
    public final CompletedHCList list;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;

    public CompletedHCStatusThreeClick(CompletedHCList list, ImageView iconOne,
                                       ImageView iconTwo, ImageView iconThree,
                                       ImageView iconFour) {
        this.list = list;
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
        // Assigned before applyPresetFilter runs, so the list already holds 3 when the preset
        // filter is applied.
        list.dateFilter = 3;
        list.applyPresetFilter();
        // Cleared only after the filter call, not before it.
        list.refreshMode = 0;
        // Dismissed last, once the list state is updated.
        list.prefDialog.dismiss();
    }
}
