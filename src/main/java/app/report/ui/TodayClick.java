/*
 * Handles the Today row of the period dialog. It shows only the first tick, closes the dialog,
 * saves period code 0 for the row in host.lastIndex and reloads that row through a new
 * PatientInsightTask.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;

public class TodayClick implements View.OnClickListener {

    public final InsightAdapter host;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final int index;

    public TodayClick(InsightAdapter activity, ImageView imgView1, ImageView imgView2, ImageView imgView3, ImageView imgView4, ImageView imgView5, int index) {
        host = activity;
        icon1 = imgView1;
        icon2 = imgView2;
        icon3 = imgView3;
        icon4 = imgView4;
        icon5 = imgView5;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        icon1.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);

        // The dialog closes first; then the period is stored, both on the adapter and in the
        // database, before the reload starts.
        host.periodDialog.dismiss();
        host.selectedPeriod = 0;
        // Code 0 is also the default that InsightClickHandler falls back to when no preference
        // exists, so both cases show the Today tick.
        host.database.updateMulticenterPreference(host.lastIndex, 0);
        host.new PatientInsightTask(host.patientHolder, host.selectedPeriod, host.currentLabToken, index).execute();

    }
}
