package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): the slices of a pie chart. */
public class PieDataSet extends DataSet<Entry> {
    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }
}
