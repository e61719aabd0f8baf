/*
 * Chart-selection listener for the activity's referralChart, which it reaches through the activity
 * reference it holds.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class FinanceChartSListener implements OnChartValueSelectedListener {

    public final Finance_new_activity activity;

    /**
     * The activity is kept rather than the chart itself, so referralChart is looked up on each
     * selection and the callback uses whatever chart that field holds at that moment.
     */
    public FinanceChartSListener(Finance_new_activity activity){
        this.activity = activity;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Only calls getMarkerView on the referral chart and discards the result; onNothingSelected
        // does nothing.
        activity.referralChart.getMarkerView();
    }

    @Override
    public void onNothingSelected() {
    }
}
