/*
 * Marks the fifth, custom-range option in the ongoing list's preference dialog, hiding the other
 * four icons, and opens the presenter's date picker before closing the dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class OngoingCustomRangeClickListener implements View.OnClickListener {
    public final OngoingHcFragment presenter;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public OngoingCustomRangeClickListener(OngoingHcFragment presenter, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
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
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.VISIBLE);
        // refreshRequested is cleared before showDatePicker(0) runs, so the picker starts with the
        // flag at 0. filterMode and the stored hcDatabase filter are left as they were.
        presenter.refreshRequested = 0;
        presenter.showDatePicker(0);
        presenter.prefDialog.dismiss();
    }
}
