package com.github.mikephil.charting.highlight;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): a selected value. */
public class Highlight {
    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSet) {
        mXIndex = xIndex;
        mDataSetIndex = dataSet;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
