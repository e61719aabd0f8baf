/*
 * MPAndroidChart fill formatter that returns a fill line position of y = -10 for every data set,
 * so the fill reaches that fixed level whatever the data values are.
 */
package app.report.ui;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.data.LineDataSet;

public class ConstantHeightProvider implements FillFormatter {

    public ConstantHeightProvider(FinanceFragment financeActivity) {

    }

    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider provider) {
        return -10;
    }
}
