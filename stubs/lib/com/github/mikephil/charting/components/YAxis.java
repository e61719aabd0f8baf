package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): a y axis (left or right). */
public class YAxis extends AxisBase {
}
