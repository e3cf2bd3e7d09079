package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.app.floatingapptimer.com.stats.StatsTimelineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.db.AppTimerDbHelper;
import app.util.DateFormats;

/**
 * The stats tab of the home screen: the days of this week and last week with their totals,
 * the most used apps, the month total, the worst and the average day; the average opens the
 * timeline of daily averages, the worst day its report. Also the home pages' date range. The
 * phone is in a locale whose weeks start on Monday.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class StatsTest {
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;

    @Rule
    public final AppHost host = DailyUsageTest.phone();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statsTabShowsWeeksTopAppsWorstAndAverageDay() {
        host.useApp(VIDEO, host.at(3, 20, 0), host.at(3, 22, 0));
        host.useApp(VIDEO, host.at(1, 20, 0), host.at(1, 20, 50));
        host.useApp(CHAT, host.at(1, 21, 0), host.at(1, 21, 30));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 10));
        host.launchGate();
        ReadingsListActivity home = host.home();
        host.click(home, "Stats");

        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(sinceMonday >= 3 ? "4h 0s " : sinceMonday >= 1 ? "2h 0s " : "40m 0s ",
                text(home, R.id.totalTimeThisWeekTv));
        int[] dayTotals = {R.id.allAppsThisMonday, R.id.allAppsThisTuesday, R.id.allAppsThisWednesday,
                R.id.allAppsThisThursday, R.id.allAppsThisFriday, R.id.allAppsThisSaturday, R.id.allAppsThisSunday};
        assertEquals("40m 0s ", text(home, dayTotals[sinceMonday]));
        assertEquals("Video\n3h 20m 0s \n", AppHost.texts(home.findViewById(R.id.firstPlaceRow)));
        assertEquals("Chat\n40m 0s \n", AppHost.texts(home.findViewById(R.id.secondPlaceRow)));
        assertEquals("2h 0s ", text(home, R.id.worstDayTv));
        assertEquals("1h 20m 0s ", text(home, R.id.averageDayTv));

        host.click(home, "<");
        assertEquals("All apps, last week", text(home, R.id.allAppsWeekTitle));
        assertEquals(sinceMonday >= 3 ? "0s " : sinceMonday >= 1 ? "2h 0s " : "3h 20m 0s ",
                text(home, R.id.totalTimeThisWeekTv));

        host.click(home, "Average day");
        Activity timeline = host.follow();
        assertTrue(timeline instanceof StatsTimelineActivity);
        View newest = ((ListView) timeline.findViewById(R.id.timelineListView)).getChildAt(0);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(host.at(0, 12, 0))
                + "\n1h 20m 0s \nImprovement\n", AppHost.texts(newest));

        host.click(home, "Worst day");
        Activity worst = host.follow();
        assertTrue(worst instanceof CatUsageActivity);
        assertEquals(host.day(3), worst.getIntent().getStringExtra(CatUsageActivity.dateKey));
        assertTrue(AppHost.texts(worst).contains("Video\n2h 0s \n"));
    }

    /** On the first day, a day under the app's limit earns one star, however often the stats are shown. */
    @Test
    public void firstDayStarsDoNotGrowEachTimeTheStatsAreShown() {
        TimeSaving.updateTimeSaving(host.db(), new TimeSaving(VIDEO, 3600));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        ReadingsListActivity home = host.home();
        host.click(home, "Stats");
        assertEquals("x1", text(home, R.id.starsNumberTv));

        home = host.home();
        host.click(home, "Stats");
        assertEquals("x1", text(home, R.id.starsNumberTv));
    }

    /**
     * Where the locale starts weeks on Sunday, the app's week still runs Monday to Sunday: the
     * daily page's "This week" report and the stats tab's Sunday leave last week's Sunday out.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void weeksRunMondayToSundayWhereTheLocaleStartsThemOnSunday() {
        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        host.useApp(VIDEO, host.at(sinceMonday + 1, 20, 0), host.at(sinceMonday + 1, 22, 0));
        host.useApp(CHAT, host.at(0, 9, 0), host.at(0, 9, 30));
        host.launchGate();
        ReadingsListActivity home = host.home();

        host.click(home, "This week");
        Activity report = host.follow();
        assertEquals(DateFormats.rangeFormat.format(host.at(sinceMonday, 12, 0)),
                report.getIntent().getStringExtra(CatUsageActivity.startDateKey));
        assertEquals(DateFormats.rangeFormat.format(host.at(sinceMonday - 6, 12, 0)),
                report.getIntent().getStringExtra(CatUsageActivity.endDateKey));

        host.click(home, "Stats");
        assertEquals(sinceMonday == 6 ? "30m 0s " : "0s ", text(home, R.id.allAppsThisSunday));
        assertEquals("30m 0s ", text(home, R.id.totalTimeThisWeekTv));
    }

    /** The home pages run from the first day with data through today, both included. */
    @Test
    public void dateRangeRunsFromTheFirstDayThroughToday() {
        AppTimerDbHelper db = AppTimerDbHelper.getInstance(host.app);
        assertEquals(List.of(host.day(0)), db.getDateRange());
        AppTimerDbHelper.saveFirstDayWithDate(db.getWritableDatabase(), host.day(3));
        AppTimerDbHelper.saveFirstDayWithDate(db.getWritableDatabase(), host.day(2));
        assertEquals(List.of(host.day(2), host.day(1), host.day(0)), db.getDateRange());
        assertEquals(host.day(2), db.getFirstDay());
        assertEquals(DateFormats.today(), db.getInitialDate());
    }
}
