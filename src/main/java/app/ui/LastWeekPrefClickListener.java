/*
 * Applies filter 4 from the host fragment's preference dialog. It shows only the fourth of five
 * indicators and stores 4 both as selectedFilter and as the saved pending-appointment preference.
 * It then reapplies the filter, clears refreshFlag and closes the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class LastWeekPrefClickListener implements View.OnClickListener {
    public final DateFragment host;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final ImageView imageView5;

    public LastWeekPrefClickListener(DateFragment host,
                              ImageView i1, ImageView i2,
                              ImageView i3, ImageView i4,
                              ImageView i5) {

        this.host = host;
        this.imageView1 = i1;
        this.imageView2 = i2;
        this.imageView3 = i3;
        this.imageView4 = i4;
        this.imageView5 = i5;
    }

    @Override
    public void onClick(View v) {

        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.VISIBLE);
        imageView5.setVisibility(View.GONE);

        // The in-memory filter and the stored preference get the same value before applyFilter
        // runs, so the shown list and the saved choice agree.
        host.selectedFilter = 4;
        host.dbHelper.setPendingAppointmentPref(4);
        host.applyFilter();
        host.refreshFlag = 0;

        // The dialog is dismissed last, after the filter has been applied.
        host.prefDialog.dismiss();
    }
}
