package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served):
 * a line chart: the points joined, filled down to the fill formatter's level, with circles. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int d = 0; d < mData.getDataSets().size(); d++) {
            LineDataSet set = mData.getDataSets().get(d);
            if (set.getYVals().isEmpty()) continue;
            Path line = new Path();
            for (Entry e : set.getYVals()) {
                if (line.isEmpty()) line.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
                else line.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
            }
            if (set.isDrawFilledEnabled()) {
                float fill = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : 0f;
                float level = Math.max(mContent.top, Math.min(mContent.bottom, yPos(fill)));
                Path area = new Path(line);
                area.lineTo(xPos(set.getYVals().get(set.getYVals().size() - 1).getXIndex()), level);
                area.lineTo(xPos(set.getYVals().get(0).getXIndex()), level);
                area.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(area, mPaint);
            }
            // A line width of 3 px and a circle radius of 6 px are fixed here, where the library
            // takes them from the data set's own settings in dp.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3f);
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            for (Entry e : set.getYVals()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(0));
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), 6f, mPaint);
                drawValueText(canvas, set, d, e, yPos(e.getVal()));
            }
        }
    }
}
