// Stand-in for MPAndroidChart's Chart: the base view of all charts. It keeps its data and
// settings; the stand-in draws no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view: its data, description, legend, x axis, marker, highlights, animator and view port.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>>
        extends ViewGroup {

    protected T mData;
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike MPAndroidChart, whose Chart lays each child view over the chart's full bounds, this
     * stub places no children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setData(T data) {
        this.mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Called after the data changed; redraws the chart. */
    public void notifyDataSetChanged() {
        // Unlike MPAndroidChart, whose charts also recompute the data's range, axes and legend
        // here, this stub only redraws.
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        this.mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.mHighLightPerTapEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        this.mMarker = marker;
    }

    public void setRenderer(DataRenderer renderer) {
        this.mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    /** Keeps the given highlights; null clears them. */
    public void highlightValues(Highlight[] highs) {
        this.mIndicesToHighlight = highs;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, Float.NaN, dataSetIndex);
    }

    /**
     * Unlike MPAndroidChart, which clears the highlights when dataSetIndex is outside the data's
     * sets, this stub does not check the index.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        highlightValues(new Highlight[] {new Highlight(x, y, dataSetIndex)});
    }
}
