package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * J10: the stats tab of the home screen: the days of this week and last week with their totals,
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
    public final DailyUsageTest.Device device = new DailyUsageTest.Device();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statsTabShowsWeeksTopAppsWorstAndAverageDay() {
        AppHost host = device.host;
        host.useApp(VIDEO, device.at(3, 20, 0), device.at(3, 22, 0));
        host.useApp(VIDEO, device.at(1, 20, 0), device.at(1, 20, 50));
        host.useApp(CHAT, device.at(1, 21, 0), device.at(1, 21, 30));
        host.useApp(VIDEO, device.at(0, 9, 0), device.at(0, 9, 30));
        host.useApp(CHAT, device.at(0, 10, 0), device.at(0, 10, 10));
        device.launchGate();
        ReadingsListActivity home = device.home();
        device.click(home, "Stats");

        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(sinceMonday >= 3 ? "4h 0s " : sinceMonday >= 1 ? "2h 0s " : "40m 0s ",
                text(home, R.id.totalTimeThisWeekTv));
        int[] dayTotals = {R.id.allAppsThisMonday, R.id.allAppsThisTuesday, R.id.allAppsThisWednesday,
                R.id.allAppsThisThursday, R.id.allAppsThisFriday, R.id.allAppsThisSaturday, R.id.allAppsThisSunday};
        assertEquals("40m 0s ", text(home, dayTotals[sinceMonday]));
        assertEquals("Video\n3h 20m 0s \n", DailyUsageTest.Device.texts(home.findViewById(R.id.firstPlaceRow)));
        assertEquals("Chat\n40m 0s \n", DailyUsageTest.Device.texts(home.findViewById(R.id.secondPlaceRow)));
        assertEquals("2h 0s ", text(home, R.id.worstDayTv));
        assertEquals("1h 20m 0s ", text(home, R.id.averageDayTv));

        device.click(home, "<");
        assertEquals("All apps, last week", text(home, R.id.allAppsWeekTitle));
        assertEquals(sinceMonday >= 3 ? "0s " : sinceMonday >= 1 ? "2h 0s " : "3h 20m 0s ",
                text(home, R.id.totalTimeThisWeekTv));

        device.click(home, "Average day");
        Activity timeline = host.follow();
        assertTrue(timeline instanceof StatsTimelineActivity);
        View newest = ((ListView) timeline.findViewById(R.id.timelineListView)).getChildAt(0);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(device.at(0, 12, 0))
                + "\n1h 20m 0s \nImprovement\n", DailyUsageTest.Device.texts(newest));

        device.click(home, "Worst day");
        Activity worst = host.follow();
        assertTrue(worst instanceof CatUsageActivity);
        assertEquals(device.day(3), worst.getIntent().getStringExtra(CatUsageActivity.dateKey));
        assertTrue(AppHost.texts(worst).contains("Video\n2h 0s \n"));
    }

    /** The home pages run from the first day with data through today, both included. */
    @Test
    public void dateRangeRunsFromTheFirstDayThroughToday() {
        AppTimerDbHelper db = AppTimerDbHelper.getInstance(device.host.app);
        assertEquals(List.of(device.day(0)), db.getDateRange());
        AppTimerDbHelper.saveFirstDayWithDate(db.getWritableDatabase(), device.day(3));
        AppTimerDbHelper.saveFirstDayWithDate(db.getWritableDatabase(), device.day(2));
        assertEquals(List.of(device.day(2), device.day(1), device.day(0)), db.getDateRange());
        assertEquals(device.day(2), db.getFirstDay());
        assertEquals(DateFormats.today(), db.getInitialDate());
    }
}
