/*
 * Applies the third date range option on a PendingAccessionFragment. It shows only the third of
 * four icons, stores 3 in dateRangeType and in the pending-accession preference, applies the
 * preset range, resets refreshState and closes the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ReportStatusListener implements View.OnClickListener {
    public final PendingAccessionFragment owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;

    public ReportStatusListener(PendingAccessionFragment owner, ImageView firstIcon,
                                ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
    }

    @Override
    public void onClick(View view) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.VISIBLE);
        fourthIcon.setVisibility(View.GONE);
        // dateRangeType is set before applyDateRangePreset runs, so the preset call runs with the
        // field already at 3.
        owner.dateRangeType = 3;
        owner.dbHelper.setPendingAccessionPref(3);
        owner.applyDateRangePreset();
        owner.refreshState = 0;
        owner.prefDialog.dismiss();
    }
}
