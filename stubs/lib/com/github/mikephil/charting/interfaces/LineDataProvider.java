package com.github.mikephil.charting.interfaces;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): the line chart as a fill formatter sees it. */
public interface LineDataProvider {
}
