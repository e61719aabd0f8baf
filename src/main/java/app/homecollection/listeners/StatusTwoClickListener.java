/*
 * Selects filter 2 in the ongoing list's preference dialog, marked by icon2 alone being visible.
 * It sets filterMode, applies the filter, stores 2 in hcDatabase, clears refreshRequested and
 * closes the dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusTwoClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;


    public StatusTwoClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.presenter = presenter;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        // All five icons are set on each tap, so only the marker for filter 2 remains.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);

        presenter.filterMode = 2;
        // applyFilter is called after filterMode is set but before hcDatabase.setHcFilter(2). The
        // other status listeners call setHcFilter first.
        presenter.applyFilter();
        presenter.hcDatabase.setHcFilter(2);
        // refreshRequested is cleared after both calls, and the dialog is dismissed last.
        presenter.refreshRequested = 0;
        presenter.prefDialog.dismiss();
    }
}
