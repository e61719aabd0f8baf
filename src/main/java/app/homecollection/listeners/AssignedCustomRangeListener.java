/*
 * Handles one option of the AssignedHC filter dialog: it leaves the fifth icon as the only visible
 * one, opens the screen's date picker with argument 0 and closes the filter dialog.
 */
package app.homecollection.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.HomeCollection.AssignedHC;

public class AssignedCustomRangeListener implements View.OnClickListener {

    public final AssignedHC screen;
    /**
     * Icons toggled on click; exactly one of the five ends up visible.
     */
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;


    public AssignedCustomRangeListener(AssignedHC screen,
                                     ImageView firstIcon,
                                     ImageView secondIcon,
                                     ImageView thirdIcon,
                                     ImageView fourthIcon,
                                     ImageView fifthIcon) {
        this.screen = screen;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.VISIBLE);
        // The picker is opened before the filter dialog is dismissed, and both go through the same
        // screen instance.
        screen.showDatePicker(0);
        screen.filterDialog.dismiss();
    }
}
