package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served):
 * a pie chart: one slice per value of the data set, from the top clockwise, around a hole with the
 * centre text. */
public class PieChart extends Chart<PieData> {
    private boolean mDrawXLabels = true;
    private String mCenterText = "";
    private boolean mHoleTransparent = false;
    private float mCx, mCy, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawXLabels = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
    }

    private float total() {
        float total = 0f;
        for (Entry e : mData.getDataSets().get(0).getYVals()) total += Math.abs(e.getVal());
        return total == 0f ? 1f : total;
    }

    private float midAngle(Entry target) {
        float angle = 270f;
        for (Entry e : mData.getDataSets().get(0).getYVals()) {
            float sweep = Math.abs(e.getVal()) / total() * 360f;
            if (e == target) return angle + sweep / 2;
            angle += sweep;
        }
        return angle;
    }

    @Override
    protected void calcGeometry(float bottom) {
        mCx = getWidth() / 2f;
        mCy = bottom / 2f;
        mRadius = Math.min(getWidth(), bottom) / 2f - 10f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSets().get(0);
        RectF oval = new RectF(mCx - mRadius, mCy - mRadius, mCx + mRadius, mCy + mRadius);
        float angle = 270f;
        for (int i = 0; i < set.getYVals().size(); i++) {
            float sweep = Math.abs(set.getYVals().get(i).getVal()) / total() * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, sweep - set.getSliceSpace(), true, mPaint);
            angle += sweep;
        }
        // Only a white disc of half the radius is drawn, without the library's translucent ring
        // around the hole.
        if (!mHoleTransparent) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mCx, mCy, mRadius * 0.5f, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
        String[] lines = mCenterText == null ? new String[0] : mCenterText.split("\n");
        for (int i = 0; i < lines.length; i++)
            canvas.drawText(lines[i].trim(), mCx, mCy + (i - (lines.length - 1) / 2f) * mPaint.getTextSize() * 1.2f, mPaint);
        for (Entry e : set.getYVals()) {
            double a = Math.toRadians(midAngle(e));
            float x = mCx + (float) Math.cos(a) * mRadius * 0.75f, y = mCy + (float) Math.sin(a) * mRadius * 0.75f;
            if (mDrawXLabels && e.getXIndex() < mData.getXVals().size()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawText(String.valueOf(mData.getXVals().get(e.getXIndex())), x, y, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(set.getFormattedValue(e, 0), x, y + mPaint.getTextSize(), mPaint);
            }
        }
    }

    @Override
    protected String getLegendLabel(int i) {
        return mData.getXVals().get(i);
    }

    @Override
    protected int getLegendColor(int i) {
        return mData.getDataSets().get(0).getColor(i);
    }

    @Override
    protected int getLegendCount() {
        return Math.min(mData.getXVals().size(), mData.getDataSets().get(0).getYVals().size());
    }

    /**
     * A touch only selects a slice here, while in the library a drag on the pie also rotates it by
     * default.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (Math.hypot(x - mCx, y - mCy) > mRadius) return null;
        float touch = (float) Math.toDegrees(Math.atan2(y - mCy, x - mCx)), angle = 270f;
        touch = (touch - 270f + 720f) % 360f;
        for (Entry e : mData.getDataSets().get(0).getYVals()) {
            angle += Math.abs(e.getVal()) / total() * 360f;
            if (touch < angle - 270f) return new Highlight(e.getXIndex(), 0);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        double a = Math.toRadians(midAngle(e));
        return new float[]{mCx + (float) Math.cos(a) * mRadius * 0.75f, mCy + (float) Math.sin(a) * mRadius * 0.75f};
    }
}
