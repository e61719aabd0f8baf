package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

/**
 * Marks the fifth option as chosen in the fragment's preference dialog and opens its date picker.
 * Only icon5 is left visible, so the five icons work as a single-choice marker.
 */
public class HomeCollectionStatusClickListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public HomeCollectionStatusClickListener(AssignedHCFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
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
        // showDatePicker(0) runs before the dialog is dismissed. Unlike the status listeners for
        // this fragment, this one does not touch filterType or forceReload.
        fragment.showDatePicker(0);
        fragment.preferenceDialog.dismiss();
    }
}
