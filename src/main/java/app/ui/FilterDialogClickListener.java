package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Click listener for one option of the filter dialog in DateFragment:
 * marks option 2 as selected, applies and stores it, and closes the dialog.
 */
public class FilterDialogClickListener implements View.OnClickListener{
    public final DateFragment filterDialog;

    /**
     * Selection marks of the dialog's options.
     */
    public final ImageView iconAll;
    public final ImageView iconSelected;
    public final ImageView iconNone;
    public final ImageView iconPending;
    public final ImageView iconDone;

    public FilterDialogClickListener(DateFragment filterDialog, ImageView iconAll, ImageView iconSelected,
                                     ImageView iconNone, ImageView iconPending, ImageView iconDone) {
        this.filterDialog   = filterDialog;
        this.iconAll        = iconAll;
        this.iconSelected   = iconSelected;
        this.iconNone       = iconNone;
        this.iconPending    = iconPending;
        this.iconDone       = iconDone;
    }

    @Override
    public void onClick(View v) {
        // Exactly one selection mark stays visible: the one for option 2.
        iconAll.setVisibility(View.GONE);
        iconSelected.setVisibility(View.VISIBLE);
        iconNone.setVisibility(View.GONE);
        iconPending.setVisibility(View.GONE);
        iconDone.setVisibility(View.GONE);

        // Set before applyFilter runs, and the same value 2 is then stored as the pending
        // appointment preference.
        filterDialog.selectedFilter = 2;
        filterDialog.applyFilter();
        filterDialog.dbHelper.setPendingAppointmentPref(2);
        // Reset after the filter is applied and stored, just before the dialog closes.
        filterDialog.refreshFlag = 0;
        filterDialog.prefDialog.dismiss();
    }

}
