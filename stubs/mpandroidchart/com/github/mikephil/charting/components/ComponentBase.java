// Stand-in for MPAndroidChart's ComponentBase: what axes, legend and description share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Whether a chart component is shown, and its text colour, size and offsets.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setTextSize(float size) {
        this.mTextSize = size;
    }

    public void setXOffset(float xOffset) {
        this.mXOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.mYOffset = yOffset;
    }
}
