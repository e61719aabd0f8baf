/*
 * Applies one filter choice from the unassigned list's preference dialog. It takes four marker
 * icons and shows only the third, sets dateFilter to 3, reloads the list, resets isRefreshing and
 * closes the dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.UnassignedHCList;

public class UnassignedRescheduledClickListener implements View.OnClickListener {
    public final UnassignedHCList list;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;

    public UnassignedRescheduledClickListener(UnassignedHCList list, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon) {
        this.list = list;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
    }

    @Override
    public void onClick(View v) {
        // Of the four icons held, only the third stays visible.
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.VISIBLE);
        fourthIcon.setVisibility(View.GONE);
        // dateFilter is set before loadList, so the reload uses the new code.
        list.dateFilter = 3;
        list.loadList();
        // isRefreshing is reset to 0 after the reload starts, and the dialog closes last.
        list.isRefreshing = 0;
        list.prefDialog.dismiss();
    }
}
