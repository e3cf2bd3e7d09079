package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import android.view.View;

import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.blocking.NotificationController;
import app.blocking.UsageNotifier;
import app.util.TimeFormatter;
import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;
import zalrobex.UnPauseBlockJob;

/**
 * The tracking service. It is started as the home screen starts it, with usage fed through
 * Robolectric's UsageStatsManager; the test reads its ongoing notification, the reminders it posts
 * and the notification log rows they leave. The app reads the real clock, so the clock's zone
 * is one where it is about noon.
 */
@RunWith(RobolectricTestRunner.class)
public class NewServiceTest {
    static final String GAME = "com.example.game";
    static final String CHAT = "com.example.chat";

    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay")
            .installApp(GAME, "Game").installApp(CHAT, "Chat");
    NewService service;

    /** Starts the service as the home screen does. */
    void start() {
        service = host.startTracking();
    }

    static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void runsInTheForegroundShowingTheAppInFrontAndRemindsOfItsUsage() {
        host.useApp(CHAT, host.minutesAgo(90), host.minutesAgo(65));
        host.useApp(GAME, host.minutesAgo(45), host.minutesAgo(5));
        start();

        assertEquals(543, shadowOf(service).getLastForegroundNotificationId());
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        shadowOf(Looper.getMainLooper()).idle();

        Notification ongoing = host.notification(543);
        assertEquals("📱 1h 5m", title(ongoing));
        assertEquals("Game - Now: 40m | Today: 40m", text(ongoing));

        // 40 minutes in the game today: the default 40-minute app reminder, logged.
        Notification reminder = host.notification(544);
        assertEquals("Game", title(reminder));
        assertEquals(1, NotificationLogSignificantApps.getAllLogs(host.db()).size());
        assertEquals(GAME, NotificationLogSignificantApps.getAllLogs(host.db()).get(0).getAppPackage());

        // The day and week report switches are on by default, so their jobs are scheduled.
        assertEquals(1, host.pending(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, host.pending(AppTimerWeekReportJob.TITLE).size());
    }

    @Test
    public void screenLockStopsFollowingTheForegroundAppAndUnlockResumes() {
        host.useApp(GAME, host.minutesAgo(45), host.minutesAgo(5));
        start();
        shadowOf(Looper.getMainLooper()).idle();

        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        host.useApp(CHAT, host.minutesAgo(4), host.minutesAgo(1));
        host.pass(5);
        assertTrue(text(host.notification(543)).startsWith("Game"));

        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(host.notification(543)).startsWith("Chat"));
    }

    @Test
    public void blockResumedByTheUnpauseJobIsEnforcedAtTheNextAppSwitch() {
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        int id = AppLimitBlock.getLastBlock(host.db()).getId();
        AppLimitBlock.updateIsPaused(id, true, host.db());
        UnPauseBlockJob.scheduleExactJob("block_feature_timelimit", id, "Time limit");
        host.useApp(GAME, host.minutesAgo(45), host.minutesAgo(5));
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("paused", host.overlays(View.class).isEmpty());

        // The job runs when due, as android-job runs it, and its broadcast reaches the service.
        host.runDue(UnPauseBlockJob.TITLE);
        shadowOf(Looper.getMainLooper()).idle();

        host.useApp(CHAT, host.minutesAgo(4), host.minutesAgo(3));
        host.pass(1);
        host.useApp(GAME, host.minutesAgo(2), host.minutesAgo(1));
        host.pass(1);
        assertEquals("the overlay over the game", 1, host.overlays(View.class).size());
    }

    @Test
    public void sessionRemindersFollowTheChosenMarksAndAreLogged() {
        UsageNotifier notifier = new UsageNotifier(host.app);
        NotificationController controller = new NotificationController(host.app, new AdManager(host.app));

        notifier.notifySessionDuration(30, controller);
        assertTrue("30 minutes is off by default", host.notifications().isEmpty());

        notifier.notifySessionDuration(80, controller);
        Notification reminder = host.notification(544);
        assertEquals("Long sessions detected", title(reminder));
        assertEquals("1h 20 min 📈 of non-stop use", text(reminder));
        assertEquals(1, NotificationLogContinousUse.getAllLogs(host.db()).size());
        assertEquals(80, NotificationLogContinousUse.getAllLogs(host.db()).get(0).getUseDurationMinutes());
    }

    /** With the one-hour marks chosen, an hour in an app and an hour-long session are each reminded of. */
    @Test
    public void oneHourRemindersFireAtSixtyMinutes() {
        FeatureSettings settings = FeatureSettings.getFeatureSettings(host.app);
        settings.setAppUsageNotification1Hour(true);
        settings.setSessionNotification1hour(true);
        FeatureSettings.saveFeatureSettings(settings, host.db());
        // An hour in the game today, in two halves.
        host.useApp(GAME, host.minutesAgo(95), host.minutesAgo(65));
        host.useApp(GAME, host.minutesAgo(35), host.minutesAgo(5));
        start();
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = host.notification(544);
        assertEquals("Game", title(reminder));
        assertTrue(text(reminder), text(reminder).startsWith("\u26a0\ufe0f 1h "));
        assertEquals(1, NotificationLogSignificantApps.getAllLogs(host.db()).size());

        new UsageNotifier(host.app).notifySessionDuration(60, new NotificationController(host.app, new AdManager(host.app)));
        assertEquals("1h 📈 of non-stop use", text(host.notification(544)));
        assertEquals(1, NotificationLogContinousUse.getAllLogs(host.db()).size());
    }

    /** The ongoing notification's total for today counts the app still in front up to now. */
    @Test
    public void todaysTotalIncludesTheAppStillInFront() {
        host.useApp(CHAT, host.minutesAgo(90), host.minutesAgo(65));
        // Game came to the foreground 40 minutes ago and has not left it.
        shadowOf(host.app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder
                .buildEvent().setPackage(GAME).setClass(GAME + ".Main").setTimeStamp(host.minutesAgo(40))
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("📱 " + TimeFormatter.formatSecondsMinutes(TimeUnit.MINUTES.toSeconds(65)),
                title(host.notification(543)));
    }
}
