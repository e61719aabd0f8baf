/*
 * Applies one preset of the fragment's filter dialog: only the first of five icons stays visible,
 * filterType becomes 1 and applyFilter runs, then forceRefresh is reset to 0 and prefDialog
 * closes.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

public class PendingTodayClick implements View.OnClickListener {

    public final HomeCollectionFragment fragment;
    /**
     * Exactly one of these ends up visible after a click.
     */
    public final ImageView firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon;

    public PendingTodayClick(HomeCollectionFragment fragment,
                             ImageView firstIcon,
                             ImageView secondIcon,
                             ImageView thirdIcon,
                             ImageView fourthIcon,
                             ImageView fifthIcon) {
        this.fragment = fragment;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        // filterType is set before applyFilter is called, so that call already sees 1;
        // forceRefresh is cleared only afterwards.
        fragment.filterType = 1;
        fragment.applyFilter();
        fragment.forceRefresh = 0;
        fragment.prefDialog.dismiss();
    }
}
