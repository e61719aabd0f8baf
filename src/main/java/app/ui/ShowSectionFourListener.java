package app.ui;

import android.view.View;

/**
 * Click listener for filter option 4.
 * Highlights the selected UI option and applies
 * the selected filter.
 */
public class ShowSectionFourListener implements View.OnClickListener {

    // Reference to parent fragment
    public final app.ui.BillHistory owner;

    // UI option icons used for highlighting selection
    public final android.widget.ImageView optionOne, optionTwo, optionThree, optionFour, optionFive;

    public ShowSectionFourListener(app.ui.BillHistory owner,
                                   android.widget.ImageView optionOne,
                                   android.widget.ImageView optionTwo,
                                   android.widget.ImageView optionThree,
                                   android.widget.ImageView optionFour,
                                   android.widget.ImageView optionFive) {
        this.owner = owner;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
    }

    @Override
    public void onClick(View v) {
        // Show only the selected option
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        // Only the fourth icon remains visible. The order of the five constructor arguments
        // decides which view that is.
        optionFour.setVisibility(View.VISIBLE);
        optionFive.setVisibility(View.GONE);

        // Set date filter 4
        owner.dateFilter = 4;
        // The filter is saved through dbHelper before applyFilterDates runs. Then loadMode goes
        // back to 0 and the dialog closes.
        owner.dbHelper.setConfirmedAppointmentPref(4);

        // Apply filter, reset load mode and close the dialog
        owner.applyFilterDates();
        owner.loadMode = 0;
        owner.prefDialog.dismiss();
    }
}
