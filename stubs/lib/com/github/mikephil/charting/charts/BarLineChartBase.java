package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): the
 * base of the bar and line charts: grid background, axes with their labels, one slot per x label.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * Drag and scale flags are only stored, since this stub has no dragging or pinch zoom, which
     * the library enables by default.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * The right axis is handed out but never drawn, although the library draws it unless it is
     * disabled.
     */
    private final YAxis mAxisRight = new YAxis();
    protected final RectF mContent = new RectF();
    protected float mYMin, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Draws the values of the data sets, with xPos/yPos placing them. */
    protected abstract void drawValues(Canvas canvas);

    protected float xPos(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * mContent.width() / Math.max(1, mData.getXVals().size());
    }

    protected float yPos(float val) {
        return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void calcGeometry(float bottom) {
        mYMin = 0f;
        mYMax = 0f;
        for (DataSet<? extends Entry> set : mData.getDataSets())
            for (Entry e : set.getYVals()) {
                mYMin = Math.min(mYMin, e.getVal());
                mYMax = Math.max(mYMax, e.getVal());
            }
        mYMax += mYMax == mYMin ? 1f : (mYMax - mYMin) * 0.1f;
        float label = Utils.convertDpToPixel(15f);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(Utils.convertDpToPixel(40f), top ? label : 10f, getWidth() - Utils.convertDpToPixel(15f), bottom - (top ? 10f : label));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float label = Utils.convertDpToPixel(15f);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStrokeWidth(1f);
        // The left axis always gets five evenly spaced labels at rounded values here, not the
        // library's computed label count and spacing, and the x axis never draws vertical grid
        // lines even with its grid lines enabled.
        for (int i = 0; i <= 4; i++) {
            float y = mContent.bottom - i * mContent.height() / 4;
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(Math.round(mYMin + i * (mYMax - mYMin) / 4)), mContent.left - 5f, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mData.getXVals().size(); i++)
                canvas.drawText(String.valueOf(mData.getXVals().get(i)), xPos(i), top ? mContent.top - 5f : mContent.bottom + label - 5f, mPaint);
        }
        drawValues(canvas);
    }

    protected void drawValueText(Canvas canvas, DataSet<? extends Entry> set, int dataSetIndex, Entry e, float y) {
        if (!set.isDrawValuesEnabled()) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.getFormattedValue(e, dataSetIndex), xPos(e.getXIndex()), y - 5f, mPaint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int xIndex = (int) ((x - mContent.left) / (mContent.width() / Math.max(1, mData.getXVals().size())));
        // A touch always highlights data set 0, whichever set's bar or line lies under it, unlike
        // the library, which picks the set that was touched.
        return x < mContent.left || xIndex >= mData.getXVals().size() || mData.getDataSets().isEmpty() ? null : new Highlight(xIndex, 0);
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        return new float[]{xPos(e.getXIndex()), yPos(e.getVal())};
    }
}
