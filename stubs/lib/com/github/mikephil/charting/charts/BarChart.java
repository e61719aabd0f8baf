package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served):
 * a bar chart, stacked values in the data set's colours. */
public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Both flags are only stored and no drawing reads them, while the library draws a grey shadow
     * behind each bar and an arrow over a highlighted bar when they are set.
     */
    private boolean mDrawHighlightArrow = false;
    private boolean mDrawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHighlightArrow(boolean enabled) {
        mDrawHighlightArrow = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        int sets = mData.getDataSets().size();
        float slot = mContent.width() / Math.max(1, mData.getXVals().size()), width = slot * 0.8f / sets;
        for (int d = 0; d < sets; d++) {
            BarDataSet set = mData.getDataSets().get(d);
            for (BarEntry e : set.getYVals()) {
                float left = xPos(e.getXIndex()) - slot * 0.4f + d * width, from = 0f;
                float[] vals = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                for (int s = 0; s < vals.length; s++) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(s));
                    canvas.drawRect(left, yPos(from + vals[s]), left + width, yPos(from), mPaint);
                    from += vals[s];
                }
                drawValueText(canvas, set, d, e, yPos(Math.max(0f, e.getVal())));
            }
        }
    }
}
