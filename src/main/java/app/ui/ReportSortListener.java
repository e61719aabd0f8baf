/*
 * Applies the first date filter option on a BillHistory screen. It marks the first of five icons
 * as selected, stores filter 1 in the field and in the confirmed-appointment preference,
 * recomputes the filter dates, resets loadMode and closes the preference dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ReportSortListener implements View.OnClickListener {
    public final BillHistory owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public ReportSortListener(BillHistory owner, ImageView firstIcon,
                              ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon,
                              ImageView fifthIcon) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View view) {
        // dateFilter 1 matches firstIcon being the only visible icon and the preference value 1
        // saved below.
        owner.dateFilter = 1;
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        owner.dbHelper.setConfirmedAppointmentPref(1);
        owner.applyFilterDates();
        owner.loadMode = 0;
        owner.prefDialog.dismiss();
    }
}
