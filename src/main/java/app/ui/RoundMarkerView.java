/*
 * Shows a chart marker popup inflated from a custom layout, positioned by its offset so that it
 * sits centred above the highlighted point.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.utils.MPPointF;

import com.app.floatingapptimer.com.R;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.github.mikephil.charting.highlight.Highlight;

@SuppressLint("ViewConstructor")
public class RoundMarkerView extends MarkerView {

    private final ValueFormatter chart;

    public RoundMarkerView(Context context, ValueFormatter chart) {
        super(context, R.layout.round_custom_marker);
        this.chart = chart;
    }

    @Override
    public void refreshContent(Entry viewPortHandler, Highlight highlight) {
        super.refreshContent(viewPortHandler, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Half the width negated shifts the marker left to centre it, and the full height negated
        // lifts its bottom edge onto the point; for example, a 100×40 view gets the offset (−50,
        // −40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
