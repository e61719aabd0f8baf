/*
 * Selects filter 3 in the assigned list's preference dialog. This dialog has four icons, and icon3
 * alone marks the choice. filterType and the hcDatabase filter both get 3 before applyFilter, then
 * forceReload is cleared and the dialog closes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class StatusThreeClickListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;

    public StatusThreeClickListener(AssignedHCFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
    }

    @Override
    public void onClick(View view) {
        // Only four icons are set here, unlike the five-icon listeners.
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.GONE);
        // Both values are set to 3 before applyFilter is called.
        fragment.filterType = 3;
        fragment.hcDatabase.setHcFilter(3);
        fragment.applyFilter();
        // forceReload is cleared after applyFilter returns, and the dialog is dismissed last.
        fragment.forceReload = 0;
        fragment.preferenceDialog.dismiss();
    }
}
