package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Stand-in for MPAndroidChart v2.1.5 (com.github.PhilJay:MPAndroidChart:v2.1.5 is not served): helpers. */
public abstract class Utils {
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
