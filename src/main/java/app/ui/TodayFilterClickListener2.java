/*
 * Handles a tap on the today option of a PendingAccessionFragment range dialog. It shows only the
 * today check mark, stores range code 1 on the owner and through the owner's database helper, then
 * calls the owner's applyDateRangePreset. It then sets the owner's refreshState to 0 and dismisses
 * the owner's dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class TodayFilterClickListener2 implements View.OnClickListener {

    public final ImageView todayIcon;
    public final ImageView yesterdayIcon;
    public final ImageView last2DaysIcon;
    public final ImageView lastWeekIcon;
    public final ImageView customIcon;
    public final PendingAccessionFragment owner;

    public TodayFilterClickListener2(PendingAccessionFragment owner, ImageView todayIcon, ImageView yesterdayIcon, ImageView last2DaysIcon, ImageView lastWeekIcon, ImageView customIcon) {
        this.owner = owner;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.last2DaysIcon = last2DaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.customIcon = customIcon;
    }

    @Override
    public void onClick(View v) {
        todayIcon.setVisibility(View.VISIBLE);
        yesterdayIcon.setVisibility(View.GONE);
        last2DaysIcon.setVisibility(View.GONE);
        lastWeekIcon.setVisibility(View.GONE);
        customIcon.setVisibility(View.GONE);

        // Both the field and the stored preference are set before applyDateRangePreset is called.
        owner.dateRangeType = 1;
        owner.dbHelper.setPendingAccessionPref(1);

        owner.applyDateRangePreset();
        owner.refreshState = 0;
        owner.prefDialog.dismiss();
    }
}
