// Stand-in for MPAndroidChart's PieEntry: one slice (value, label) of a pie chart.
package com.github.mikephil.charting.data;

/**
 * One slice of a pie chart.
 */
public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }
}
