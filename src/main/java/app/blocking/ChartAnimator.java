/*
 * Animates the first data set of a LineChart from one list of points to another over a fixed
 * duration. start records the time and runs an AnimationStep at once. Each step rebuilds the data
 * set from interpolated points and, while progress is below 1, schedules itself again about every
 * 33 ms through a Handler. The constructor copies both lists, so later changes to the caller's
 * lists do not reach the animation, although the Entry objects themselves are shared.
 */
package app.blocking;

import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartAnimator {
    private LineChart chart;
    private List<Entry> fromPoints;
    private List<Entry> toPoints;
    private int frameRate = 30;
    private long startTime;
    private Handler handler;
    private int durationMs;

    private AccelerateInterpolator interpolator;

    public ChartAnimator(int durationMs, LineChart chart, List<Entry> from, List<Entry> to) {
        this.durationMs = durationMs;
        this.chart = chart;
        this.fromPoints = new ArrayList<Entry>(from);
        this.toPoints = new ArrayList<Entry>(to);
        this.interpolator = new AccelerateInterpolator();
    }

    public void start() {
        startTime = Calendar.getInstance().getTimeInMillis();
        // A Handler created without arguments uses the calling thread's Looper, so every step runs
        // on the thread that called start.
        handler = new Handler();
        new AnimationStep().run();
    }

    private class AnimationStep implements Runnable {

        @Override
        public void run() {
            float progress = (float) (Calendar.getInstance().getTimeInMillis() - startTime) / (float) durationMs;
            // Progress is clamped to the range 0 to 1 and then eased. With the default
            // AccelerateInterpolator the curve is t squared, so at half the duration the points
            // have moved a quarter of the way.
            progress = interpolator.getInterpolation(Math.max(0, Math.min(progress, 1)));
            ILineDataSet dataSet = ((LineData) chart.getData()).getDataSetByIndex(0);
            dataSet.clear();
            for (int i = 0; i < toPoints.size(); i++) {
                // A target point with no matching source point starts at its own target and does
                // not move. For example, going from 3 points to 5, indices 3 and 4 stay fixed.
                // Source points beyond the length of the target list are dropped.
                float y1 = fromPoints.size() > i ? fromPoints.get(i).getY() : toPoints.get(i).getY();
                float x1 = fromPoints.size() > i ? fromPoints.get(i).getX() : toPoints.get(i).getX();
                float x2 = toPoints.get(i).getX();
                float y2 = toPoints.get(i).getY();
                float x = x1 + ((x2 - x1) * progress);
                float y = y1 + ((y2 - y1) * progress);
                Entry newPoint = new Entry(x, y);
                dataSet.addEntry(newPoint);
            }
            // Resetting the axis limits lets the X axis fit the new points on every frame.
            chart.getXAxis().resetAxisMaximum();
            chart.getXAxis().resetAxisMinimum();

            ((LineChart) chart).notifyDataSetChanged();
            chart.refreshDrawableState();
            chart.invalidate();

            if (chart instanceof com.github.mikephil.charting.charts.BarLineChartBase) {
                chart.setAutoScaleMinMaxEnabled(true);
            }


            // Because progress is clamped, the first step after the duration draws the exact
            // target points and does not schedule another step.
            if (progress < 1.0f)
                handler.postDelayed(this, 1000 / frameRate);
        }
    }

    /**
     * The interpolator is read on every step, so setting it during an animation changes the frames
     * that follow.
     */
    public void setInterpolator(AccelerateInterpolator accelerateInterpolator) {
        this.interpolator = accelerateInterpolator;
    }
}
