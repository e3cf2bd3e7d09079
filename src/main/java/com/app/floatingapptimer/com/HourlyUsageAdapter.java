package com.app.floatingapptimer.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.blocking.HourlyUsageBuilder;
import app.charts.AppSelectionState;
import app.util.DateFormats;

/**
 * The hour rows of HourlyUsageActivity, one day after another, newest first. Each row shows the
 * hour and a bar coloured by the minutes used in it, like the hourly grid of DailyUsageCard; the
 * first row of a day is headed by the date and its hours without any use.
 */
public class HourlyUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<AppSelectionState> rows = new ArrayList<>();
    /**
     * The day key of each row, in step with rows.
     */
    List<String> rowDates = new ArrayList<>();
    Map<String, Integer> hoursWithoutUsageByDate;
    Context context;
    int pendingStart;

    /**
     * The first day's rows; its date is the one key of hoursWithoutUsageByDate.
     */
    public HourlyUsageAdapter(List<AppSelectionState> rows, Map<String, Integer> hoursWithoutUsageByDate,
                              HourlyUsageListener listener, Context context) {
        this.hoursWithoutUsageByDate = hoursWithoutUsageByDate;
        this.context = context;
        String firstDate = hoursWithoutUsageByDate.isEmpty() ? null : hoursWithoutUsageByDate.keySet().iterator().next();
        this.rows.addAll(rows);
        for (int i = 0; i < rows.size(); i++) {
            rowDates.add(firstDate);
        }
        pendingStart = this.rows.size();
    }

    /**
     * Appends a day's rows; setHourUsage then names their day.
     */
    public void addUsages(List<AppSelectionState> dayRows) {
        pendingStart = rows.size();
        rows.addAll(dayRows);
        for (int i = 0; i < dayRows.size(); i++) {
            rowDates.add(null);
        }
    }

    /**
     * Records the hours without use of the day just appended, and dates its rows.
     */
    public void setHourUsage(String dateKey, int hoursWithoutUsage) {
        hoursWithoutUsageByDate.put(dateKey, hoursWithoutUsage);
        for (int i = pendingStart; i < rowDates.size(); i++) {
            rowDates.set(i, dateKey);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView header = new TextView(parent.getContext());
        rowLayout.addView(header);
        rowLayout.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hourly_usage_cell, rowLayout, false));
        return new HourViewHolder(rowLayout, header);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourViewHolder hourHolder = (HourViewHolder) holder;
        AppSelectionState hourlyUsage = rows.get(position);
        String date = rowDates.get(position);

        boolean firstOfDay = position == 0 || (date != null && !date.equals(rowDates.get(position - 1)));
        if (firstOfDay && date != null) {
            Integer hoursWithoutUsage = hoursWithoutUsageByDate.get(date);
            hourHolder.header.setText(DateFormats.formatDate(date, true, context)
                    + context.getString(R.string.space) + context.getString(R.string.no_activity)
                    + context.getString(R.string.colon) + context.getString(R.string.space)
                    + (hoursWithoutUsage != null ? hoursWithoutUsage : 0)
                    + context.getString(R.string.space) + context.getString(R.string.hours));
            hourHolder.header.setVisibility(View.VISIBLE);
        } else {
            hourHolder.header.setVisibility(View.GONE);
        }

        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.HOUR_OF_DAY, hourlyUsage.getId());
        hourHolder.time.setText(DateFormats.hourFormat.format(hour.getTime()) + ":00");
        int minutes = (int) TimeUnit.SECONDS.toMinutes(hourlyUsage.getLimitSeconds());
        HourlyUsageBuilder.setProgressBackground(context, minutes, hourHolder.bar);
    }

    static class HourViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        RelativeLayout bar;
        TextView time;

        HourViewHolder(View itemView, TextView header) {
            super(itemView);
            this.header = header;
            this.bar = itemView.findViewById(R.id.parentLl);
            this.time = itemView.findViewById(R.id.hourTimeTv);
        }
    }

    /**
     * Handed in by HourlyUsageActivity; the rows report nothing back.
     */
    public interface HourlyUsageListener {
    }
}
