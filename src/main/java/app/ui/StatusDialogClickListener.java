/*
 * Handles a tap on one option of a DateFragment dialog. It shows only the third selection mark,
 * sets the fragment's filter to 8, saves 8 as the stored preference and re-applies the filter,
 * then resets the fragment's refresh flag and closes the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Click listener for one option of the filter dialog in DateFragment:
 * marks option 8 as selected, stores and applies it, and closes the dialog.
 * */
public class StatusDialogClickListener implements View.OnClickListener {
    public final DateFragment statusDialog;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;

    public StatusDialogClickListener(DateFragment statusDialog, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive) {
        this.statusDialog = statusDialog;
        this.iconOne    = iconOne;
        this.iconTwo    = iconTwo;
        this.iconThree  = iconThree;
        this.iconFour   = iconFour;
        this.iconFive   = iconFive;
    }

    @Override
    public void onClick(View v) {

        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        // The shown mark is the third of five while the stored value is 8, so the mark position
        // and the filter number do not follow from each other.
        iconThree.setVisibility(View.VISIBLE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);

        statusDialog.selectedFilter = 8;
        statusDialog.dbHelper.setPendingAppointmentPref(8);
        statusDialog.applyFilter();
        statusDialog.refreshFlag = 0;
        statusDialog.prefDialog.dismiss();

    }
}
