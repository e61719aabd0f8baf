package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): the
 * base of the chart views. It draws the data simply (no animation, zoom or drag), the description,
 * the legend and the marker of the selected value; a touch selects the value under it and tells
 * the OnChartValueSelectedListener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "Description";
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private MarkerView mMarkerView;
    private final Legend mLegend = new Legend();
    private Highlight[] mIndicesToHighlight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /**
     * Only redraws: the durations are ignored and nothing animates, where the library animates the
     * values in over the given times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Places the data inside the chart's area (the view less the legend row). */
    protected abstract void calcGeometry(float bottom);

    /** Draws the data where calcGeometry placed it. */
    protected abstract void drawData(Canvas canvas);

    /** The value under a touch, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a selected value points. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight h);

    /** The legend's labels and colours: one per data set (the pie chart: one per slice). */
    protected String getLegendLabel(int i) {
        return mData.getDataSets().get(i).getLabel();
    }

    protected int getLegendColor(int i) {
        return mData.getDataSets().get(i).getColor(0);
    }

    protected int getLegendCount() {
        return mData.getDataSets().size();
    }

    protected Entry getEntry(Highlight h) {
        return mData.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(Utils.convertDpToPixel(11f));
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float bottom = getHeight() - (mLegend.isEnabled() ? Utils.convertDpToPixel(20f) : 0f);
        calcGeometry(bottom);
        drawData(canvas);
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mLegend.isEnabled()) {
            float x = Utils.convertDpToPixel(5f), size = Utils.convertDpToPixel(8f);
            for (int i = 0; i < getLegendCount(); i++) {
                mPaint.setColor(getLegendColor(i));
                canvas.drawRect(x, bottom + size, x + size, bottom + 2 * size, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                String label = String.valueOf(getLegendLabel(i));
                canvas.drawText(label, x + size * 1.5f, bottom + 2 * size, mPaint);
                x += size * 3 + mPaint.measureText(label);
            }
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - 10f, bottom - 10f, mPaint);
        }
        // A selected value shows only the marker view here, without the highlight drawing the
        // library adds to the chosen bar or point.
        if (mMarkerView != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = getEntry(h);
                if (e == null) continue;
                mMarkerView.refreshContent(e, h);
                mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
                float[] pos = getMarkerPosition(e, h);
                canvas.save();
                canvas.translate(pos[0] + mMarkerView.getXOffset(), pos[1] + mMarkerView.getYOffset());
                mMarkerView.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        // Every finished touch, even at the end of a drag, selects the value under its end point,
        // as the stub has no gesture handling to tell taps from drags.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            calcGeometry(getHeight() - (mLegend.isEnabled() ? Utils.convertDpToPixel(20f) : 0f));
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : getEntry(h);
            highlightValues(e == null ? null : new Highlight[]{h});
            if (mSelectionListener != null) {
                if (e == null) mSelectionListener.onNothingSelected();
                else mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        return true;
    }
}
