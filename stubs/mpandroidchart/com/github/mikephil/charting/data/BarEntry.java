// Stand-in for MPAndroidChart's BarEntry: one bar (x, height) of a bar chart.
package com.github.mikephil.charting.data;

/**
 * One bar of a bar chart.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
