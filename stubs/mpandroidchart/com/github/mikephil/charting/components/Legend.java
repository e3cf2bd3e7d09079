// Stand-in for MPAndroidChart's Legend: the legend of a chart and where it is placed.
package com.github.mikephil.charting.components;

/**
 * The legend's placement and spacing.
 */
public class Legend extends ComponentBase {

    /**
     * Unlike MPAndroidChart, which also has LEFT, CENTER, TOP, BOTTOM and HORIZONTAL, each
     * alignment and orientation enum here holds one constant.
     */
    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendVerticalAlignment {
        CENTER
    }

    public enum LegendOrientation {
        VERTICAL
    }

    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendVerticalAlignment mVerticalAlignment;
    private LegendOrientation mOrientation;
    private boolean mDrawInside = false;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.mHorizontalAlignment = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.mVerticalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        this.mOrientation = value;
    }

    public void setDrawInside(boolean value) {
        this.mDrawInside = value;
    }

    public void setXEntrySpace(float space) {
        this.mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.mYEntrySpace = space;
    }
}
