/*
 * Marks the fifth, date-range option in the unassigned list's preference dialog and opens that
 * list's date picker. Only icon5 is left visible.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.UnassignedHCList;

public class UnassignedListOptionClickListener implements View.OnClickListener {
    public final UnassignedHCList unassignedList;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public UnassignedListOptionClickListener(UnassignedHCList unassignedList, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.unassignedList = unassignedList;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View view) {
        // All five icons are set on each tap, so a marker from an earlier choice is hidden.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.VISIBLE);
        // showDatePicker(0) runs before the dialog is dismissed. No filter value is written here.
        unassignedList.showDatePicker(0);
        unassignedList.prefDialog.dismiss();
    }
}
