package com.app.floatingapptimer.com.time_saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

import app.db.AppTimerDbHelper;
import app.db.MembershipHelper;
import app.util.DateFormats;
import zalrobex.FreshDevice;
import zalrobex.TimeChallengesLogJob;

/**
 * J19: time-saving challenges. The nightly TimeChallengesLogJob logs each challenged app's day
 * (target minus usage); TimeSavingActivity lists the days with their saving; NewService tells the
 * user in a challenged app how today's time stands against the target.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSavingTest {
    static final String CHAT = "com.example.chat";
    static final String GAME = "com.example.game";

    @Rule
    public FreshDevice device = new FreshDevice();
    SQLiteDatabase db;
    long now;

    @Before
    public void setUp() {
        db = AppTimerDbHelper.getInstance(device.app).getWritableDatabase();
        now = System.currentTimeMillis();
        device.host.installApp(CHAT, "Chat").installApp(GAME, "Game");
    }

    /** What the challenge sheet stores: the app and its daily time to beat. */
    void challenge(String packageName, long seconds) {
        TimeSaving.updateTimeSaving(db, new TimeSaving(packageName, seconds));
    }

    static String today() {
        return DateFormats.dateFormat.format(new Date());
    }

    @Test
    public void nightlyJobLogsTheDayAndTheScreenListsItsSaving() {
        challenge(CHAT, 3600);
        challenge(GAME, 600);
        device.host.useApp(CHAT, now - 3_600_000, now - 1_800_000).useApp(GAME, now - 1_500_000, now - 600_000);
        device.host.launch();
        assertEquals(1, FreshDevice.pending(TimeChallengesLogJob.TITLE).size());

        device.runDue(TimeChallengesLogJob.TITLE);
        TimeSavingLog day = TimeSavingLog.getTimeSavingResultsForDate(today(), db);
        assertEquals(2, day.getTimeSavings().size());
        assertEquals(1800 - 300, day.getSavedPerDay());

        // On the local trial the screen also shows the week's challenges, with the days won.
        User user = User.getCurrentUser(device.app);
        user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
        user.setLocalTrialStartDate(today());
        new MembershipHelper().saveMembership(device.app, user, null);
        Activity screen = device.host.start(new Intent(device.app, TimeSavingActivity.class));
        String week = FreshDevice.texts(screen.findViewById(R.id.summaryCardParentLl));
        assertTrue(week, week.contains("60m") && week.contains("1/1") && week.contains("10m") && week.contains("0/1"));
        ExpandableListView list = screen.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        String texts = FreshDevice.texts(list);
        assertTrue(texts, texts.contains("25m") && texts.contains("30m") && texts.contains("5m"));

        GridView rings = list.findViewById(R.id.ringsParentLl);
        rings.performItemClick(rings.getChildAt(0), 0, 0);
        Intent detail = shadowOf(device.app).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(CHAT.equals(detail.getStringExtra("package")) || GAME.equals(detail.getStringExtra("package")));
    }

    @Test
    public void inAChallengedAppTheServiceShowsTodaysTimeAgainstTheTarget() throws Exception {
        challenge(CHAT, 3600);
        device.host.useApp(CHAT, now - 1_800_000, now);
        device.app.startService(new Intent(device.app, NewService.class));
        device.host.follow();
        device.pass(1);
        NewService service = (NewService) device.host.services.get(0);

        // The service's timer checks 2, 5 and 10 minutes after the user switched apps.
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        Notification shown = device.notification(544);
        assertEquals("Chat: 1h  ⭐", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today: 30m ✅", shown.extras.getString(Notification.EXTRA_TEXT));

        // Over the target the mark turns red.
        challenge(CHAT, 1200);
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertEquals("Today: 30m ❌", device.notification(544).extras.getString(Notification.EXTRA_TEXT));

        // Nothing with the app-open notice turned off, nor once the challenge is ended.
        device.app.getSystemService(NotificationManager.class).cancel(544);
        TimeSaving.updateTimeSavingNotificationSetting(db, CHAT, true);
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertNull(device.notification(544));
        TimeSaving.updateTimeSavingForAppDeactivate(db, CHAT);
        TimeSaving.updateTimeSavingNotificationSetting(db, CHAT, false);
        ReflectionHelpers.callInstanceMethod(service, "checkTimeChallenge");
        assertNull(device.notification(544));
    }

    @Test
    public void eachDayKeepsOneResultPerChallengedAppAndEndedChallengesAreNotLogged() {
        challenge(CHAT, 3600);
        challenge(GAME, 600);
        TimeSaving.updateTimeSavingForAppDeactivate(db, GAME);
        device.host.useApp(CHAT, now - 3_600_000, now - 3_000_000).useApp(GAME, now - 2_900_000, now - 2_000_000);
        TimeSavingLog.updateTimeSavingLogsReadApps(device.app);
        List<TimeSavingLog> logs = TimeSavingLog.getTimeSavingResultsForDate(today(), db).getTimeSavings();
        assertEquals(1, logs.size());
        assertEquals(CHAT, logs.get(0).getAppPackage());
        assertEquals(3600 - 600, logs.get(0).getAppSavedSeconds());

        // A later run the same day replaces the app's result with the day's usage so far.
        device.host.useApp(CHAT, now - 1_000_000, now);
        TimeSavingLog.updateTimeSavingLogsReadApps(device.app);
        logs = TimeSavingLog.getTimeSavingResultsForDate(today(), db).getTimeSavings();
        assertEquals(1, logs.size());
        assertEquals(3600 - 1600, logs.get(0).getAppSavedSeconds());
        assertEquals(1, TimeSavingLog.getAllDates(db).size());

        // Over the target the day's saving goes below zero.
        device.host.useApp(CHAT, now - 7_200_000, now - 3_700_000);
        TimeSavingLog.updateTimeSavingLogsReadApps(device.app);
        assertEquals(3600 - 5100, TimeSavingLog.getTimeSavingResultsForDate(today(), db).getSavedPerDay());
    }
}
