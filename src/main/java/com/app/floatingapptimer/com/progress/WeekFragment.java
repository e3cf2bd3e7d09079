package com.app.floatingapptimer.com.progress;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import app.db.AppTimerDbHelper;
import app.util.DateFormats;

import com.app.floatingapptimer.com.model.TimeSaving;

/**
 * One page of ProgressActivity's week pager: a bar per day of one week for one app, taller for
 * more use, red on days over the app's daily limit and green otherwise. Tapping a day selects it
 * for every page and tells the date listener.
 */
public class WeekFragment extends Fragment {

    private static final String ARG_WEEK_START = "week_start";
    private static final String ARG_APP_PACKAGE = "app_package";
    private static final String ARG_HEIGHT = "height";

    /**
     * The day key selected on any page, so every page marks the same day; today at first.
     */
    static String selectedDateKey;

    String weekStart;
    String appPackage;
    int height;
    long[] daySeconds = new long[7];
    long limitSeconds;
    LinearLayout barsLayout;
    OnDateSelectedListener dateSelectedListener;
    OnWeekTotalChangedListener weekTotalChangedListener;

    /**
     * weekStartDateKey is the day key of the week's first day, height the pixels the page may use.
     */
    public static WeekFragment newInstance(String weekStartDateKey, String appPackage, int height) {
        WeekFragment fragment = new WeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WEEK_START, weekStartDateKey);
        args.putString(ARG_APP_PACKAGE, appPackage);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnWeekTotalChangedListener(OnWeekTotalChangedListener listener) {
        this.weekTotalChangedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        weekStart = getArguments().getString(ARG_WEEK_START);
        appPackage = getArguments().getString(ARG_APP_PACKAGE);
        height = getArguments().getInt(ARG_HEIGHT);
        barsLayout = new LinearLayout(requireContext());
        barsLayout.setOrientation(LinearLayout.HORIZONTAL);
        barsLayout.setGravity(Gravity.BOTTOM);
        barsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadLimit();
        reloadData();
        return barsLayout;
    }

    /**
     * Seconds the app was used over the week.
     */
    public int getWeekTotal() {
        long total = 0;
        for (long seconds : daySeconds) {
            total += seconds;
        }
        return (int) total;
    }

    /**
     * Reads the week's use again and redraws the bars, then reports the new total.
     */
    public void reloadData() {
        if (barsLayout == null) {
            return;
        }
        Calendar day = weekStartCalendar();
        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(requireContext());
        for (int i = 0; i < 7; i++) {
            daySeconds[i] = dbHelper.getAppUsageForDate(appPackage, DateFormats.dayFormat.format(day.getTime())).getSecondsToday();
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        drawBars();
        if (weekTotalChangedListener != null) {
            // Reported once the pager has settled on the page whose total is shown.
            barsLayout.post(weekTotalChangedListener::onWeekTotalChanged);
        }
    }

    /**
     * Reads the app's daily limit again and redraws the bars against it.
     */
    public void reloadLimit() {
        if (barsLayout == null) {
            return;
        }
        loadLimit();
        drawBars();
    }

    private void loadLimit() {
        limitSeconds = TimeSaving.getTimeLimitForApp(AppTimerDbHelper.getInstance(requireContext()).getReadableDatabase(), appPackage);
    }

    private Calendar weekStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateFormats.parseDayKeyOrNow(weekStart));
        return calendar;
    }

    private void drawBars() {
        barsLayout.removeAllViews();
        long max = limitSeconds;
        for (long seconds : daySeconds) {
            max = Math.max(max, seconds);
        }
        String selected = selectedDateKey != null ? selectedDateKey : DateFormats.today();
        // Room under the bars is kept for the day labels.
        int barSpace = Math.max(height - 120, 0);
        Calendar day = weekStartCalendar();
        for (int i = 0; i < 7; i++) {
            final Calendar thisDay = (Calendar) day.clone();
            final String dayKey = DateFormats.dayFormat.format(thisDay.getTime());

            LinearLayout column = new LinearLayout(requireContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            column.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            View bar = new View(requireContext());
            int barHeight = max > 0 ? (int) (barSpace * daySeconds[i] / max) : 0;
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(40, barHeight);
            bar.setLayoutParams(barParams);
            boolean overLimit = limitSeconds > 0 && daySeconds[i] > limitSeconds;
            bar.setBackgroundColor(overLimit ? Color.parseColor("#E53935") : Color.parseColor("#43A047"));
            column.addView(bar);

            TextView label = new TextView(requireContext());
            label.setText(DateFormats.getDayLabel(thisDay));
            label.setGravity(Gravity.CENTER);
            label.setTypeface(null, dayKey.equals(selected) ? Typeface.BOLD : Typeface.NORMAL);
            column.addView(label);

            column.setOnClickListener(v -> {
                selectedDateKey = dayKey;
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(thisDay);
                }
            });
            barsLayout.addView(column);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);
    }

    public interface OnWeekTotalChangedListener {
        void onWeekTotalChanged();
    }
}
