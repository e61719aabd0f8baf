package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Handles click actions for filter option 8 in the appointments filter dialog.
 * Updates the UI icon visibility and applies the selected filter.
 */

public class ShowSectionEightListener implements View.OnClickListener {

    // Reference to parent fragment
    public final app.ui.BillHistory owner;

    // Filter option icons
    public final ImageView optionOne, optionTwo, optionThree, optionFour, optionFive;

    public ShowSectionEightListener(app.ui.BillHistory owner, ImageView optionOne, ImageView optionTwo, ImageView optionThree, ImageView optionFour, ImageView optionFive) {
        this.owner = owner;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
    }

    @Override
    public void onClick(View v) {

        // Hide other filters, show the third option
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        // Filter 8 uses the third icon slot as its marker.
        optionThree.setVisibility(View.VISIBLE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);

        // Set filter to 8
        owner.dateFilter = 8;
        // Here the value is saved before applyFilterDates runs. Afterwards loadMode goes back to 0
        // and the dialog closes.
        owner.dbHelper.setConfirmedAppointmentPref(8);

        // Apply filter, reset load mode and close the dialog
        owner.applyFilterDates();
        owner.loadMode = 0;
        owner.prefDialog.dismiss();
    }
}
