/*
 * Formats pie-slice percentages but returns an empty label for small slices, so crowded charts
 * leave tiny slices unlabelled.
 */
package app.ui;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

public class PercentValueFormatter extends PercentFormatter {
    int entryCount;
    public PercentValueFormatter(PieChart chart,int entryCount) {
        super(chart);
        this.entryCount = entryCount;
    }

    @Override
    public String getFormattedValue(float value) {
        // Values below 9 are blanked, or below 12 once there are more than nine entries; for
        // example, 10.0 is labelled in an 8-entry chart but hidden in a 10-entry chart.
        float inset = 9;
        if (entryCount>9) {
            inset = 12;
        }
        if(value < ( inset)) {
            return "";
        } else {
            return mFormat.format(value)+" %";
        }
    }

    @Override
    public String getPieLabel(float value, PieEntry e) {
        return super.getPieLabel(value, e);
    }
}
