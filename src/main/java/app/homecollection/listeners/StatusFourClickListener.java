/*
 * Chooses option 4 in the assigned list's preference dialog. It shows only icon4 as the marker and
 * applies the filter through the fragment.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusFourClickListener implements View.OnClickListener {
    /**
     * Each tap writes this fragment's filterType and forceReload and calls its hcDatabase,
     * applyFilter and preferenceDialog.
     */
    public final AssignedHCFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public StatusFourClickListener(AssignedHCFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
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

        // filterType and hcDatabase.setHcFilter get the same value 4 before applyFilter runs. Then
        // forceReload is cleared and the dialog is closed.
        fragment.filterType = 4;
        fragment.hcDatabase.setHcFilter(4);
        fragment.applyFilter();
        fragment.forceReload = 0;
        fragment.preferenceDialog.dismiss();
    }
}
