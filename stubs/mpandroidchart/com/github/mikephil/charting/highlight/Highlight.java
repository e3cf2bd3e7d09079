// Stand-in for MPAndroidChart's Highlight: a highlighted value of a chart.
package com.github.mikephil.charting.highlight;

/**
 * The x and y value and the data set index of a highlighted entry.
 */
public class Highlight {

    private float mX;
    private float mY;
    private int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.mX = x;
        this.mY = y;
        this.mDataSetIndex = dataSetIndex;
    }
}
