/*
 * Handles value selection on the owner FinanceFragment's revenueChart. A selected value calls the
 * chart's getMarkerView(), and clearing the selection does nothing.
 */
package app.report.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class ChartValueSelectListener implements OnChartValueSelectedListener {

    public final FinanceFragment owner;

    public ChartValueSelectListener(FinanceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        owner.revenueChart.getMarkerView();
    }

    @Override
    public void onNothingSelected() {

    }

}
