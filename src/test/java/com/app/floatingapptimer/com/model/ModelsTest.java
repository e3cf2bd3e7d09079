/*
 * Writes rows with the model classes' static helpers against the database from host.db() and reads
 * them back with the same helpers. The user test relies on User.getCurrentUser creating the single
 * user row on first read. The other tests build dates with daysAgo from the real clock and compare
 * them against DateFormats.today() or dateFormat strings of the same dates. Each test checks one
 * table family and uses only rows it writes itself.
 */
package com.app.floatingapptimer.com.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.floatingapptimer.com.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import app.util.DateFormats;

/**
 * What the models write through AppTimerDbHelper's database and read back, as the jobs
 * use them: the user, session blocks and their trial copies, focus sessions
 * and the per-app notification streak.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Returns the current time of day moved back by whole calendar days. Calendar.add rolls over
     * month and year boundaries, so daysAgo(1) on January 1 gives December 31.
     */
    private static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return cal.getTime();
    }

    @Test
    public void theUserIsCreatedOnceAndKeepsItsMembership() {
        // The first read creates the user with APP_IS_FREE_MEMBERSHIP and today's date, in
        // DateFormats.today() format, as the registration date.
        User user = User.getCurrentUser(host.app);
        assertEquals(User.APP_IS_FREE_MEMBERSHIP, user.getMembershipType());
        assertEquals(DateFormats.today(), user.getRegisteredDate());
        user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
        user.setLocalTrialStartDate("10-02-2024");
        // Membership and name go through separate update helpers. The checks below use a fresh
        // getCurrentUser, so they prove that both values reached the table and not just the
        // object.
        User.updateUserMembership(user, host.db());
        user.setName("Ann");
        User.updateUserName(user, host.db());

        User read = User.getCurrentUser(host.app);
        // A count of 1 after the second getCurrentUser shows that the existing row is reused and
        // no second one is inserted.
        assertEquals(1, User.getUsersDbCount(host.app));
        assertEquals(User.LOCAL_TRIAL_MEMBERSHIP_NEW, read.getMembershipType());
        assertEquals("10-02-2024", read.getLocalTrialStartDate());
        assertEquals("Ann", read.getName());

        // A row from before the membership column reads as free.
        host.db().execSQL("UPDATE tblUser SET membershipType = NULL");
        // The raw execSQL edits tblUser directly, bypassing the model. getMembershipType then
        // returns the free constant, not null.
        assertEquals(User.APP_IS_FREE_MEMBERSHIP, User.getCurrentUser(host.app).getMembershipType());
    }

    @Test
    public void sessionBlocksAreStoredPausedAndCopiedFromTheTrial() {
        // The arguments are the package, the 30-minute session limit, the 10-minute break and
        // canPause false, as the getters read back below show.
        AppSessionBlock.addAppSessionBlock("com.example.video", 30, 10, false, host.db());
        AppSessionBlock block = AppSessionBlock.getBlockForApp(host.app, host.db(), "com.example.video");
        assertEquals(30, block.getSessionDurationLimit());
        assertEquals(10, block.getBreakDurationMinutes());
        assertFalse(block.isCanPause());
        assertFalse(block.isPaused());

        // Wins and the paused flag are written by row id, while the cooldown timestamp is written
        // by package name. A fresh getBlockForID reads all three back.
        AppSessionBlock.saveBlockWins(3, block.getId(), host.db());
        AppSessionBlock.updateShownTimestampCooldown(host.db(), "com.example.video", 1234L);
        AppSessionBlock.updateIsPaused(block.getId(), true, host.db());
        block = AppSessionBlock.getBlockForID(host.app, host.db(), block.getId());
        assertEquals(3, block.getWins());
        assertEquals(1234L, block.getCooldownTimestamp());
        assertTrue(block.isPaused());
        // With true, getAllActiveBlocks leaves paused blocks out, so the paused block counts 0.
        // With false it is included and counts 1.
        assertEquals(0, AppSessionBlock.getAllActiveBlocks(host.app, host.db(), true).size());
        assertEquals(1, AppSessionBlock.getAllActiveBlocks(host.app, host.db(), false).size());

        // Blocks set up during the trial offer wait in the temp table until the trial is bought.
        AppSessionBlock.removeAppLimitBlock(block.getId(), host.db());
        // The earlier block is removed first, so the final count is exactly the one copied block.
        // A temp block is not visible to getBlockForApp until it is copied.
        AppSessionBlock.addAppSessionBlockTemp("com.example.chat", 20, 5, true, host.db());
        assertNull(AppSessionBlock.getBlockForApp(host.app, host.db(), "com.example.chat"));
        AppSessionBlock.copyTempStuffToNormal(host.app);
        block = AppSessionBlock.getBlockForApp(host.app, host.db(), "com.example.chat");
        assertEquals(20, block.getSessionDurationLimit());
        assertTrue(block.isCanPause());
        // getAllIds returns one id, the chat block copied from temp with its limit and canPause
        // intact.
        assertEquals(1, AppSessionBlock.getAllIds(host.app, host.db()).size());
    }

    @Test
    public void focusSessionsAreReadBackByDayAndInTotal() {
        // Three sessions: 600 s yesterday, then 900 s and 300 s today, inserted in that order.
        WorkMode.addWorkEvent(host.db(), new WorkMode(daysAgo(1), 600, "report"));
        WorkMode.addWorkEvent(host.db(), new WorkMode(daysAgo(0), 900, "email"));
        WorkMode.addWorkEvent(host.db(), new WorkMode(daysAgo(0), 300, "code"));

        // With two sessions today, the later insert, code, is returned. A day with no session
        // gives null.
        assertEquals("code", WorkMode.getWorkModeForDate(host.db(), DateFormats.today()).getWorkReason());
        assertEquals("report", WorkMode.getWorkModeForDate(host.db(), DateFormats.dateFormat.format(daysAgo(1))).getWorkReason());
        assertNull(WorkMode.getWorkModeForDate(host.db(), DateFormats.dateFormat.format(daysAgo(2))));
        WorkModeHistory history = WorkMode.getAllWorkModeLogs(host.db());
        // The total is 600 + 900 + 300 = 1800 seconds over all days, and the list starts with the
        // newest insert.
        assertEquals(1800, history.getTotalProductivitySeconds());
        assertEquals("code", history.getWorkModeList().get(0).getWorkReason());
        // Deleting the last work mode by its id leaves the previous insert, email, as the new
        // last.
        WorkMode.deleteEntry(host.db(), WorkMode.getLastWorkMode(host.db()).getId());
        assertEquals("email", WorkMode.getLastWorkMode(host.db()).getWorkReason());
    }

    @Test
    public void appNotificationStreakCountsDaysInARow() {
        String pkg = "com.example.video";
        // Video is logged three days ago, yesterday and twice today; chat is logged once today.
        // Streaks are counted per package.
        NotificationLogSignificantApps.addNotificationLog(host.db(), new NotificationLogSignificantApps(pkg, daysAgo(3), "40m"));
        NotificationLogSignificantApps.addNotificationLog(host.db(), new NotificationLogSignificantApps(pkg, daysAgo(1), "40m"));
        NotificationLogSignificantApps.addNotificationLog(host.db(), new NotificationLogSignificantApps(pkg, daysAgo(0), "40m"));
        NotificationLogSignificantApps.addNotificationLog(host.db(), new NotificationLogSignificantApps(pkg, daysAgo(0), "1h"));
        NotificationLogSignificantApps.addNotificationLog(host.db(), new NotificationLogSignificantApps("com.example.chat", daysAgo(0), "40m"));

        StringBuilder streaks = new StringBuilder();
        // getAllLogs returns the logs newest first. Joining each log's streak turns the whole
        // sequence into one assertion: chat 0, the two video logs today 1 each, yesterday 0 (two
        // days ago is empty), three days ago 0.
        for (NotificationLogSignificantApps log : NotificationLogSignificantApps.getAllLogs(host.db())) {
            streaks.append(log.getStreakForThisPackage());
        }
        // Newest first: chat's first day, then video's two logs today after yesterday, the gap.
        assertEquals("01100", streaks.toString());
    }
}
