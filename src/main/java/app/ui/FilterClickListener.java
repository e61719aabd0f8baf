package app.ui;

import android.view.View;

/**
 * Click listener for the fifth filter option.
 * Updates the UI icon visibility, calls showDatePicker(0)
 * on the Pending Accession screen and closes the filter dialog.
 */
public class FilterClickListener implements View.OnClickListener {

    // Reference to parent fragment
    public final app.ui.PendingAccessionFragment owner;

    // UI icons used to indicate selected filter
    public final android.widget.ImageView optionOne;
    public final android.widget.ImageView optionTwo;
    public final android.widget.ImageView optionThree;
    public final android.widget.ImageView optionFour;
    public final android.widget.ImageView optionFive;

    /**
     * The constructor's argument order decides which icon is shown. For this listener the fifth
     * one marks the selection.
     */
    public FilterClickListener(app.ui.PendingAccessionFragment owner,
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
        // Hide other filter indicators and show the fifth option
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.VISIBLE);

        // This listener sets no filter value of its own. It only calls showDatePicker with 0 and
        // then closes the dialog.
        owner.showDatePicker(0);

        // Close filter dialog
        owner.prefDialog.dismiss();
    }
}
