/*
 * Adds up today's per-app usage by category and draws the totals as a pie chart. setChart must be
 * called before setApps, because setApps aggregates at once through drawUsageCategories2, which
 * hides the chart when no app maps to a category and otherwise sorts the totals and hands them to
 * setupPieChart. setupPieChart keeps the slices in categoryList in drawn order, so highlightSlice
 * and clearHighlight can address a slice by list position.
 */
package app.cards;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.CatTotalTime;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ads.AdManager;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.ui.PercentValueFormatter;
import app.util.Logger;
import app.util.TimeFormatter;

/* This class draws the data for the App usage in the form of a pie chart. */
public class UsagePieChartCard {
    /**
     * Slice entries in the order they are drawn; null until the chart has been built once, and the
     * index used by highlightSlice.
     */
    ArrayList<PieEntry> categoryList;
    List<InstalledAppData> appUsageList;
    PieChart pieChart;
    Context context;
    String dateKey;
    AdManager presenter;

    public UsagePieChartCard(Context context, String dateKey, AdManager presenter) {
        this.context = context;
        this.dateKey = dateKey;
        this.presenter = presenter;
    }

    // Add up the time used of each category for today.
    private void drawUsageCategories2() {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();

        HashMap<String, CatTotalTime> totalUsageMap = new HashMap<>();
        HashMap<String, String> unusedMap = new HashMap<>();
        HashMap<String, Integer> packageCategoryIds = AppCategory.getPackageCategoryIds(db);
        HashMap<String, String> unusedMap2 = new HashMap<>();

        HashMap<Integer, AppCategory> categoriesById = AppCategory.getCategoriesById(db);

        for (int i = 0; i < appUsageList.size(); i++) {
            Logger.info("drawUsageCategories(), package: " + appUsageList.get(i).getAppPackage());
            // An app is skipped when its package is null, when there is no mapping table, or when
            // its package has no category id.
            if (appUsageList.get(i).getAppPackage() == null) {
                continue;
            }
            if (packageCategoryIds == null) {
                continue; // no DB data
            }
            if (packageCategoryIds.get(appUsageList.get(i).getAppPackage()) == null) {
                continue; // not in DB
            }
            AppCategory cat = categoriesById.get(packageCategoryIds.get(appUsageList.get(i).getAppPackage()));

            String categoryName = cat.getName();

            long usageTimeInSeconds = appUsageList.get(i).getSecondsToday();

            // The first app of a category creates its total and later apps add to it; apps of 600
            // and 300 seconds give 900 seconds, and the compact text is rebuilt after each
            // addition.
            if (totalUsageMap.get(categoryName) == null) {
                totalUsageMap.put(categoryName, new CatTotalTime(categoryName, cat.getColour()));
            }
            totalUsageMap.get(categoryName).usageTimeSec += usageTimeInSeconds;
            totalUsageMap.get(categoryName).timeText = TimeFormatter.formatSecondsCompact
                    (totalUsageMap.get(categoryName).usageTimeSec);
        }

        Collection<CatTotalTime> totals = totalUsageMap.values();

        List<CatTotalTime> categoryTotals = new ArrayList<>(totals);
        if (categoryTotals.size() == 0) {
            pieChart.setVisibility(View.GONE);
        } else {
            pieChart.setVisibility(View.VISIBLE);
            // Uses CatTotalTime's own ordering, which decides the slice and legend order.
            Collections.sort(categoryTotals);
            setupPieChart(categoryTotals);
        }
    }

    private void setupPieChart(List<CatTotalTime> usageList) {
        categoryList = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < usageList.size(); i++) {
            CatTotalTime total = usageList.get(i);
            // Slices hold raw seconds; setUsePercentValues below makes the chart show each one as
            // a share of the total.
            categoryList.add(new PieEntry((float) total.usageTimeSec, total.cat));
            int colorId = total.colorId;
            int color = Color.parseColor("#E53935");
            try {
                // The colour id names a string resource; if its text is not a colour, parseColor
                // throws and the fallback colour set above is kept.
                color = Color.parseColor(context.getString(colorId));
            } catch (IllegalArgumentException e) {
                // keep the default colour
            }
            colors.add(color);
        }

        PieDataSet dataSet = new PieDataSet(categoryList, "");
        dataSet.setDrawIcons(false);

        dataSet.setColors(colors);

        PieData data =
                new PieData(dataSet);
        // The formatter gets the chart and the slice count.
        data.setValueFormatter(new PercentValueFormatter(pieChart, categoryList.size()));
        data.setValueTextColor(ContextCompat.getColor(context, R.color.day_night_black));
        data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        data.setValueTextSize(12f);

        pieChart.getDescription().setEnabled(false);
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        pieChart.setUsePercentValues(true);

        pieChart.setDrawEntryLabels(false);

        pieChart.setHoleColor(ContextCompat.getColor(context, R.color.day_night_white));

        pieChart.setEntryLabelColor(Color.RED);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setTextColor(ContextCompat.getColor(context, R.color.day_night_black));

        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        // The negative Y offset and the X offset move the vertical legend on the right beside the
        // pie.
        l.setYOffset(-50f);
        l.setTextSize(12f);
        l.setXOffset(20f);

        pieChart.setData(data);
        pieChart.invalidate();
    }

    public void setApps(List<InstalledAppData> appUsageList) {
        this.appUsageList = appUsageList;
        drawUsageCategories2();
    }

    public void highlightSlice(int position) {
        // Any earlier highlight is cleared first; the slice is then highlighted in data set 0, the
        // only set, and position must be within categoryList.
        pieChart.highlightValues(null);
        BaseEntry entry = categoryList.get(position);
        pieChart.highlightValue(position, entry.getY(), 0);
    }

    public void setChart(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    public void clearHighlight() {
        pieChart.highlightValues(null);
    }
}
