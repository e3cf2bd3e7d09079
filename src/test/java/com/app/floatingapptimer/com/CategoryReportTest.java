/*
 * Drives the category usage report and the date-range totals on the simulated phone from
 * DailyUsageTest.phone(), where Video is filed as a video app and Chat as a social app. useTwoDays
 * records two days of foreground use and runs the launch gate. The first three tests then open a
 * report from a home screen button, click rows and arrows, and read the texts shown. The last test
 * writes per-day seconds straight through InstalledAppData and sums a range of them.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.WeekMonthTotal;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.InstalledAppsHelper;
import app.util.DateFormats;

/**
 * The usage report by category for a day, a week or a month, opened from a day page, with its
 * navigation; and the date-range totals it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryReportTest {
    /**
     * The same package names that phone() installs and gives store categories, so the report can
     * group them into Video and Social.
     */
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;

    /**
     * Each test starts from a fresh host that phone() has set to noon, with usage access granted
     * and both apps installed.
     */
    @Rule
    public final AppHost host = DailyUsageTest.phone();

    /**
     * Yesterday is Video 20:00 to 21:00 and Chat 21:00 to 21:05, a total of 1h 5m. Today is Video
     * 9:00 to 9:30 and Chat 10:00 to 10:10, a total of 40m. These four uses give every figure
     * expected below.
     */
    private void useTwoDays() {
        host.useApp(VIDEO, host.at(1, 20, 0), host.at(1, 21, 0));
        host.useApp(CHAT, host.at(1, 21, 0), host.at(1, 21, 5));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 10));
        host.launchGate();
    }

    /**
     * Casts the view with the id to TextView and returns its text as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dayReportFiltersByCategoryAndSteps() {
        useTwoDays();
        Activity report = host.openFromHome("More");
        assertTrue(report instanceof CatUsageActivity);
        // Today's total: 30m of Video plus 10m of Chat.
        assertEquals("40m ", text(report, R.id.totalTimeTv));
        String screen = AppHost.texts(report);
        assertTrue(screen, screen.contains("(30m ) Video\n(10m ) Social\n"));

        // Picking the Social category leaves only Chat, with its name, one open ("x1") and its
        // time.
        host.click(report, "(10m ) Social");
        View list = report.findViewById(R.id.recyclerView);
        assertEquals("Chat\nx1\n10m 0s \n", AppHost.texts(list));

        // The date label is the display format of a time yesterday, and the total becomes 60m plus
        // 5m.
        host.click(report, "Previous day");
        assertEquals(DateFormats.displayFormat.format(host.at(1, 12, 0)), text(report, R.id.dateTv));
        assertEquals("1h 5m ", text(report, R.id.totalTimeTv));
        // The list found before the step still shows only Chat, so the Social filter stays in
        // place when the day changes.
        assertEquals("Chat\nx1\n5m 0s \n", AppHost.texts(list));

        // Tapping an app row opens its detail screen, with the package passed as the "package"
        // extra.
        host.click(report, "Chat");
        Activity detail = host.follow();
        assertTrue(detail instanceof ProgressActivity);
        assertEquals(CHAT, detail.getIntent().getStringExtra("package"));
    }

    /** An app row's time is drawn in the text colour, not left transparent. */
    @Test
    public void appTimeIsDrawnInTheTextColour() {
        useTwoDays();
        Activity report = host.openFromHome("More");
        host.click(report, "(10m ) Social");
        Spanned time = (Spanned) ((TextView) report.findViewById(R.id.recyclerView).findViewById(R.id.appTimeTv)).getText();
        assertEquals("10m 0s ", time.toString());
        // The colour is resolved through the report activity, so the day-night colour resource
        // follows the activity's theme.
        assertEquals(report.getColor(R.color.day_night_black),
                time.getSpans(0, time.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    /** The 7-day report steps a week back and forth from the window it was opened on. */
    @Test
    public void weekReportStepsFromTheWindowItShows() {
        useTwoDays();
        Activity report = host.openFromHome("7 days");
        // Both days fall within the 7-day window: 60 + 5 + 30 + 10 minutes gives 1h 45m. Video's
        // 1h 30m is listed before Chat's 15m.
        assertEquals("1h 45m ", text(report, R.id.totalTimeTv));
        assertTrue(AppHost.texts(report).contains("Video\n1h 30m 0s \nChat\n15m 0s \n"));

        host.click(report, "Previous week");
        // One week back, the label runs from 14 days ago to 7 days ago, and nothing was used in
        // that span.
        assertEquals(DateFormats.displayFormat.format(host.at(14, 12, 0)) + " ➜ "
                + DateFormats.displayFormat.format(host.at(7, 12, 0)), text(report, R.id.dateTv));
        assertEquals("0s", text(report, R.id.totalTimeTv).trim());

        host.click(report, "Next week");
        assertEquals("1h 45m ", text(report, R.id.totalTimeTv));
    }

    /** A range holds both of its end days, and sums each app over them, most used first. */
    @Test
    public void rangeTotalsIncludeBothEndDays() {
        // Video gets 100 × (daysAgo + 1) seconds: 900 eight days ago, 800 seven days ago, 400
        // three days ago and 100 today. Only the last three fall inside the 7-to-0 range, giving
        // 1300.
        for (int daysAgo : new int[]{8, 7, 3, 0}) {
            InstalledAppData.replaceAppTimeTime(VIDEO, 100 * (daysAgo + 1), host.app, host.day(daysAgo), 1, 0);
        }
        InstalledAppData.replaceAppTimeTime(CHAT, 2000, host.app, host.day(3), 1, 0);
        WeekMonthTotal week = InstalledAppData.getAppsInTimeRange(host.app,
                DateFormats.rangeFormat.format(host.at(7, 12, 0)), DateFormats.rangeFormat.format(host.at(0, 12, 0)),
                InstalledAppsHelper.getInstance(host.app));
        // Chat's 2000 seconds are more than Video's 1300, so Chat comes first and Video second.
        // The 900 seconds from outside the range count nowhere.
        assertEquals(800 + 400 + 100 + 2000, week.getTotal());
        assertEquals(CHAT, week.getAppsList().get(0).getAppPackage());
        assertEquals(1300, week.getAppsList().get(1).getSecondsToday());
        assertEquals(2, week.getAppsList().size());
    }
}
