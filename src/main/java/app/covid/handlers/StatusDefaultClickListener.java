/*
 * On click, shows only the fifth icon as the current choice. It then opens the details screen's
 * date picker with argument 0 and closes the preference dialog.
 */
package app.covid.handlers;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.covid19.GridBatchDetailsList;

public class StatusDefaultClickListener implements View.OnClickListener {
    private final GridBatchDetailsList detailsList;
    private final ImageView iconOne;
    private final ImageView iconTwo;
    private final ImageView iconThree;
    private final ImageView iconFour;
    private final ImageView iconFive;

    public StatusDefaultClickListener(GridBatchDetailsList detailsList, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive) {
        this.detailsList = detailsList;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
    }

    @Override
    public void onClick(View v) {
        // After each status click exactly one icon is visible, and here the other four are hidden.
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.VISIBLE);

        // This choice sets no datePreset and does not call applyDatePreset. It opens the picker
        // instead.
        detailsList.showDatePicker(0);
        detailsList.prefDialog.dismiss();
    }
}
