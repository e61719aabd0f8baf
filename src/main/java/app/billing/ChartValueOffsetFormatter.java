/*
 * Fill formatter for MPAndroidChart line charts that fills the area under a line down to y = -10,
 * whatever data set or provider is passed.
 */
package app.billing;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

public class ChartValueOffsetFormatter implements FillFormatter {

    public ChartValueOffsetFormatter(FinanceRightFragment FinanceRightFragment) {

    }


    @Override
    public float getFillLinePosition(LineDataSet entry, LineDataProvider highlight) {
        return -10.0F;
    }
}
