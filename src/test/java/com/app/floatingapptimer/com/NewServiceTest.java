package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.blocking.AppUsageHelper;
import app.blocking.NotificationController;
import app.blocking.UsageNotifier;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import zalrobex.AppJobCreator;
import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;
import zalrobex.UnPauseBlockJob;

/**
 * J15: the tracking service. It is started as the home screen starts it, with usage fed through
 * Robolectric's UsageStatsManager; the test reads its ongoing notification, the reminders it posts
 * and the notification log rows they leave. The app reads the real clock, so the default time
 * zone is set to one where it is about noon.
 */
@RunWith(RobolectricTestRunner.class)
public class NewServiceTest {
    static final String GAME = "com.example.game";
    static final String CHAT = "com.example.chat";

    AppHost host;
    Application app;
    SQLiteDatabase db;
    TimeZone zone;
    long now;
    NewService service;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        now = new Date().getTime();
        TimeZone.setDefault(new SimpleTimeZone((int) (TimeUnit.HOURS.toMillis(12) - now % TimeUnit.DAYS.toMillis(1)), "noon"));
        // The app keeps its database, usage reader and job manager in statics that outlive one
        // test's app: make them anew for this one, as AppTimerApplication.onCreate does.
        ReflectionHelpers.setStaticField(AppTimerDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppUsageHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "ignoredPackages", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        host = new AppHost().grant("usage").grant("overlay").installApp(GAME, "Game").installApp(CHAT, "Chat");
        app = host.app;
        JobManager.create(app).addJobCreator(new AppJobCreator());
        db = AppTimerDbHelper.getInstance(app).getWritableDatabase();
    }

    @After
    public void tearDown() {
        // Its one-second timer runs on a thread of its own until the screen locks.
        if (service != null) {
            service.stopChecking2();
        }
        TimeZone.setDefault(zone);
    }

    long minutesAgo(int minutes) {
        return now - TimeUnit.MINUTES.toMillis(minutes);
    }

    /** Starts the service as the home screen does. */
    NewService start() {
        ContextCompat.startForegroundService(app, new Intent(app, NewService.class));
        host.follow();
        service = (NewService) host.services.get(0);
        return service;
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The windows the app has added over other apps. */
    List<View> windows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void runsInTheForegroundShowingTheAppInFrontAndRemindsOfItsUsage() {
        host.useApp(CHAT, minutesAgo(90), minutesAgo(65));
        host.useApp(GAME, minutesAgo(45), minutesAgo(5));
        start();

        assertEquals(543, shadowOf(service).getLastForegroundNotificationId());
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        shadowOf(Looper.getMainLooper()).idle();

        Notification ongoing = shadowOf(notifications()).getNotification(543);
        assertEquals("📱 1h 5m", title(ongoing));
        assertEquals("Game - Now: 40m | Today: 40m", text(ongoing));

        // 40 minutes in the game today: the default 40-minute app reminder, logged.
        Notification reminder = shadowOf(notifications()).getNotification(544);
        assertEquals("Game", title(reminder));
        assertEquals(1, NotificationLogSignificantApps.getAllLogs(db).size());
        assertEquals(GAME, NotificationLogSignificantApps.getAllLogs(db).get(0).getAppPackage());

        // The day and week report switches are on by default, so their jobs are scheduled.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AppTimerWeekReportJob.TITLE).size());
    }

    @Test
    public void screenLockStopsFollowingTheForegroundAppAndUnlockResumes() {
        host.useApp(GAME, minutesAgo(45), minutesAgo(5));
        start();
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        host.useApp(CHAT, minutesAgo(4), minutesAgo(1));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(text(shadowOf(notifications()).getNotification(543)).startsWith("Game"));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(shadowOf(notifications()).getNotification(543)).startsWith("Chat"));
    }

    @Test
    public void blockResumedByTheUnpauseJobIsEnforcedAtTheNextAppSwitch() {
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, db);
        int id = AppLimitBlock.getLastBlock(db).getId();
        AppLimitBlock.updateIsPaused(id, true, db);
        UnPauseBlockJob.scheduleExactJob("block_feature_timelimit", id, "Time limit");
        host.useApp(GAME, minutesAgo(45), minutesAgo(5));
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("paused", windows().isEmpty());

        // The job runs when due, as android-job runs it, and its broadcast reaches the service.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(UnPauseBlockJob.TITLE).iterator().next();
        new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
        shadowOf(Looper.getMainLooper()).idle();

        host.useApp(CHAT, minutesAgo(4), minutesAgo(3));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        host.useApp(GAME, minutesAgo(2), minutesAgo(1));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("the overlay over the game", 1, windows().size());
    }

    @Test
    public void sessionRemindersFollowTheChosenMarksAndAreLogged() {
        UsageNotifier notifier = new UsageNotifier(app);
        NotificationController controller = new NotificationController(app, new AdManager(app));

        notifier.notifySessionDuration(30, controller);
        assertTrue("30 minutes is off by default", shadowOf(notifications()).getAllNotifications().isEmpty());

        notifier.notifySessionDuration(80, controller);
        Notification reminder = shadowOf(notifications()).getNotification(544);
        assertEquals("Long sessions detected", title(reminder));
        assertEquals("1h 20 min 📈 of non-stop use", text(reminder));
        assertEquals(1, NotificationLogContinousUse.getAllLogs(db).size());
        assertEquals(80, NotificationLogContinousUse.getAllLogs(db).get(0).getUseDurationMinutes());
    }
}
