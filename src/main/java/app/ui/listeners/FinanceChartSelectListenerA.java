/*
 * Handles chart value selection by calling getMarkerView on the activity's serviceChart, and does
 * not keep the returned marker. Clearing the selection does nothing.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceChartSelectListenerA implements com.github.mikephil.charting.listener.OnChartValueSelectedListener {

    public final Finance_new_activity activity;

    public FinanceChartSelectListenerA(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry e, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight h) {
        // serviceChart is read from the activity on each selection, so it must already be set by
        // then.
        activity.serviceChart.getMarkerView();
    }

    @Override
    public void onNothingSelected() {
    }
}
