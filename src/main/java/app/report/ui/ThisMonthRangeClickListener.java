/*
 * Applies one choice in an InsightAdapter's period dialog. It leaves icon4 as the only visible
 * tick of five and closes periodDialog. It sets selectedPeriod to 4, saves 4 for the entry at
 * lastIndex and starts a PatientInsightTask with patientHolder, the new period and
 * currentLabToken.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;

public class ThisMonthRangeClickListener implements View.OnClickListener {

    public final InsightAdapter owner;
    public final ImageView icon1, icon2, icon3, icon4, icon5;
    /**
     * Passed unchanged as PatientInsightTask's last argument. onClick never alters it.
     */
    public final int period;

    public ThisMonthRangeClickListener(InsightAdapter owner, ImageView icon1, ImageView icon2,
                                      ImageView icon3, ImageView icon4, ImageView icon5,
                                      int period) {
        this.owner = owner;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.period = period;
    }

    @Override
    public void onClick(View arg0) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.VISIBLE);
        icon5.setVisibility(View.GONE);
        owner.periodDialog.dismiss();
        owner.selectedPeriod = 4;
        // The code is stored before PatientInsightTask starts, and both use 4, so the saved
        // preference and the refresh agree.
        owner.database.updateMulticenterPreference(owner.lastIndex, 4);
        // PatientInsightTask is an inner class, so owner.new ties each task to this InsightAdapter
        // instance.
        owner.new PatientInsightTask(owner.patientHolder, owner.selectedPeriod,
                owner.currentLabToken, period).execute();
    }
}
