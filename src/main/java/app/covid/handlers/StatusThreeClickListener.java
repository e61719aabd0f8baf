/*
 * On click, shows the third of four icons, sets the details screen's date preset to 3, applies it
 * and closes the preference dialog.
 */
package app.covid.handlers;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.covid19.GridBatchDetailsList;

/**
 * This listener holds four icons rather than five, so only those four are changed.
 */
public class StatusThreeClickListener implements View.OnClickListener {
    private final GridBatchDetailsList detailsList;
    private final ImageView iconOne;
    private final ImageView iconTwo;
    private final ImageView iconThree;
    private final ImageView iconFour;

    public StatusThreeClickListener(GridBatchDetailsList detailsList, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour) {
        this.detailsList = detailsList;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
    }

    @Override
    public void onClick(View v) {
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.VISIBLE);
        iconFour.setVisibility(View.GONE);

        // Stores 3 on the shared details object, calls applyDatePreset after that, then dismisses
        // the dialog.
        this.detailsList.datePreset = 3;
        detailsList.applyDatePreset();

        detailsList.prefDialog.dismiss();
    }
}
