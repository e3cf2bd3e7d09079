// Stand-in for MPAndroidChart's Description: the description text of a chart.
package com.github.mikephil.charting.components;

/**
 * A chart's description.
 */
public class Description extends ComponentBase {
}
