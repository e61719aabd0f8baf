package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): the bars of a bar chart. */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
