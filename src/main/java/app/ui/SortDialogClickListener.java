package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Click listener for one option of the preference dialog in AccessionFragment.
 * */
public class SortDialogClickListener implements View.OnClickListener {
    public final AccessionFragment sortDialog;

    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;

    public SortDialogClickListener(AccessionFragment sortDialog, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour) {
        this.sortDialog     = sortDialog;
        this.iconOne        = iconOne;
        this.iconTwo        = iconTwo;
        this.iconThree      = iconThree;
        this.iconFour       = iconFour;
    }

    /**
     * Marks option 3 as selected, stores it, reloads the fragment's data
     * and closes the dialog.
     * */
    @Override
    public void onClick(View view) {
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.VISIBLE);
        iconFour.setVisibility(View.GONE);
        // filterPeriod is set and stored before loadFilterRange runs, so the reload already sees
        // 3.
        sortDialog.filterPeriod = 3;
        sortDialog.databaseHelper.setAccessedAccessionPref(3);
        sortDialog.loadFilterRange();
        // Reset only after the reload has been started, just before the dialog closes.
        sortDialog.fetchMode = 0;
        sortDialog.prefDialog.dismiss();
    }
}
