// Stand-in for the chart library (not served here): holds settings and data, draws only a background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

/** A plain View: it draws its background like any View and nothing else, and animates nothing. */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private int mAnimationDurationY;
    private Easing.EasingOption mEasingY;
    private Entry[] mHighlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The data given to setData, or null before any. */
    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /** Brings the data's kept values back in step after its entries changed. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void animateY(int durationMillis) {
        mAnimationDurationY = durationMillis;
        mEasingY = null;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimationDurationY = durationMillis;
        mEasingY = easing;
    }

    /** Marks the given entries as highlighted; null clears every highlight. */
    public void highlightValues(Entry[] entries) {
        mHighlighted = entries;
        invalidate();
    }
}
