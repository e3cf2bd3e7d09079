// Stand-in for MPAndroidChart's DataRenderer: the base of the renderers that draw a chart's data.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Holds the chart's animator, its view port and the paint data is drawn with.
 */
public abstract class DataRenderer {

    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
        this.mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mRenderPaint.setStyle(Paint.Style.FILL);
    }
}
