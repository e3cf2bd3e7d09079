// Stand-in for MPAndroidChart's Entry: one point (x, y) of a chart.
package com.github.mikephil.charting.data;

/**
 * One point of a line or bar chart.
 */
public class Entry extends BaseEntry {

    private float x = 0f;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
