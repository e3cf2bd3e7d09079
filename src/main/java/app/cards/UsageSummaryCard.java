/*
 * Builds today's usage-trend tile, comparing each app's average daily minutes over the last four
 * days with the four days before. addToLayout uses the user's saved comma-separated package list
 * when one exists; otherwise hasTrendingApps scans recently recorded apps for social or video
 * packages not listed as good and fills two rows. showAppRow computes both averages and fills row
 * A or B with the icon, the current average and an up or down arrow. Tapping the tile opens the
 * suggestions sheet.
 */
package app.cards;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppAverage;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;

import app.binding.AvgUpdateTileBinding;
import app.blocking.AppBottomSheets;
import app.blocking.AppPreferences;
import app.blocking.LayoutParamsHelper;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A card that displays the usage trend of up to two apps, comparing their recent average
 * usage with the period before.
 */
public class UsageSummaryCard {
    /**
     * Created in addToLayout; showAppRow writes into it, so it must exist before any row is
     * filled.
     */
    AvgUpdateTileBinding binding;
    String dateKey;
    View cardView;
    Context context;

    public UsageSummaryCard(Context context, String dateKey) {
        this.context = context;
        this.dateKey = dateKey;
    }

    /**
     * Populate a row of the card with an app's total trend.
     */
    private boolean showAppRow(InstalledApp app, int row) {
        // The two windows share a boundary at four days ago: with today as the 10th, the 6th to
        // the 10th is compared with the 2nd to the 6th.
        LocalDate todayDate = LocalDate.now();
        AppAverage averageCurrentWeek = InstalledAppData.getAverageForTimeRange(context, app.getAppPackage(),
                DateFormats.localDateFormat.format(todayDate.minusDays(4)), DateFormats.localDateFormat
                        .format(todayDate));
        AppAverage averageLastWeek = InstalledAppData.getAverageForTimeRange(context, app.getAppPackage(),
                DateFormats.localDateFormat.format(todayDate.minusDays(8)), DateFormats.localDateFormat
                        .format(todayDate.minusDays(4)));
        // If either average is under 2 minutes the row is left untouched and false is returned.
        if (averageCurrentWeek.getAverageMinutes() < 2 || averageLastWeek.getAverageMinutes() < 2) {
            return false;
        }
        // Row 1 fills appA and any other value fills appB, so the trending path, counting from 0,
        // fills B first and then A.
        if (row == 1) {
            binding.appA.appIcon.setImageDrawable(app.getAppIcon());
            binding.appA.avgWhite.setVisibility(View.GONE);
            binding.appA.avg.setVisibility(View.VISIBLE);
            binding.appA.avg.setText(TimeFormatter.formatHoursMinutesCompact
                    (averageCurrentWeek.getAverageMinutes()));
            // A lower current average shows the green down arrow; an equal or higher one shows the
            // red up arrow, so 30 against 45 minutes points down.
            if (averageCurrentWeek.getAverageMinutes() < averageLastWeek.getAverageMinutes()) {
                binding.appA.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context
                        .getResources().getDrawable(R.drawable.baseline_arrow_drop_down_24_green), null);
            } else {
                binding.appA.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context
                        .getResources().getDrawable(R.drawable.baseline_arrow_drop_up_24_red), null);
            }
        } else {
            binding.appB.appIcon.setImageDrawable(app.getAppIcon());
            binding.appB.avgWhite.setVisibility(View.GONE);
            binding.appB.avg.setVisibility(View.VISIBLE);
            binding.appB.avg.setText(TimeFormatter.formatHoursMinutesCompact
                    (averageCurrentWeek.getAverageMinutes()));
            if (averageCurrentWeek.getAverageMinutes() < averageLastWeek.getAverageMinutes()) {
                binding.appB.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context
                        .getResources().getDrawable(R.drawable.baseline_arrow_drop_down_24_green), null);
            } else {
                binding.appB.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context
                        .getResources().getDrawable(R.drawable.baseline_arrow_drop_up_24_red), null);
            }
        }

        return true;
    }

    /**
     * Open the suggestions sheet.
     */
    private void openUsageStats(View view) {
        new AppBottomSheets(context).showSuggestions();
    }

    private boolean hasTrendingApps() {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        List<InstalledApp> installedApps = InstalledAppData.getLastRecordedApps(db, 80, InstalledAppsHelper.getInstance(context));

        List<String> appsVideosCats = AppCategory.getSocialVideoPackages(AppTimerDbHelper.getInstance(context)
                .getReadableDatabase(), context);
        List<String> goodApps = InstalledAppData.getGoodApps(AppTimerDbHelper.getInstance(context).getReadableDatabase());

        int numRows = 0;
        // With no recorded apps or no social and video packages there is nothing to compare, and
        // no card is added.
        if (installedApps.size() == 0) {
            return false;
        }
        if (appsVideosCats.size() == 0) {
            return false;
        }

        // Apps are checked in the order returned; a row counts only when showAppRow accepted it.
        for (int i = 0; i < installedApps.size(); i++) {
            if (goodApps.contains(installedApps.get(i).getAppPackage())) {
                continue;
            }
            // Default presented apps: social media and video apps
            if (appsVideosCats.contains(installedApps.get(i).getAppPackage())) {
                boolean hasAdded = showAppRow(installedApps.get(i), numRows);
                if (hasAdded) {
                    numRows++;
                }
            }
            if (numRows == 2) {
                return true;
            }
        }

        // With fewer than two accepted rows the card is not added, even if one row was filled.
        return false;
    }

    /**
     * Adds the card on today's date, filled with the user's selected apps or, if none were
     * selected, with trending social media and video apps.
     */
    public void addToLayout(LinearLayout usageReadingsContainer) {
        if (!dateKey.equals(DateFormats.dateKeyFormat.format(new Date()))) {
            return;
        }
        binding = AvgUpdateTileBinding.inflate(LayoutInflater.from(context));

        String selectedApps = AppPreferences.getStringPref(AppPreferences.avgChangeSelectedAppsKey, context);
        // An empty preference means the user chose nothing, so trending apps are used;
        // "all_removed" means the user turned the card off.
        if (selectedApps.equals("")) {
            if (!hasTrendingApps()) {
                return;
            }
        } else {
            if (selectedApps.equals("all_removed")) {
                return;
            }
            // Rows count from 1, so the first saved package fills appA and later ones appB; the
            // tile is added even when showAppRow declines a row.
            List<String> usageTrendApps = Arrays.asList(selectedApps.split(","));
            int row = 0;
            for (String app : usageTrendApps) {
                row++;
                InstalledApp installedApp = InstalledAppsHelper.createAppData(app, context);
                showAppRow(installedApp, row);
            }
        }
        binding.getRoot().setOnClickListener(this::openUsageStats);
        LayoutParamsHelper.applyTileLayout(context, binding.getRoot());
        usageReadingsContainer.addView(binding.getRoot());
        cardView = binding.getRoot();
    }
}
