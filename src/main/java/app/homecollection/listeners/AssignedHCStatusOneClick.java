/*
 * Option in the AssignedHC filter dialog that marks its own row as chosen and applies the preset
 * 1. It shows the first of five icons and hides the rest, stores 1 in the host's dateFilter, asks
 * the host to apply the preset, clears refreshMode and closes filterDialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedHCStatusOneClick implements View.OnClickListener {
    public final AssignedHC hc;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public AssignedHCStatusOneClick(AssignedHC hc, ImageView iconOne,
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
        // Only the first icon stays visible, so one mark shows at a time.
        iconOne.setVisibility(View.VISIBLE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        // Assigned before applyDatePreset runs, so the host already holds 1 when the preset is
        // applied.
        hc.dateFilter = 1;
        hc.applyDatePreset();
        // Cleared only after the preset call, not before it.
        hc.refreshMode = 0;
        // Dismissed last, after all host state has been updated.
        hc.filterDialog.dismiss();
    }
}
