/*
 * Tests time-saving challenges on a host fixed at noon, with usage and overlay access granted and
 * two apps installed. A challenge sets an app's target in TimeSaving, and host.useApp records
 * usage windows in milliseconds. Results come either from running the due TimeChallengesLogJob or
 * from calling TimeSavingLog.updateTimeSavingLogsReadApps directly. Each app's saving is its
 * target seconds minus the day's used seconds, so it goes below zero once use passes the target.
 * The service test calls NewService's private checkTimeChallenge by reflection and reads
 * notification 544.
 */
package com.app.floatingapptimer.com.time_saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

import app.util.DateFormats;
import zalrobex.TimeChallengesLogJob;

/**
 * Time-saving challenges. The nightly TimeChallengesLogJob logs each challenged app's day
 * (target minus usage); TimeSavingActivity lists the days with their saving; NewService tells the
 * user in a challenged app how today's time stands against the target.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSavingTest {
    static final String CHAT = "com.example.chat";
    static final String GAME = "com.example.game";

    /**
     * atNoon keeps every usage window below, at most two hours before host.now, inside today: now
     * − 7,200,000 ms is 10:00.
     */
    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay")
            .installApp(CHAT, "Chat").installApp(GAME, "Game");

    /** What the challenge sheet stores: the app and its daily time to beat. */
    void challenge(String packageName, long seconds) {
        // Calling this again for a package already challenged changes its target, as the
        // 1200-second case below does.
        TimeSaving.updateTimeSaving(host.db(), new TimeSaving(packageName, seconds));
    }

    /**
     * The current date in DateFormats.dateFormat, the key that getTimeSavingResultsForDate takes.
     */
    static String today() {
        return DateFormats.dateFormat.format(new Date());
    }

    @Test
    public void nightlyJobLogsTheDayAndTheScreenListsItsSaving() {
        challenge(CHAT, 3600);
        challenge(GAME, 600);
        // Chat runs 3,600,000 − 1,800,000 = 1,800,000 ms (30 min); the game runs 1,500,000 −
        // 600,000 = 900,000 ms (15 min).
        host.useApp(CHAT, host.now - 3_600_000, host.now - 1_800_000).useApp(GAME, host.now - 1_500_000, host.now - 600_000);
        // Launching the app must leave exactly one pending nightly log job.
        host.launch();
        assertEquals(1, host.pending(TimeChallengesLogJob.TITLE).size());

        host.runDue(TimeChallengesLogJob.TITLE);
        TimeSavingLog day = TimeSavingLog.getTimeSavingResultsForDate(today(), host.db());
        assertEquals(2, day.getTimeSavings().size());
        // Chat saves 3600 − 1800 = 1800 s and the game 600 − 900 = −300 s, so the day's saving is
        // 1500 s.
        assertEquals(1800 - 300, day.getSavedPerDay());

        // On the local trial the screen also shows the week's challenges, with the days won.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, 0);
        // Started after the membership change, so the summary card shows the trial's week of
        // challenges.
        Activity screen = host.start(new Intent(host.app, TimeSavingActivity.class));
        String week = AppHost.texts(screen.findViewById(R.id.summaryCardParentLl));
        // The targets render as 60m and 10m. Chat beat its target on 1 of 1 day and the game on 0
        // of 1.
        assertTrue(week, week.contains("60m") && week.contains("1/1") && week.contains("10m") && week.contains("0/1"));
        ExpandableListView list = screen.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        String texts = AppHost.texts(list);
        // 25m is the day's 1500 seconds. The 30m and 5m checks are substring matches, so 5m would
        // also pass on a text such as 15m.
        assertTrue(texts, texts.contains("25m") && texts.contains("30m") && texts.contains("5m"));

        // Clicking the first ring in the expanded day opens ProgressActivity with a package extra.
        // Either app is accepted because the test does not fix the ring order.
        GridView rings = list.findViewById(R.id.ringsParentLl);
        rings.performItemClick(rings.getChildAt(0), 0, 0);
        Intent detail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(CHAT.equals(detail.getStringExtra("package")) || GAME.equals(detail.getStringExtra("package")));
    }

    @Test
    public void inAChallengedAppTheServiceShowsTodaysTimeAgainstTheTarget() throws Exception {
        challenge(CHAT, 3600);
        // Thirty minutes of chat ending at host.now.
        host.useApp(CHAT, host.now - 1_800_000, host.now);
        NewService service = host.startTracking();
        // Advances the host one step after the service has started, before the check is called.
        host.pass(1);

        // The service's timer checks 2, 5 and 10 minutes after the user switched apps.
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        Notification shown = host.notification(544);
        // The title carries the app label and the 3600-second target as 1h. The text shows today's
        // 30 minutes with a check mark, being under the target.
        assertEquals("Chat: 1h  ⭐", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today: 30m ✅", shown.extras.getString(Notification.EXTRA_TEXT));

        // Over the target the mark turns red.
        challenge(CHAT, 1200);
        // The target is now 1200 s (20 min) against 30 minutes used, so the mark flips.
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertEquals("Today: 30m ❌", host.notification(544).extras.getString(Notification.EXTRA_TEXT));

        // Nothing with the app-open notice turned off, nor once the challenge is ended.
        host.app.getSystemService(NotificationManager.class).cancel(544);
        // The earlier notice is cancelled first, so a null below can only mean the check posted
        // nothing. true here turns the app-open notice off.
        TimeSaving.updateTimeSavingNotificationSetting(host.db(), CHAT, true);
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertNull(host.notification(544));
        // The challenge is ended and the notice turned back on, so the ended challenge alone
        // explains the missing notification.
        TimeSaving.updateTimeSavingForAppDeactivate(host.db(), CHAT);
        TimeSaving.updateTimeSavingNotificationSetting(host.db(), CHAT, false);
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertNull(host.notification(544));
    }

    @Test
    public void eachDayKeepsOneResultPerChallengedAppAndEndedChallengesAreNotLogged() {
        challenge(CHAT, 3600);
        challenge(GAME, 600);
        // The game's challenge is ended before any logging, so only chat gets a result.
        TimeSaving.updateTimeSavingForAppDeactivate(host.db(), GAME);
        host.useApp(CHAT, host.now - 3_600_000, host.now - 3_000_000).useApp(GAME, host.now - 2_900_000, host.now - 2_000_000);
        // Runs the logging step directly, without the job.
        TimeSavingLog.updateTimeSavingLogsReadApps(host.app);
        List<TimeSavingLog> logs = TimeSavingLog.getTimeSavingResultsForDate(today(), host.db()).getTimeSavings();
        assertEquals(1, logs.size());
        assertEquals(CHAT, logs.get(0).getAppPackage());
        // The target of 3600 s minus 600 s of use (3,600,000 − 3,000,000 ms).
        assertEquals(3600 - 600, logs.get(0).getAppSavedSeconds());

        // A later run the same day replaces the app's result with the day's usage so far.
        host.useApp(CHAT, host.now - 1_000_000, host.now);
        // The new 1000 s of use plus the earlier 600 gives 1600 s. The app's row is replaced, not
        // added, and the day is still a single date.
        TimeSavingLog.updateTimeSavingLogsReadApps(host.app);
        logs = TimeSavingLog.getTimeSavingResultsForDate(today(), host.db()).getTimeSavings();
        assertEquals(1, logs.size());
        assertEquals(3600 - 1600, logs.get(0).getAppSavedSeconds());
        assertEquals(1, TimeSavingLog.getAllDates(host.db()).size());

        // Over the target the day's saving goes below zero.
        host.useApp(CHAT, host.now - 7_200_000, host.now - 3_700_000);
        // Another 3500 s of use brings the total to 600 + 1000 + 3500 = 5100 s against the 3600 s
        // target, a saving of −1500.
        TimeSavingLog.updateTimeSavingLogsReadApps(host.app);
        assertEquals(3600 - 5100, TimeSavingLog.getTimeSavingResultsForDate(today(), host.db()).getSavedPerDay());
    }

    /** A history first opened without results shows the day's result when the user comes back to it. */
    @Test
    public void historyOpenedEmptyShowsResultsOnReturn() {
        // Built through Robolectric directly so the same controller can be paused and resumed;
        // setup runs create, start and resume.
        ActivityController<TimeSavingActivity> screen = Robolectric.buildActivity(TimeSavingActivity.class).setup();
        ExpandableListView list = screen.get().findViewById(R.id.listView);
        // With no results the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        challenge(CHAT, 3600);
        host.useApp(CHAT, host.now - 1_800_000, host.now - 600_000);
        TimeSavingLog.updateTimeSavingLogsReadApps(host.app);
        // Nothing but the pause and resume happens after the log is written, so the list has to
        // refresh on resume, not only on create.
        screen.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    /** Once the user closes the intro panel, the history opens without it. */
    @Test
    public void dismissedIntroPanelStaysHiddenOnTheNextVisit() {
        Activity screen = host.start(new Intent(host.app, TimeSavingActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timeSavingOnboarding).getVisibility());
        // Clicking the panel dismisses it. The second activity instance below reads it as GONE, so
        // the choice is stored and not just held in the view.
        screen.findViewById(R.id.timeSavingOnboarding).performClick();

        Activity again = host.start(new Intent(host.app, TimeSavingActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.timeSavingOnboarding).getVisibility());
    }
}
