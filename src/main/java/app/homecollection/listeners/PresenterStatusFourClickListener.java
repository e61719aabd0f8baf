/*
 * Selects option 4 in the ongoing list's preference dialog. icon4 alone is shown, filterMode and
 * the stored hcDatabase filter are both set to 4, the filter is applied, refreshRequested is
 * cleared and the dialog closes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PresenterStatusFourClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public PresenterStatusFourClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.presenter = presenter;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        // All five icons are set on each tap, so a marker left by an earlier choice is hidden.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.VISIBLE);
        icon5.setVisibility(View.GONE);

        // filterMode and the hcDatabase filter both get 4 before applyFilter is called.
        presenter.filterMode = 4;
        presenter.hcDatabase.setHcFilter(4);
        presenter.applyFilter();
        // refreshRequested is cleared only after applyFilter returns, and the dialog is dismissed
        // last.
        presenter.refreshRequested = 0;
        presenter.prefDialog.dismiss();
    }
}
