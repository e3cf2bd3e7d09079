package app.ui;

import com.github.mikephil.charting.charts.PieChart;

import u5.ChartEntry;

public class PercentValueFormatter extends v5.ValueFormatter {
    int entryCount;
    public PercentValueFormatter(PieChart chart,int entryCount) {
        super(chart);
    }

    @Override
    public String formatValue(float value) {
        float inset = 9;
        if (entryCount>9) {
            inset = 12;
        }
        // Values under the threshold (9, or 12 when entryCount exceeds 9) get no label; for
        // example, 8.5 returns an empty string.
        if(value < ( inset)) {
            return "";
        } else {
            return numberFormat.format(value)+" %";
        }
    }

    @Override
    public String formatEntry(float value, ChartEntry e) {
        return super.formatEntry(value, e);
    }
}
