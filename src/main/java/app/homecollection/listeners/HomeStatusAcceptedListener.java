/*
 * Applies one status choice from the fragment's preference dialog. It shows only the second of
 * five marker icons, sets and saves filter code 2, refilters the list, resets forceReload and
 * closes the dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class HomeStatusAcceptedListener implements View.OnClickListener {
    public final AssignedHCFragment fragment;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public HomeStatusAcceptedListener(AssignedHCFragment fragment, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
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
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.VISIBLE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        // filterType is set before applyFilter runs. Here the list is filtered before the code is
        // saved through hcDatabase, while the sibling listeners save first.
        fragment.filterType = 2;
        fragment.applyFilter();
        fragment.hcDatabase.setHcFilter(2);
        fragment.forceReload = 0;
        // The dialog closes last, after the filter and the saved code are in place.
        fragment.preferenceDialog.dismiss();
    }
}
