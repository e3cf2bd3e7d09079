// Stand-in for MPAndroidChart's YAxis: a left or right y axis of a chart.
package com.github.mikephil.charting.components;

/**
 * A y axis and where its labels go.
 */
public class YAxis extends AxisBase {

    /** Where the y axis labels are drawn. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** The axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private YAxisLabelPosition mPosition;
    protected float mSpacePercentTop = 10f;

    public void setPosition(YAxisLabelPosition pos) {
        this.mPosition = pos;
    }

    /** Space left above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        this.mSpacePercentTop = percent;
    }
}
