/*
 * Click listener for one row of AccessionFragment's filter dialog. It marks the fourth image and
 * stores period 4 in both the field and the database. It then reloads the filter range, resets
 * fetchMode and dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Last week row of AccessionFragment's filter dialog: marks it, stores filter period 4 and closes
 * the dialog.
 */
public class PrefLast2DaysClickListener implements View.OnClickListener {
    public final AccessionFragment owner;
    public final ImageView today, yesterday, third, fourth, custom;

    public PrefLast2DaysClickListener(AccessionFragment owner, ImageView today, ImageView yesterday, ImageView third, ImageView fourth, ImageView custom) {
        this.owner = owner;
        this.today = today;
        this.yesterday = yesterday;
        this.third = third;
        this.fourth = fourth;
        this.custom = custom;
    }

    @Override
    public void onClick(View v) {
        this.today.setVisibility(View.GONE);
        this.yesterday.setVisibility(View.GONE);
        this.third.setVisibility(View.GONE);
        this.fourth.setVisibility(View.VISIBLE);
        this.custom.setVisibility(View.GONE);
        // filterPeriod and the stored preference are set before loadFilterRange runs, so that call
        // sees period 4.
        this.owner.filterPeriod = 4;
        this.owner.databaseHelper.setAccessedAccessionPref(4);
        this.owner.loadFilterRange();
        // fetchMode is reset to 0 only after the range has been reloaded.
        this.owner.fetchMode = 0;
        this.owner.prefDialog.dismiss();
    }
}
