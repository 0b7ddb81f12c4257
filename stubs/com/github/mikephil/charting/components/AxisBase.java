// Stand-in for the chart library (not served here): holds an axis's settings and label formatter; nothing is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private Typeface mTypeface;
    private boolean mDrawGridLines = true;
    private float mGranularity;
    private float mAxisMinimum;
    private float mAxisMaximum;

    /** The formatter given to setValueFormatter, or null if none was given. */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** The value given to setAxisMinimum; 0 until one is given (no range is derived from data). */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** The value given to setAxisMaximum; 0 until one is given (no range is derived from data). */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }
}
