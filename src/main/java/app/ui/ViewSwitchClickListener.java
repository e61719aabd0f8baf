/*
 * Handles the second option of a five-icon settings choice. The dashboard preference is saved
 * through a static helper on SettingsActivity, so saving does not touch the activity instance.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.SettingsActivity;

/**
 * Click handler that shows only selectedIcon and stores option 2 through
 * SettingsActivity.dbHelper.
 */
public class ViewSwitchClickListener implements View.OnClickListener {

    public final ImageView firstIcon;

    public final ImageView selectedIcon;

    public final ImageView thirdIcon;

    public final ImageView fourthIcon;

    public final ImageView fifthIcon;

    public ViewSwitchClickListener(SettingsActivity activity, ImageView firstIcon, ImageView selectedIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        super();
        this.firstIcon = firstIcon;
        this.selectedIcon = selectedIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        // Every click hides the four other icons, so whichever option was marked before loses its
        // mark and exactly one icon stays visible.
        this.firstIcon.setVisibility(View.GONE);
        this.selectedIcon.setVisibility(View.VISIBLE);
        this.thirdIcon.setVisibility(View.GONE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        SettingsActivity.dbHelper.setDashboardPref(2);
    }
}
