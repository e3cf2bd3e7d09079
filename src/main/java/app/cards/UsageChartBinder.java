/*
 * Draws a list of AppSelectionState items as a styled bar chart. bind stores the list and hands
 * the chart to setupChart. setupChart either hides the chart when there is no data, or configures
 * it as a static chart with rounded bars; applyChartData then builds one bar data set from
 * fillEntries. Each item becomes one bar whose height is its limit in whole minutes, and the
 * labels are hour-of-day strings built in list order.
 */
package app.cards;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.floatingapptimer.com.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.blocking.WholeNumberFormatter;
import app.charts.AppSelectionState;
import app.ui.RoundedBarChartRenderer;
import app.util.DateFormats;

public class UsageChartBinder {
    List<AppSelectionState> sessions;
    Context context;
    BarChart chart;
    String title;

    public UsageChartBinder(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * The chart is stored before the empty checks, so applyChartData can reach it. A null or empty
     * list hides the chart and leaves it unconfigured.
     */
    private void setupChart(BarChart chart)  {
        this.chart = chart;
        if (this.sessions == null) {
            chart.setVisibility(View.GONE);
            return;
        }
        if (this.sessions.size() == 0) {
            chart.setVisibility(View.GONE);
            return;
        }
        chart.setVisibility(View.VISIBLE);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.setHighlightPerTapEnabled(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        // Bars grow in over 1000 ms and are drawn by a renderer with corner radius 20.
        chart.animateY(1000);
        RoundedBarChartRenderer renderer = new RoundedBarChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        renderer.setRadius(20f);
        chart.setRenderer(renderer);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps the axis stepping by whole units, one per label index.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.day_night_black));
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(5f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(5f);
        rightAxis.setAxisMinimum(0f);
        Legend l = chart.getLegend();
        l.setEnabled(false);

        applyChartData();
    }
    /**
     * Needs both chart and sessions to be set, which setupChart ensures before it calls this.
     */
    private void applyChartData() {
        // fill up chart
        ArrayList<BarEntry> yValues = new ArrayList<>();
        ArrayList<String> labelsInOrder = new ArrayList<>();
        fillEntries(yValues, labelsInOrder);

        XAxis xAxis = chart.getXAxis();
        // IndexAxisValueFormatter labels x position k with labelsInOrder.get(k), while fillEntries
        // places each bar at getId(). A bar with id 3 gets the fourth label whatever its list
        // position, and an id past the last label gets an empty one.
        IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(labelsInOrder);
        xAxis.setValueFormatter(xAxisFormatter);

        BarDataSet instantUsageBarSet;
        instantUsageBarSet = new BarDataSet(yValues, "");
        instantUsageBarSet.setColor(context.getResources().getColor(R.color.dark_blue));
        ArrayList<IBarDataSet> bars = new ArrayList<>();
        bars.add(instantUsageBarSet);

        BarData data = new BarData(bars);

        data.setValueFormatter(new WholeNumberFormatter());
        data.setValueTextSize(10f);
        // Width 0.6 is in x-axis units, leaving 0.4 of each step as a gap between bars.
        data.setBarWidth(0.6f);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.day_night_black));
        chart.setData(data);
    }
    /**
     * The y value is the limit converted to whole minutes, truncated: 150 seconds gives 2. Label i
     * is hour i of today, formatted with hourFormat. Calendar is lenient by default, so from the
     * 25th item the hour rolls into the next day: counter 24 formats as hour 0.
     */
    public void fillEntries(ArrayList<BarEntry> yValues, ArrayList<String> labelsInOrder) {
        Calendar calendar = Calendar.getInstance();
        int counter = 0;

        for (int i = 0; i < this.sessions.size(); i++) {
            AppSelectionState appSelectionState = this.sessions.get(i);
            yValues.add(new BarEntry(appSelectionState.getId(), TimeUnit.SECONDS.toMinutes(appSelectionState.getLimitSeconds())));

            calendar.set(Calendar.HOUR_OF_DAY, counter);
            calendar.set(Calendar.MINUTE, 0);
            labelsInOrder.add(DateFormats.hourFormat.format(calendar.getTime()));
            counter++;
        }
    }

    /**
     * Replaces the stored list on each call, so one binder can be bound again to new data or
     * another chart.
     */
    public void bind(List<AppSelectionState> sessions, BarChart barChart) {
        this.sessions = sessions;
        setupChart(barChart);
    }
}
