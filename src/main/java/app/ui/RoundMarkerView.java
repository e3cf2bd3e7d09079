package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import c6.ChartOffset;

import com.app.floatingapptimer.com.R;

import t5.BaseMarkerView;

import u5.ViewPortHandler;

import v5.ChartView;

import w5.Highlight;

@SuppressLint("ViewConstructor")
public class RoundMarkerView extends BaseMarkerView {

    private final ChartView chart;

    public RoundMarkerView(Context context, ChartView chart) {
        super(context, R.layout.round_custom_marker);
        this.chart = chart;
    }

    @Override
    public void updateContent(ViewPortHandler viewPortHandler, Highlight highlight) {
        super.updateContent(viewPortHandler, highlight);
    }

    @Override
    public ChartOffset getOffset() {
        // Shifts the marker left by half its width and up by its full height; integer division
        // rounds toward zero, so width 41 gives -20.
        return new ChartOffset(-(getWidth() / 2), -getHeight());
    }

}
