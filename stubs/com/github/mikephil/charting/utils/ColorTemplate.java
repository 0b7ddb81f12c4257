// Stand-in for the chart library (not served here): the one colour constant the app uses.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Holo blue, #33B5E5, fully opaque, as an ARGB int. */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
