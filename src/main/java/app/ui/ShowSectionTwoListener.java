package app.ui;

import android.view.View;

/**
 * Handles click actions for filter option 2 in the appointments filter dialog.
 * Updates the UI icon visibility and applies the selected filter.
 */
public class ShowSectionTwoListener implements View.OnClickListener {

    // Reference to parent fragment
    public final app.ui.BillHistory owner;

    // Filter option icons
    public final android.widget.ImageView optionOne, optionTwo, optionThree, optionFour, optionFive;

    /**
     * The constructor's argument order decides the marker: optionTwo is shown for this filter and
     * the other four are hidden.
     */
    public ShowSectionTwoListener(app.ui.BillHistory owner,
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

        // Highlight the selected filter option
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.VISIBLE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);

        // Select filter 2
        owner.dateFilter = 2;
        // dateFilter is set to 2 before applyFilterDates runs, so the fragment already holds the
        // new value when it is applied.
        owner.applyFilterDates();

        // Save selected filter, reset load mode and close the dialog
        owner.dbHelper.setConfirmedAppointmentPref(2);
        // Here the filter is applied before it is saved through dbHelper. loadMode goes back to 0
        // every time a filter is picked.
        owner.loadMode = 0;
        owner.prefDialog.dismiss();
    }
}
