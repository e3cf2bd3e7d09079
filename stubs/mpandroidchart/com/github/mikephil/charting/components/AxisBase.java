// Stand-in for MPAndroidChart's AxisBase: what the x and y axes share.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis: grid lines, labels and range settings.
 */
public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected ValueFormatter mAxisValueFormatter;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    public float mAxisMinimum = 0f;

    public void setDrawGridLines(boolean enabled) {
        this.mDrawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.mGranularity = granularity;
    }

    public void setLabelCount(int count) {
        this.mLabelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        this.mLabelCount = count;
        this.mForceLabels = force;
    }

    public void setValueFormatter(ValueFormatter f) {
        this.mAxisValueFormatter = f;
    }

    public void setAxisMinimum(float min) {
        this.mCustomAxisMin = true;
        this.mAxisMinimum = min;
    }

    /** Lets the minimum follow the data again. */
    public void resetAxisMinimum() {
        this.mCustomAxisMin = false;
    }

    /** Lets the maximum follow the data again. */
    public void resetAxisMaximum() {
        this.mCustomAxisMax = false;
    }
}
