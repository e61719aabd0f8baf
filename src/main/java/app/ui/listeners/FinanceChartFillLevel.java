/*
 * Supplies the MPAndroidChart fill formatter for a line data set, placing the fill boundary at -10
 * on the y axis whatever data set or provider is passed; the constructor keeps nothing.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceChartFillLevel implements com.github.mikephil.charting.formatter.FillFormatter {
    public FinanceChartFillLevel(Finance_new_activity activity) {
    }

    public float getFillLinePosition(com.github.mikephil.charting.data.LineDataSet dataSet, com.github.mikephil.charting.interfaces.LineDataProvider provider) {
        return -10.0f;
    }
}
