/*
 * Handles the Yesterday row of the period dialog. It shows only the second tick, records period
 * code 1 on the adapter and in the database for host.lastIndex, closes the dialog and reloads the
 * row.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;

public class YesterdayClick implements View.OnClickListener {

    public final InsightAdapter host;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final int index;

    public YesterdayClick(InsightAdapter activity, ImageView imgView1, ImageView imgView2, ImageView imgView3, ImageView imgView4, ImageView imgView5, int index) {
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
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        // Code 1 matches case 1 in InsightClickHandler's switch, so the next time the dialog opens
        // it shows the Yesterday tick.
        host.selectedPeriod = 1;
        host.periodDialog.dismiss();
        host.database.updateMulticenterPreference(host.lastIndex, 1);

        // The task takes the holder and lab token stored on the adapter when the dialog opened,
        // together with this handler's row index.
        host.new PatientInsightTask(host.patientHolder, host.selectedPeriod, host.currentLabToken, index).execute();
    }
}
