// Stand-in for MPAndroidChart's ChartData: the data sets of a chart and how their values are
// labelled.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Keeps the data sets it is given and the value label settings.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;
    protected ValueFormatter mValueFormatter;
    protected int mValueTextColor;
    protected float mValueTextSize;
    protected Typeface mValueTypeface;

    public ChartData(List<T> dataSets) {
        this.mDataSets = dataSets;
    }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void setValueFormatter(ValueFormatter f) {
        this.mValueFormatter = f;
    }

    public void setValueTextColor(int color) {
        this.mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.mValueTextSize = size;
    }

    public void setValueTypeface(Typeface tf) {
        this.mValueTypeface = tf;
    }
}
