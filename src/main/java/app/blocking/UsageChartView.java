/*
 * Draws a line chart of the last daysBack days that switches between two series when the container
 * is clicked: daily phone minutes, and a stored average also divided by 60. refresh loads both
 * series, sets up the chart with the day series and registers the click handler. It must run
 * before highlightDate or any click, because the lists are null until then. Each series starts
 * with a placeholder point at (0, 0) with an empty label, so real readings begin at x = 1 and a
 * label's index equals its point's x value.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.model.Stars;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import app.ui.RoundMarkerView;

/**
 * Shows a chart of the minutes the user spent on their phone each day, or of their recorded
 * average. Clicking the container toggles between the two modes.
 */
public class UsageChartView {

    private RelativeLayout container;
    LineChart chart;
    TextView modeLabel;
    Context context;
    /**
     * A time in milliseconds; clicks before it are ignored.
     */
    long lastToggleMillis;
    boolean showingDays = true;
    int daysBack = 10;

    List<Entry> dayPoints;
    /**
     * Holds the average series built from Stars records.
     */
    List<Entry> weekPoints;

    List<String> weekLabels;
    List<String> dayLabels;
    List<String> displayedLabels;
    List<Entry> displayedPoints;

    public UsageChartView(Context context, LineChart chart, RelativeLayout container,
                          TextView modeLabel) {
        this.context = context;
        this.chart = chart;
        this.container = container;
        this.modeLabel = modeLabel;
    }

    /**
     * Animates from the series being left to the one now selected. For example, after switching
     * away from days, it runs from dayPoints to weekPoints.
     */
    private void animateData() {
        ChartAnimator chartAnimator;
        if (showingDays) {
            // Keeps displayedPoints and displayedLabels in step with the mode being shown.
            displayedPoints = new ArrayList<>(dayPoints);
            displayedLabels = new ArrayList<>(dayLabels);
            chartAnimator = new ChartAnimator(600, chart, weekPoints,
                    dayPoints);
        }
        else {
            displayedPoints = new ArrayList<>(weekPoints);
            displayedLabels = new ArrayList<>(weekLabels);
            chartAnimator = new ChartAnimator(600, chart, dayPoints,
                    weekPoints);
        }
        chartAnimator.setInterpolator(new AccelerateInterpolator());
        chartAnimator.start();
    }

    /**
     *  Load data from the Stars and day summary databases.
     */
    private void loadData() {
        List<ReadingsListAndDaySummary> reads =
                InstalledAppData.getReadingsDaysBack(context, daysBack);

        dayPoints = new ArrayList<>();
        dayLabels = new ArrayList<>();
        dayPoints.add(new Entry(0, 0));
        dayLabels.add("");
        for (int x = 0; x < reads.size(); x++) {
            long seconds = reads.get(x).getTotalAppsTodaySeconds();
            // Integer division, so 150 seconds counts as 2 minutes.
            int minutes = (int) (seconds / 60);
            dayLabels.add(reads.get(x).getDate());
            dayPoints.add(new Entry(x + 1, minutes));
        }

        // Weeks points
        List<Stars> stars = Stars.readRecordsLastDays(context, daysBack);
        weekPoints = new ArrayList<>();
        weekLabels = new ArrayList<>();
        weekPoints.add(new Entry(0, 0));
        weekLabels.add("");

        for (int x = 0; x < stars.size(); x++) {
            // The stored average is divided by 60 in the same way as the day series.
            int score = stars.get(x).getCurrentAverageForDate() / 60;
            weekPoints.add(new Entry(x + 1, score));
            weekLabels.add(stars.get(x).getStarsRecordedDate());
        }

        displayedLabels = new ArrayList<>(dayLabels);
        displayedPoints = new ArrayList<>(dayPoints);

        // The chart is hidden when there are no readings, or when there is exactly one reading
        // under 60 minutes. One day at 45 minutes hides it; one day at 90 minutes shows it.
        if (displayedPoints.size() == 1 || (displayedPoints.size() == 2 && displayedPoints.get(1).getY() < 60)) {
            container.setVisibility(View.GONE);
        }
        else {
            container.setVisibility(View.VISIBLE);
        }

        if (displayedPoints.size() >= 2) {
            // Once there is at least one real reading, the chart fills its parent. These
            // parameters are FrameLayout ones, which match a FrameLayout parent.
            chart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void setupChart() {
        chart.getDescription().setEnabled(false);
        // disable touch, dragging and scaling
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        // The marker formats highlighted values with DurationFormatter and uses the chart for its
        // bounds.
        DurationFormatter nf = new DurationFormatter();
        RoundMarkerView mv = new RoundMarkerView(context, nf);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // This becomes data set 0, which ChartAnimator later clears and refills on every frame.
        LineDataSet set1 = new LineDataSet(displayedPoints, "DataSet 1");
        set1.setDrawValues(false);
        set1.setLineWidth(2.0f);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawVerticalHighlightIndicator(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData graphData = new LineData(dataSets);
        chart.setData(graphData);

        // A one-second vertical entrance when the chart is first set up.
        chart.animateY(1000);

        // Each refresh sets a new listener, replacing the earlier one.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContainerClick();
            }
        });
    }

    private void onContainerClick() {
        // lastToggleMillis starts at 0, so the first click always passes. A toggle at time t
        // pushes it to t+500: a click at t+300 is ignored and one at t+600 is accepted.
        if (lastToggleMillis < System.currentTimeMillis()) {
            showingDays = !showingDays;
            showModeLabel();
            animateData();
            lastToggleMillis = System.currentTimeMillis() + 500;
        }
    }

    private void showModeLabel() {
        modeLabel.setAlpha(1.0f);
        modeLabel.setVisibility(View.VISIBLE);
        if (showingDays) {
            modeLabel.setText(R.string.your_day_times);
        } else {
            modeLabel.setText(context.getResources().getText(R.string.your_average_time_on_the_phone));
        }
        // Alpha is set back to 1 above, so the label reappears on every toggle; it then fades out
        // over half a second after a one-second delay.
        modeLabel.animate().alpha(0f).setDuration(500).setStartDelay(1000);
    }

    public void refresh() {
        loadData();
        setupChart();
    }

    /**
     * Matches against displayedLabels, the labels of the mode shown. A null date highlights
     * nothing, and every matching index is passed on.
     */
    public void highlightDate(String chartDate) {
        // Index x in displayedLabels is the x value of the matching point, so it is passed
        // straight to highlightValue on data set 0.
        for (int x = 0; x < displayedLabels.size(); x++) {
            String label = displayedLabels.get(x);
            if (chartDate != null && chartDate.equals(label)) {
                chart.highlightValue(x, 0);
            }
        }
    }

}
