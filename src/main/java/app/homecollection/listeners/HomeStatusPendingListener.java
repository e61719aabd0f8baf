/*
 * Applies one status choice from the fragment's preference dialog. It shows only the first of five
 * marker icons, sets and saves filter code 1, refilters the list, resets forceReload and closes
 * the dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class HomeStatusPendingListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public HomeStatusPendingListener(AssignedHCFragment fragment, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        this.fragment = fragment;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the five icons stays visible, marking the selected option.
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        // The code goes to filterType and is saved through hcDatabase.setHcFilter before
        // applyFilter runs, so the stored choice is in place when the list is refiltered.
        fragment.filterType = 1;
        fragment.hcDatabase.setHcFilter(1);
        fragment.applyFilter();
        fragment.forceReload = 0;
        // The dialog closes last, after the filter is applied.
        fragment.preferenceDialog.dismiss();
    }
}
