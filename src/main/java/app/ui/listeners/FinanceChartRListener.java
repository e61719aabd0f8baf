/*
 * Chart-selection listener for the activity's barChart, which it reaches through the activity
 * reference it holds.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class FinanceChartRListener implements OnChartValueSelectedListener {

    public final Finance_new_activity activity;

    /**
     * The activity is kept rather than the chart itself, so barChart is looked up on each
     * selection and the callback uses whatever chart that field holds at that moment.
     */
    public FinanceChartRListener(Finance_new_activity activity){
        this.activity = activity;
    }

    /**
     * Only calls getMarkerView on the bar chart and discards the result; onNothingSelected does nothing.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        activity.barChart.getMarkerView();
    }

    @Override
    public void onNothingSelected() {
    }
}
