/*
 * On click, makes the second icon the only visible one, sets the details screen's date preset to
 * 2, applies it and closes the preference dialog.
 */
package app.covid.handlers;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.covid19.GridBatchDetailsList;

public class StatusTwoClickListener implements View.OnClickListener {
    private final GridBatchDetailsList detailsList;
    private final ImageView iconOne;
    private final ImageView iconTwo;
    private final ImageView iconThree;
    private final ImageView iconFour;
    private final ImageView iconFive;

    public StatusTwoClickListener(GridBatchDetailsList detailsList, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive) {
        this.detailsList = detailsList;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
    }

    @Override
    public void onClick(View v) {
        // Of the five icons, only the second stays visible to mark this choice.
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.VISIBLE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);

        // The preset is written to the shared details object before applyDatePreset runs. The
        // preference dialog is dismissed only after both steps.
        this.detailsList.datePreset = 2;
        detailsList.applyDatePreset();

        detailsList.prefDialog.dismiss();
    }
}
