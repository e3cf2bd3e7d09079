// Stand-in for MPAndroidChart's BarBuffer: the bar rectangles of one data set, in value space.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Four floats per bar (left, top, right, bottom), filled by {@link #feed} from a data set's
 * entries and then turned into pixels by the chart's transformer.
 */
public class BarBuffer {

    /** left, top, right, bottom of each bar, one after another. */
    public final float[] buffer;

    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected float mBarWidth = 1f;
    protected boolean mInverted = false;

    public BarBuffer(int size) {
        this.buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        this.mDataSetIndex = index;
    }

    public void setBarWidth(float barWidth) {
        this.mBarWidth = barWidth;
    }

    public void setInverted(boolean inverted) {
        this.mInverted = inverted;
    }

    /** Number of floats in the buffer. */
    public int size() {
        return buffer.length;
    }

    /**
     * Fills the buffer with one rectangle per entry: centred on the entry's x, from 0 to its y
     * (scaled by the y phase), upside down when the axis is inverted.
     */
    public void feed(IBarDataSet data) {
        index = 0;
        float count = data.getEntryCount() * phaseX;
        float half = mBarWidth / 2f;
        for (int i = 0; i < count && index + 3 < buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = e.getX();
            float y = e.getY();
            float top = (y >= 0 ? y : 0) * phaseY;
            float bottom = (y <= 0 ? y : 0) * phaseY;
            if (mInverted) {
                float swap = top;
                top = bottom;
                bottom = swap;
            }
            buffer[index++] = x - half;
            buffer[index++] = top;
            buffer[index++] = x + half;
            buffer[index++] = bottom;
        }
    }
}
