/*
 * Selects filter 8 in the ongoing list's preference dialog, marked by icon3 alone being visible.
 * filterMode and hcDatabase both get 8 before applyFilter runs, then refreshRequested is cleared
 * and the dialog is dismissed.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusEightClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;


    public StatusEightClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.presenter = presenter;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        // Here icon3 marks filter 8, so the icon's slot does not match the filter number.
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);

        // Both the field and the stored filter get 8 before applyFilter is called.
        presenter.filterMode = 8;
        presenter.hcDatabase.setHcFilter(8);
        presenter.applyFilter();
        // refreshRequested is cleared after applyFilter returns, and the dialog closes last.
        presenter.refreshRequested = 0;
        presenter.prefDialog.dismiss();
    }
}
