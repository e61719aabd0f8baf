/*
 * Selects filter 3 in the ongoing list's four-icon preference dialog, marked by icon3 alone.
 * filterMode and the hcDatabase filter both get 3 before applyFilter, then refreshRequested is
 * cleared and the dialog closes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusThreeDialogClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;

    public StatusThreeDialogClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4) {
        this.presenter = presenter;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
    }

    @Override
    public void onClick(View view) {
        // All four icons are set on each tap, so a marker from an earlier choice is hidden.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        // Both values are set to 3 before applyFilter is called.
        presenter.filterMode = 3;
        presenter.hcDatabase.setHcFilter(3);
        presenter.applyFilter();
        // refreshRequested is cleared after applyFilter returns, and the dialog is dismissed last.
        presenter.refreshRequested = 0;
        presenter.prefDialog.dismiss();
    }
}
