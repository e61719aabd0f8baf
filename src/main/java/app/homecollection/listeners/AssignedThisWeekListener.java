/*
 * Applies one preset of the AssignedHC filter dialog: it leaves only the third of four icons
 * visible, sets dateFilter to 3, runs applyDatePreset, resets refreshMode to 0 and closes the
 * dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedThisWeekListener implements View.OnClickListener {

    public final AssignedHC screen;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;


    public AssignedThisWeekListener(AssignedHC screen,
                                    ImageView firstIcon,
                                    ImageView secondIcon,
                                    ImageView thirdIcon,
                                    ImageView fourthIcon) {
        this.screen = screen;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.VISIBLE);
        fourthIcon.setVisibility(View.GONE);
        // dateFilter is assigned before applyDatePreset runs, so the call already finds 3 there;
        // refreshMode is reset only after it returns.
        screen.dateFilter = 3;
        screen.applyDatePreset();
        screen.refreshMode = 0;
        screen.filterDialog.dismiss();
    }
}
