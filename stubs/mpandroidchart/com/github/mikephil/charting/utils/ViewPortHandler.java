// Stand-in for MPAndroidChart's ViewPortHandler: the area of a chart view that holds the data.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The content rectangle of a chart, in pixels; the whole view here.
 */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    /** Called by the chart when its size changes. */
    public void setChartDimens(float width, float height) {
        mContentRect.set(0f, 0f, width, height);
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= x;
    }
}
