/*
 * Click listener for one row of AccessionFragment's filter dialog. It marks the third of five
 * images and stores period 8 in both the field and the database. It then reloads the filter range,
 * resets fetchMode and dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Last two days row of AccessionFragment's filter dialog: marks it, stores filter period 8 and closes
 * the dialog.
 */
public class PrefYesterdayClickListener implements View.OnClickListener {
    public final AccessionFragment owner;
    public final ImageView today, yesterday, third, fourth, custom;

    public PrefYesterdayClickListener(AccessionFragment owner, ImageView today, ImageView yesterday, ImageView third, ImageView fourth, ImageView custom) {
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
        // For period 8 the third image is shown, not the one named yesterday.
        this.third.setVisibility(View.VISIBLE);
        this.fourth.setVisibility(View.GONE);
        this.custom.setVisibility(View.GONE);
        // Field and database are both set to 8 before loadFilterRange reads them.
        this.owner.filterPeriod = 8;
        this.owner.databaseHelper.setAccessedAccessionPref(8);
        this.owner.loadFilterRange();
        this.owner.fetchMode = 0;
        this.owner.prefDialog.dismiss();
    }
}
