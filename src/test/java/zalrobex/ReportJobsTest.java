/*
 * Runs the daily and weekly report jobs, and UsageReportNotifier directly, against usage set up
 * with host.useApp. Each posted report's RemoteViews is applied into a FrameLayout and its texts
 * joined, so a whole report is compared as one string. opensHomeWith checks that the tap intent
 * targets ReadingsListActivity with a given boolean extra. Both reports post as notification 544,
 * so a test cancels it before expecting a new post.
 */
package zalrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.evernote.android.job.Job;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import app.blocking.AppUsageHelper;
import app.blocking.NotificationHelper;
import app.blocking.UsageReportNotifier;
import app.util.DateFormats;

/**
 * The daily and weekly report jobs, scheduled by the tracking service and run as android-job
 * runs a due request; they post the day's or the week's top apps. The weekly one posts on Sundays
 * only.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    static final String CHAT = "com.example.chat";
    static final String GAME = "com.example.game";
    static final String VIDEO = "com.example.video";
    static final String MAPS = "com.example.maps";

    /**
     * Four apps so that the report, which lists three, has one to leave out.
     */
    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay")
            .installApp(CHAT, "Chat").installApp(GAME, "Game").installApp(VIDEO, "Video").installApp(MAPS, "Maps");

    /** Half an hour of chat, 20 minutes of the game, ten of video and five of maps, this morning. */
    void useAppsToday() {
        // Chat 1,800,000 ms = 30m, game 1,200,000 = 20m, video 600,000 = 10m, maps 300,000 = 5m,
        // 65 minutes in all.
        host.useApp(CHAT, host.now - 7_200_000, host.now - 5_400_000).useApp(GAME, host.now - 5_000_000, host.now - 3_800_000)
                .useApp(VIDEO, host.now - 3_000_000, host.now - 2_400_000).useApp(MAPS, host.now - 2_000_000, host.now - 1_700_000);
    }

    /** The report notification's custom view, as the notification shade shows it. */
    String shown(Notification report) {
        // apply inflates the remote layout as the shade would. The expected strings show one line
        // per text, each ending in a newline.
        View view = report.contentView.apply(host.app, new FrameLayout(host.app));
        return AppHost.texts(view);
    }

    boolean opensHomeWith(Notification report, String extra) {
        // The shadow of the PendingIntent gives back the Intent it wraps.
        Intent intent = shadowOf(report.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName().equals(ReadingsListActivity.class.getName())
                && intent.getBooleanExtra(extra, false);
    }

    @Test
    public void dailyReportJobPostsTheDaysTopAppsAndComesBackTomorrow() {
        useAppsToday();
        host.startTracking();
        // The first request's id is kept to show later that the run queued a new request rather
        // than leaving the old one.
        int scheduled = host.pending(AppTimerDailyReportJob.TITLE).iterator().next().getJobId();

        assertEquals(Job.Result.SUCCESS, host.runDue(AppTimerDailyReportJob.TITLE));
        Notification report = host.notification(544);
        // Three rows only: the fourth app's 5m is left out.
        assertEquals("Most used apps today\n30m\n20m\n10m\n", shown(report));
        assertTrue(opensHomeWith(report, NotificationHelper.dayReportIntentExtra));
        assertEquals(1, host.pending(AppTimerDailyReportJob.TITLE).size());
        // One request is pending with a different id, so the job scheduled its next run.
        assertNotEquals(scheduled, host.pending(AppTimerDailyReportJob.TITLE).iterator().next().getJobId());
    }

    @Test
    public void weekReportJobPostsTheWeekOnSundaysOnly() {
        useAppsToday();
        host.startTracking();
        host.runDue(AppTimerDailyReportJob.TITLE);
        // The daily run also posts as 544. Cancelling it means any notification found after the
        // week run comes from that run.
        host.app.getSystemService(NotificationManager.class).cancel(544);

        // The week job succeeds and reschedules itself on any day. Whether it posts depends on the
        // real day of the week, so the assertions branch on it.
        assertEquals(Job.Result.SUCCESS, host.runDue(AppTimerWeekReportJob.TITLE));
        assertEquals(1, host.pending(AppTimerWeekReportJob.TITLE).size());
        Notification report = host.notification(544);
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // 1h 5m is 30 + 20 + 10 + 5 = 65 minutes of today's use.
            assertTrue(shown(report).startsWith("Your week: 1h 5m"));
            assertTrue(opensHomeWith(report, NotificationHelper.weekReportIntentExtra));
        } else {
            assertNull(report);
        }
    }

    @Test
    public void weekReportAddsUpMondayToSundayAndIsSilentWithoutUsage() {
        UsageReportNotifier week = new UsageReportNotifier(host.app, UsageReportNotifier.weekPeriod);
        week.notifyForPeriod();
        // With no usage the week report posts nothing.
        assertNull(host.notification(544));

        // The day report still posts, with its title alone.
        new UsageReportNotifier(host.app, UsageReportNotifier.dayPeriod).notifyForPeriod();
        // The day report, unlike the week one, posts even with no usage.
        assertEquals(host.app.getString(R.string.mostly_used_apps_today) + "\n", shown(host.notification(544)));

        // Today counts; eight days ago is last week.
        useAppsToday();
        // Eight days back is always before the current Monday, since Monday is at most six days
        // ago, so this hour must not count.
        long lastWeek = host.now - 8 * 86_400_000L;
        host.useApp(GAME, lastWeek - 3_600_000, lastWeek);
        AppUsageHelper usage = AppUsageHelper.getInstance(host.app);
        // Usage is read for last week's date and for today first, so both days are on record and
        // the total shows the older one left out.
        usage.getUsageStats(host.app, "", true, DateFormats.dateFormat.format(new Date(lastWeek)), false);
        usage.getUsageStats(host.app, "", true, DateFormats.dateFormat.format(new Date(host.now)), false);
        week.notifyForPeriod();
        // Today's 65 minutes alone; counting the game's hour from last week would have given 2h
        // 5m.
        assertEquals("Your week: 1h 5m \n30m\n20m\n10m\n", shown(host.notification(544)));
    }
}
