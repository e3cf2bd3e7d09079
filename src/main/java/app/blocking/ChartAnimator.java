package app.blocking;

import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import u5.j_2;

/**
 * Animates the chart's first data set from one point list to another by moving each point in a
 * straight line.
 */
public class ChartAnimator {
    private LineChart chart;
    private List<j_2> fromPoints;
    private List<j_2> toPoints;
    private int frameRate = 30;
    private long startTime;
    private Handler handler;
    private int durationMs;

    private AccelerateInterpolator interpolator;

    public ChartAnimator(int durationMs, LineChart chart, List<j_2> from, List<j_2> to) {
        this.durationMs = durationMs;
        this.chart = chart;
        // Copies the lists, so later changes to the caller's lists do not change the animation.
        this.fromPoints = new ArrayList<j_2>(from);
        this.toPoints = new ArrayList<j_2>(to);
        this.interpolator = new AccelerateInterpolator();
    }

    public void start() {
        startTime = Calendar.getInstance().getTimeInMillis();
        // The Handler is bound to the calling thread's Looper, so start() must run on a thread
        // that has one.
        handler = new Handler();
        new AnimationStep().run();
    }

    private class AnimationStep implements Runnable {

        @Override
        public void run() {
            float progress = (float) (Calendar.getInstance().getTimeInMillis() - startTime) / (float) durationMs;
            // Progress is clamped to 0..1 before easing, so frames after durationMs draw the final
            // points.
            progress = interpolator.getInterpolation(Math.max(0, Math.min(progress, 1)));
            y5.e_2 dataSet = ((u5.k_2) chart.getData()).e(0);
            dataSet.clear();
            for (int i = 0; i < toPoints.size(); i++) {
                // Points past the end of fromPoints start at their target and do not move. Points
                // that exist only in fromPoints are dropped, because the loop runs over toPoints.
                float y1 = fromPoints.size() > i ? fromPoints.get(i).c() : toPoints.get(i).c();
                float x1 = fromPoints.size() > i ? fromPoints.get(i).g() : toPoints.get(i).g();
                float x2 = toPoints.get(i).g();
                float y2 = toPoints.get(i).c();
                float x = x1 + ((x2 - x1) * progress);
                float y = y1 + ((y2 - y1) * progress);
                j_2 newPoint = new j_2(x, y);
                dataSet.D(newPoint);
            }
            chart.getXAxis().G();
            chart.getXAxis().H();

            ((LineChart) chart).z();
            chart.refreshDrawableState();
            chart.invalidate();

            if (chart instanceof com.github.mikephil.charting.charts.a_2) {
                chart.setAutoScaleMinMaxEnabled(true);
            }


            // Reposts about every 1000 / 30 = 33 ms until progress reaches 1.
            if (progress < 1.0f)
                handler.postDelayed(this, 1000 / frameRate);
        }
    }

    public void setInterpolator(AccelerateInterpolator accelerateInterpolator) {
        this.interpolator = accelerateInterpolator;
    }
}
