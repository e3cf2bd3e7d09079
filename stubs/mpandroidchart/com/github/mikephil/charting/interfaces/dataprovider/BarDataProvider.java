// Stand-in for MPAndroidChart's BarDataProvider: what a bar renderer asks of its bar chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * The bar chart as its renderer sees it.
 */
public interface BarDataProvider {

    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);
}
