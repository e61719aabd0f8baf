/*
 * Selects filter 1 in the ongoing list's preference dialog, marked by icon1 alone being visible.
 * filterMode and the hcDatabase filter are both set to 1, then the filter is applied,
 * refreshRequested is cleared and the dialog closes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusOneClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;


    public StatusOneClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.presenter = presenter;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        // All five icons are set on each tap, so only the marker for filter 1 remains.
        icon1.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);

        // Both values are set to 1 before applyFilter is called.
        presenter.filterMode = 1;
        presenter.hcDatabase.setHcFilter(1);
        presenter.applyFilter();
        // refreshRequested is cleared after applyFilter returns, and the dialog is dismissed last.
        presenter.refreshRequested = 0;
        presenter.prefDialog.dismiss();
    }
}
