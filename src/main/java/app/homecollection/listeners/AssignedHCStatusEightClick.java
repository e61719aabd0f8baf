/*
 * Option in the AssignedHC filter dialog that marks its own row as chosen and applies the preset
 * 8. It shows the third of five icons and hides the other four, stores 8 in the host's dateFilter,
 * asks the host to apply the preset, clears refreshMode and closes filterDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedHCStatusEightClick implements View.OnClickListener {
    public final AssignedHC hc;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public AssignedHCStatusEightClick(AssignedHC hc, ImageView iconOne,
                                      ImageView iconTwo, ImageView iconThree,
                                      ImageView iconFour, ImageView iconFive) {
        this.hc = hc;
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
        // Assigned before applyDatePreset runs, so the host already holds 8 when the preset is
        // applied.
        hc.dateFilter = 8;
        hc.applyDatePreset();
        // Cleared only after the preset call, not before it.
        hc.refreshMode = 0;
        // Dismissed last, after all host state has been updated.
        hc.filterDialog.dismiss();
    }
}
