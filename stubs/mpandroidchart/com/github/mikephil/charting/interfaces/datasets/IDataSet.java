// Stand-in for MPAndroidChart's IDataSet: what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A data set's entries, colours and axis.
 */
public interface IDataSet<T extends Entry> {

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    int getEntryCount();

    T getEntryForIndex(int index);

    boolean addEntry(T e);

    void clear();
}
