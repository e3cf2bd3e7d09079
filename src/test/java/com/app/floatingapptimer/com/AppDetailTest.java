/*
 * Robolectric tests of the per-app detail screen, opened by tapping the app on today's home page
 * once usage events are recorded and the launch gate has stored them. The tests read its text
 * views, drive its sheets through the latest dialog and check the stored results; edits stay
 * unsaved until Back, so some tests assert both before and after onBackPressed.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.blocking.AppUsageHelper;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.util.TimeFormatter;

/**
 * The per-app detail screen opened from a day page: the week's bars and total, the average
 * and the day's sessions; the daily limit set in its sheet, the good-app flag and the ignore flag,
 * saved on Back (ignoring deletes the app's history); the app's category.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;
    static final String NOTES = AppListTest.NOTES;

    @Rule
    public final AppHost host = DailyUsageTest.phone();

    /**
     * Video gets 60 minutes yesterday and 30 today, and Chat 10 today; the launch gate stores them
     * before the home page opens.
     */
    private ProgressActivity openVideo() {
        host.useApp(VIDEO, host.at(1, 20, 0), host.at(1, 21, 0));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 10));
        host.launchGate();
        return (ProgressActivity) host.openFromHome("Video");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeekAndSavesLimitAndGoodFlagOnBack() {
        ProgressActivity detail = openVideo();
        // On a Monday yesterday's hour falls in the previous week, so the week holds only today's
        // 1800 s; on any other day it is 1800 + 3600 = 5400 s.
        boolean monday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertEquals(TimeFormatter.formatSecondsMinutes(monday ? 1800 : 5400), text(detail, R.id.totalWeekTv));
        // The average is over the two days with use: (3600 + 1800) / 2 = 2700 s, shown as 45m.
        assertEquals("45m", text(detail, R.id.averageTimeTv).trim());
        assertTrue(AppHost.texts(detail).contains("09:00\n09:30\nLong session\n30m"));

        detail.findViewById(R.id.statsCard).performClick();
        host.pass(2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet proposes the 45m average as the starting limit.
        assertEquals("45m", ((TextView) sheet.findViewById(R.id.timeLimitTv)).getText().toString().trim());
        // The left button steps the limit down, here from 45m to 35m, and the start button hands
        // it back to the screen.
        sheet.findViewById(R.id.buttonLeftA).performClick();
        sheet.findViewById(R.id.startChallengeBtn).performClick();
        host.pass(2);
        assertEquals("35m", text(detail, R.id.timeLimitTv).trim());
        detail.findViewById(R.id.switchGoodApp).performClick();
        // The screen shows the new limit but writes nothing yet, so the stored limit for the app
        // is still 0.
        assertEquals(0, TimeSaving.getTimeLimitForApp(host.db(), VIDEO));

        // Back saves the limit in seconds (35 × 60 = 2100) and the good-app flag, then finishes
        // the screen.
        detail.onBackPressed();
        host.pass(2);
        assertTrue(detail.isFinishing());
        assertEquals(35 * 60, TimeSaving.getTimeLimitForApp(host.db(), VIDEO));
        assertTrue(InstalledAppData.isAppGood(host.db(), VIDEO));
    }

    /** The highest time is the app's longest day, also when that day was the first one written. */
    @Test
    public void showsTheLongestDayOfTheApp() {
        // Yesterday's 3600 s beats today's 1800 s, so the highest day reads 1h.
        assertEquals("1h", text(openVideo(), R.id.highestTimeTv).trim());
    }

    @Test
    public void ignoringAnAppDeletesItsHistoryOnBack() {
        ProgressActivity detail = openVideo();
        // Turning the ignore switch on first asks for confirmation.
        detail.findViewById(R.id.switchIgnoreApp).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pass(2);
        // The ignore is confirmed but not yet saved, so today still totals 1800 s of Video plus
        // 600 s of Chat.
        assertEquals(2400, AppTimerDbHelper.getInstance(host.app).getTotalTimesForDate(host.day(0)));

        detail.onBackPressed();
        host.pass(2);
        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(host.app);
        // After Back, yesterday, which held only Video's hour, drops to 0, while today keeps
        // Chat's 600 s.
        assertEquals(0, dbHelper.getTotalTimesForDate(host.day(1)));
        assertEquals(600, dbHelper.getTotalTimesForDate(host.day(0)));
        assertTrue(InstalledAppData.getIgnoredPackages(host.db()).contains(VIDEO));
        // The usage helper's day total leaves out the ignored app as well.
        assertEquals(600, AppUsageHelper.getInstance(host.app)
                .getUsageStats(host.app, "", false, host.day(0), false).getDayTotalSeconds());
    }

    @Test
    public void categoryChipMovesTheAppToThePickedCategory() {
        ProgressActivity detail = openVideo();
        assertEquals("Video", text(detail, R.id.appCategoryATv));
        detail.findViewById(R.id.appCategoryATv).performClick();
        host.pass(2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking a category closes the sheet at once and updates both the chip and the stored
        // category, with no Back needed.
        host.click(sheet.getWindow().getDecorView(), "Entertainment");
        assertFalse(sheet.isShowing());
        assertEquals("Entertainment", text(detail, R.id.appCategoryATv));
        assertEquals("Entertainment", AppCategory.getCategoryNameForApp(host.db(), VIDEO));
    }

    /** An app in no category (its store category undefined) shows its name, and its stats card opens the limit sheet. */
    @Test
    public void appWithoutCategoryOpensItsLimitSheet() {
        host.installApp(NOTES, "Notes");
        host.useApp(NOTES, host.at(0, 9, 0), host.at(0, 9, 20));
        host.launchGate();
        ProgressActivity detail = (ProgressActivity) host.openFromHome("Notes");
        assertEquals("Notes", text(detail, R.id.labelTv));

        detail.findViewById(R.id.statsCard).performClick();
        host.pass(2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is a bottom sheet headed with the app's name and today's 20 minutes.
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertTrue(AppHost.texts(sheet.getWindow().getDecorView()).contains("Notes\nToday: 20m"));
    }
}
