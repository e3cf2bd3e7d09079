// Stand-in for MPAndroidChart's BarChartRenderer: the renderer of a bar chart's bars, kept as the
// base that custom bar renderers extend. The stand-in charts draw no data, so nothing here draws.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Holds the bar chart, one bar buffer per data set and the shadow paint.
 */
public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    /** One buffer per data set; null until buffers are made. */
    protected BarBuffer[] mBarBuffers;
    protected Paint mShadowPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                            ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(Color.rgb(215, 215, 215));
    }

    /** Draws the bars of one data set; the stand-in draws nothing. */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
    }
}
