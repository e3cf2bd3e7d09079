/*
 * Drives the day-sessions timeline and the hourly-usage list through AppHost, checking what each
 * screen lists after filters, day steps and scrolling. useTwoDays records five sessions over
 * yesterday and today and then runs the launch gate. Each test opens a screen from the home page,
 * acts on it, and calls host.pass so the device clock moves and the screen's pending work runs. It
 * then reads the visible rows through ends or bar. Both helpers see only the rows the RecyclerView
 * has laid out, so the assertions depend on the lists fitting on screen.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.floatingapptimer.com.progress.ProgressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.blocking.AppPreferences;
import app.util.AppConstants;
import app.util.DateFormats;

/**
 * A day's sessions, opened from a day page's sessions card, newest first, with the short,
 * 10-minute and long-session filters and day steps; usage hour by hour, opened from the hourly
 * card, with earlier days added as the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;

    @Rule
    public final AppHost host = DailyUsageTest.phone();

    /**
     * Records one session yesterday, 20:00–20:50 (50 min), and four today: 09:00–09:30 (30 min),
     * 10:00–10:05 (5 min), 10:20–10:21:30 (90 s) and 11:00–11:12 (12 min). The launch gate runs
     * only after all of them are stored.
     */
    private void useTwoDays() {
        host.useApp(VIDEO, host.at(1, 20, 0), host.at(1, 20, 50));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 5));
        // The extra 30000 ms makes this session 90 seconds long. The short-session switch drops
        // it, while the 5-minute session stays listed.
        host.useApp(CHAT, host.at(0, 10, 20), host.at(0, 10, 21) + 30000);
        host.useApp(VIDEO, host.at(0, 11, 0), host.at(0, 11, 12));
        host.launchGate();
    }

    /** The session end times the list shows, newest first. */
    private static String ends(DayTimeLineActivity timeline) {
        // Reads the end time of each attached child in layout order. An empty list gives "", and
        // trim only removes the trailing space.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < timeline.recyclerView.getChildCount(); i++) {
            out.append(((TextView) timeline.recyclerView.getChildAt(i).findViewById(R.id.endTv)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** The drawable of the bar of the first row that shows the hour. */
    private static int bar(RecyclerView hours, String hour) {
        // Returns the resource ID that the row's background drawable was inflated from, as
        // Robolectric's shadow records it. A row that is not laid out cannot be found, so the
        // helper throws rather than returning a default.
        for (int i = 0; i < hours.getChildCount(); i++) {
            View row = hours.getChildAt(i);
            if (((TextView) row.findViewById(R.id.hourTimeTv)).getText().toString().equals(hour)) {
                return shadowOf(row.findViewById(R.id.parentLl).getBackground()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no row for " + hour);
    }

    @Test
    public void sessionsOfTheDayWithTheirFilters() {
        useTwoDays();
        DayTimeLineActivity timeline = (DayTimeLineActivity) host.openFromHome("Sessions");
        assertEquals(host.day(0), timeline.getIntent().getStringExtra(DayTimeLineActivity.dateExtraKey));
        // Newest first: the 90-second session ending at 10:21 is still listed because no filter is
        // on yet.
        assertEquals("11:12 10:21 10:05 09:30", ends(timeline));

        // After a switch is clicked, pass(2) lets the list reload. The switch's state is also
        // stored in AppPreferences, as the next assertion checks.
        timeline.findViewById(R.id.ignore1minSessionsSwitch).performClick();
        host.pass(2);
        assertEquals("11:12 10:05 09:30", ends(timeline));
        assertTrue(AppPreferences.isIgnoreShortSessions(timeline));

        // The 10-minute filter adds to the short filter and drops the 5-minute session, leaving
        // the 12- and 30-minute sessions.
        timeline.findViewById(R.id.show10MinSessionsSwitch).performClick();
        host.pass(2);
        assertEquals("11:12 09:30", ends(timeline));

        // Only the 30-minute session counts as long here; the 12-minute one ending 11:12 is
        // dropped.
        host.click(timeline, "Show long sessions");
        assertEquals("09:30", ends(timeline));

        // The filters stay on across day steps, so yesterday shows its single 50-minute session.
        host.click(timeline, "Previous day");
        assertEquals(DateFormats.dateLabelFormat.format(host.at(1, 12, 0)), ((TextView) timeline.findViewById(R.id.dateTv)).getText().toString());
        assertEquals("20:50", ends(timeline));

        host.click(timeline.recyclerView, "20:50");
        Activity detail = host.follow();
        assertTrue(detail instanceof ProgressActivity);
        assertEquals(VIDEO, detail.getIntent().getStringExtra("package"));
    }

    /** Today's session in this app, of two minutes or more, is listed once under the filters. */
    @Test
    public void todaysSessionInThisAppIsListedOnce() {
        // A 5-minute session in this app's own package, recorded before the others. It must appear
        // exactly once even with the short filter on.
        host.useApp(AppConstants.packageName, host.at(0, 11, 30), host.at(0, 11, 35));
        useTwoDays();
        DayTimeLineActivity timeline = (DayTimeLineActivity) host.openFromHome("Sessions");
        timeline.findViewById(R.id.ignore1minSessionsSwitch).performClick();
        host.pass(2);
        assertEquals("11:35 11:12 10:05 09:30", ends(timeline));
    }

    @Test
    public void hourByHourWithEarlierDaysOnScroll() {
        useTwoDays();
        HourlyUsageActivity hourly = (HourlyUsageActivity) host.openFromHome("Hourly usage");
        RecyclerView hours = hourly.findViewById(R.id.recyclerView);
        String today = DateFormats.formatDate(host.day(0), true, hourly);
        // The list starts at 12:00, so today has 13 hours, 00:00 to 12:00. Three of them (09, 10,
        // 11) have use, which leaves 13 − 3 = 10 hours with no activity.
        assertTrue(AppHost.texts(hourly).startsWith("Sessions\n" + today + " No activity: 10 hours\n12:00\n11:00\n"));
        assertEquals(13, hours.getAdapter().getItemCount());
        // The bars differ by the amount of use: 09:00 had 30 min, 10:00 had 5 min + 90 s, and
        // 08:00 had none.
        assertEquals(R.drawable.time_saving_progress_grey_b_solid, bar(hours, "09:00"));
        assertEquals(R.drawable.time_saving_progress_grey_a_solid, bar(hours, "10:00"));
        assertEquals(R.drawable.time_saving_progress_green_solid, bar(hours, "08:00"));

        NestedScrollView scroll = hourly.findViewById(R.id.nestedScrollView);
        // The child's height minus the viewport's height is the largest scroll offset, so this
        // scrolls to the end and triggers loading the previous day.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        host.pass(2);
        // Yesterday adds a full 24 hours; its one active hour (20:00) leaves 23 hours with no
        // activity.
        assertEquals(13 + 24, hours.getAdapter().getItemCount());
        String yesterday = DateFormats.formatDate(host.day(1), true, hourly);
        assertTrue(AppHost.texts(hourly).contains("00:00\n" + yesterday + " No activity: 23 hours\n23:00\n"));

        host.click(hourly, "Sessions");
        Activity timeline = host.follow();
        assertTrue(timeline instanceof DayTimeLineActivity);
        assertEquals(host.day(0), timeline.getIntent().getStringExtra(DayTimeLineActivity.dateExtraKey));
    }

    /** Coming back to the hourly list after an earlier day was added shows each day once. */
    @Test
    public void comingBackToTheHourlyListKeepsEachDayOnce() {
        useTwoDays();
        HourlyUsageActivity hourly = (HourlyUsageActivity) host.openFromHome("Hourly usage");
        NestedScrollView scroll = hourly.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        host.pass(2);
        // A pause and resume stand in for coming back to the screen. Resuming must not append
        // yesterday a second time, so the count stays at 37.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(hourly);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hourly);
        host.pass(2);
        assertEquals(13 + 24, ((RecyclerView) hourly.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
