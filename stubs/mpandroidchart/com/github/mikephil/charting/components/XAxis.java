// Stand-in for MPAndroidChart's XAxis: the x axis of a chart.
package com.github.mikephil.charting.components;

/**
 * The x axis and where its labels go.
 */
public class XAxis extends AxisBase {

    /** Where the x axis labels are drawn. */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition;

    public void setPosition(XAxisPosition pos) {
        this.mPosition = pos;
    }
}
