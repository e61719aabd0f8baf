/*
 * Click handler for one choice in a five-icon dialog owned by an AccessionFragment. It marks
 * firstIcon as the chosen option and records period 1 on the fragment and through its
 * databaseHelper. It then reloads the filter range, resets fetchMode to 0 and closes prefDialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class DialogOptionClickListener implements View.OnClickListener {

    public final AccessionFragment owner;
    public final ImageView firstIcon;
    public final ImageView selectedIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public DialogOptionClickListener(AccessionFragment owner, ImageView firstIcon, ImageView selectedIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        super();
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.selectedIcon = selectedIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        // Each click hides the other four icons, so firstIcon is left as the only visible mark
        // whichever option was shown before.
        this.firstIcon.setVisibility(View.VISIBLE);
        this.selectedIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.GONE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        this.owner.filterPeriod = 1;
        this.owner.databaseHelper.setAccessedAccessionPref(1);
        this.owner.loadFilterRange();
        this.owner.fetchMode = 0;
        this.owner.prefDialog.dismiss();
    }
}
