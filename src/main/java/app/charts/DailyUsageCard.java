/*
 * Builds one card that shows a day's usage as a bar chart and a grid of hourly cells, and opens
 * HourlyUsageActivity for that day when the card, a grid cell or the more row is tapped. addCard
 * must run before bindUsage: it inflates the layout, finds the chart, grid and text views and
 * creates the HourlyUsageBuilder that bindUsage relies on. bindUsage turns the session list into
 * hourly buckets twice, once in the given order for the chart and once reversed for the grid. The
 * inner adapter draws the grid's cells.
 */
package app.charts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.HourlyUsageActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.WholeDayHourlyUsage;
import com.github.mikephil.charting.charts.BarChart;

import app.db.InstalledAppsHelper;

import app.blocking.HourlyUsageBuilder;

import app.cards.UsageChartBinder;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.DateFormats;
import app.util.ViewUtils;

public class DailyUsageCard {
    BarChart chart;
    GridView hourlyGrid;
    Context context;
    /**
     * Holds the day key: it is sent as HourlyUsageActivity.EXTRA_DAY and is compared with today's
     * dayFormat string to set isToday.
     */
    String appPackage;
    HourlyUsageBuilder usageHelper;
    InstalledAppsHelper callback;
    /**
     * True only when appPackage equals today's date formatted by DateFormats.dayFormat; the grid
     * adapter uses it to decide whether to mark the current hour.
     */
    boolean isToday;
    UsageChartBinder chartBuilder;
    TextView noUsageText;

    public DailyUsageCard(Context context, String appPackage, InstalledAppsHelper callback) {
        this.appPackage = appPackage;
        this.context = context;
        this.callback = callback;
    }


    /**
     * Creates a fresh UsageChartBinder on every call and lets it fill the chart from the hourly
     * list.
     */
    private void showHourlyChart(List<AppSelectionState> hourlyUsageList) {
        chartBuilder = new UsageChartBinder(context, appPackage);
        chartBuilder.bind(hourlyUsageList, chart);
    }

    /**
     * Binds the day's usage chart and hourly grid rows to aggregated app session data.
     */
    public void bindUsage(long totalUsage, List<AppSession> sessions) {
        // The chart is built from the sessions in the order the caller passed them, so this must
        // happen before the in-place reverse below.
        WholeDayHourlyUsage hourlyUsage = usageHelper.buildUsage(sessions, true);
        // totalUsage is in seconds and toMinutes truncates, so the chart shows only from 180
        // seconds up: 179 s gives 2 minutes and hides it, while 180 s gives 3 and shows it.
        if (TimeUnit.SECONDS.toMinutes(totalUsage) > 2)
            showHourlyChart(hourlyUsage.getHourlySessionUsageList());
        else
            chart.setVisibility(View.GONE);

        // Reverses the caller's list in place, so the caller sees it reversed afterwards; the
        // second build, which feeds the grid, works from the sessions in reverse order.
        Collections.reverse(sessions);
        WholeDayHourlyUsage hourlyUsageRev = usageHelper.buildUsage(sessions, true);

        // The idle-hours count comes from the forward build, and the text is assembled from string
        // resources as label, colon, space, count, space, hours.
        noUsageText.setText(context.getString(R.string.no_activity) + context.getString(R.string.colon) + context.getString(R.string.space)
                + hourlyUsage.getHoursNoUsage() + context.getString(R.string.space) + context.getString(R.string.hours));
        HourlyUsageAdapter hourlyUsageAdapter =
                new HourlyUsageAdapter(hourlyUsageRev.getHourlySessionUsageList(), context, isToday);

        hourlyGrid.setAdapter(hourlyUsageAdapter);
    }

    /**
     * Adds a daily usage card with tap handlers that open hourly usage details.
     */
    public void addCard(LinearLayout containingLayout) {
        // Inflated with a null parent, so the layout's root params are not applied; explicit
        // MATCH_PARENT params with a top margin are set before the card is added.
        LinearLayout cardContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.daily_hours_usage_card, null);

        isToday = appPackage
                .equals(DateFormats.dayFormat.format(new Date()));

        chart = cardContainer.findViewById(R.id.chart);
        hourlyGrid = cardContainer.findViewById(R.id.gridView);
        noUsageText = cardContainer.findViewById(R.id.noUsageTv);

        usageHelper = new HourlyUsageBuilder(context);
        // The card, any grid cell and the more row all start the same activity with the same day
        // extra; the grid position is not used.
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HourlyUsageActivity.class);
                intent.putExtra(HourlyUsageActivity.EXTRA_DAY, appPackage);
                context.startActivity(intent);
            }
        });

        hourlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HourlyUsageActivity.class);
                intent.putExtra(HourlyUsageActivity.EXTRA_DAY, appPackage);
                context.startActivity(intent);
            }
        });

        LinearLayout moreLl = cardContainer.findViewById(R.id.moreLl);
        moreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HourlyUsageActivity.class);
                intent.putExtra(HourlyUsageActivity.EXTRA_DAY, appPackage);
                context.startActivity(intent);
            }
        });


        // getDimension returns pixels as a float and the cast truncates, e.g. 16.5 px becomes 16.
        int margin = (int) context.getResources().getDimension(R.dimen.top_margin_block_card);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, margin, 0, 0);
        cardContainer.setLayoutParams(params);

        containingLayout.addView(cardContainer);

    }

    /**
     * Draws one cell per AppSelectionState, labels it with the hour taken from getId and tints it
     * by its limit in minutes.
     */
    public class HourlyUsageAdapter extends BaseAdapter {
        Context context;
        List<AppSelectionState> items;
        LayoutInflater inflater;
        boolean showCurrentHour;

        public HourlyUsageAdapter(List<AppSelectionState> items,
                                  Context context, boolean showCurrentHour) {
            this.context = context;
            this.items = items;
            this.showCurrentHour = showCurrentHour;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            View convertView = inflater.inflate(R.layout.hourly_usage_cell, container, false);

            AppSelectionState hourlyUsage = (AppSelectionState) getItem(position);
            RelativeLayout parentLl = convertView.findViewById(R.id.parentLl);

            TextView time = convertView.findViewById(R.id.hourTimeTv);


            // Starts from the current date and time and overwrites only hour and minute, so getId
            // must be an hour of day; e.g. getId 14 gives 14:00 today, which hourFormat then
            // formats.
            Calendar dateTime = Calendar.getInstance();
            dateTime.set(Calendar.HOUR_OF_DAY, hourlyUsage.getId());
            dateTime.set(Calendar.MINUTE, 0);
            time.setText(DateFormats.hourFormat.format(dateTime.getTime()));

            // Only on today's card does the cell whose hour equals the current hour get the
            // animated active marker.
            if (showCurrentHour &&
                    dateTime.get(Calendar.HOUR_OF_DAY) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {

                FrameLayout frame = convertView.findViewById(R.id.iconActiveFL);
                frame.setVisibility(View.VISIBLE);

                ImageView imgAnim1 = convertView.findViewById(R.id.imgAnim1);
                ImageView imgAnim2 = convertView.findViewById(R.id.imgAnim2);

                ViewUtils.startImageAnimations(context, imgAnim1, imgAnim2);
            }

            // Limit seconds are truncated to whole minutes before the background is chosen, e.g.
            // 1830 s becomes 30 minutes.
            int blockTime = hourlyUsage.getLimitSeconds();
            int blockTimeMinutes = (int) TimeUnit.SECONDS.toMinutes(blockTime);

            HourlyUsageBuilder.setProgressBackground(context, blockTimeMinutes, parentLl);

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

}
