/*
 * Handles the This month row of the date period dialog. It shows only this row's check mark,
 * closes owner.infoDialog, sets owner.mode to 4, saves it against owner.insightType and reruns
 * PatientInsightTask for owner.patientHolder. ShowDatePeriodDialogListener sets those two owner
 * fields before the dialog opens.
 */
package app.collection.dialog;

import android.view.View;
import android.widget.ImageView;

public class ChooseThisMonthListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final ImageView imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days;

    public ChooseThisMonthListener(DashboardAdapter owner, ImageView imgToday, ImageView imgYesterday, ImageView imgThisWeek, ImageView imgThisMonth, ImageView imgLast7Days) {
        this.owner = owner;
        this.imgToday = imgToday;
        this.imgYesterday = imgYesterday;
        this.imgThisWeek = imgThisWeek;
        this.imgThisMonth = imgThisMonth;
        this.imgLast7Days = imgLast7Days;
    }

    @Override
    public void onClick(View v) {
        imgToday.setVisibility(View.GONE);
        imgYesterday.setVisibility( View.GONE);
        imgThisWeek.setVisibility(View.GONE);
        imgThisMonth.setVisibility(View.VISIBLE);
        imgLast7Days.setVisibility(View.GONE);

        owner.infoDialog.dismiss();

        // 4 is the This month code, and the dialog reads the same code back to place its check
        // mark.
        owner.mode = 4;
        owner.dbHelper.updateDashboardPreference( owner.insightType, owner.mode );
        owner.new PatientInsightTask( owner.patientHolder, owner.mode ).execute();
    }
}
