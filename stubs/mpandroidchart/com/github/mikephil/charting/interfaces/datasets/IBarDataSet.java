// Stand-in for MPAndroidChart's IBarDataSet: what a bar renderer reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar data set.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

    int getBarShadowColor();
}
