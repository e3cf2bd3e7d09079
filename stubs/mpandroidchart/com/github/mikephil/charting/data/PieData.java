// Stand-in for MPAndroidChart's PieData: the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a pie chart: a single data set.
 */
public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(single(dataSet));
    }

    private static List<IPieDataSet> single(IPieDataSet dataSet) {
        List<IPieDataSet> list = new ArrayList<>();
        list.add(dataSet);
        return list;
    }
}
