package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.progress.ProgressActivity;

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
 * J7: the per-app detail screen opened from a day page: the week's bars and total, the average
 * and the day's sessions; the daily limit set in its sheet, the good-app flag and the ignore flag,
 * saved on Back (ignoring deletes the app's history); the app's category.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;

    @Rule
    public final DailyUsageTest.Device device = new DailyUsageTest.Device();

    private ProgressActivity openVideo() {
        AppHost host = device.host;
        host.useApp(VIDEO, device.at(1, 20, 0), device.at(1, 21, 0));
        host.useApp(VIDEO, device.at(0, 9, 0), device.at(0, 9, 30));
        host.useApp(CHAT, device.at(0, 10, 0), device.at(0, 10, 10));
        device.launchGate();
        return (ProgressActivity) device.openFromHome("Video");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SQLiteDatabase db() {
        return AppTimerDbHelper.getInstance(device.host.app).getReadableDatabase();
    }

    @Test
    public void showsTheWeekAndSavesLimitAndGoodFlagOnBack() {
        ProgressActivity detail = openVideo();
        boolean monday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertEquals(TimeFormatter.formatSecondsMinutes(monday ? 1800 : 5400), text(detail, R.id.totalWeekTv));
        assertEquals("45m", text(detail, R.id.averageTimeTv).trim());
        assertTrue(AppHost.texts(detail).contains("09:00\n09:30\nLong session\n30m"));

        detail.findViewById(R.id.statsCard).performClick();
        device.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("45m", ((TextView) sheet.findViewById(R.id.timeLimitTv)).getText().toString().trim());
        sheet.findViewById(R.id.buttonLeftA).performClick();
        sheet.findViewById(R.id.startChallengeBtn).performClick();
        device.idle();
        assertEquals("35m", text(detail, R.id.timeLimitTv).trim());
        detail.findViewById(R.id.switchGoodApp).performClick();
        assertEquals(0, TimeSaving.getTimeLimitForApp(db(), VIDEO));

        detail.onBackPressed();
        device.idle();
        assertTrue(detail.isFinishing());
        assertEquals(35 * 60, TimeSaving.getTimeLimitForApp(db(), VIDEO));
        assertTrue(InstalledAppData.isAppGood(db(), VIDEO));
    }

    @Test
    public void ignoringAnAppDeletesItsHistoryOnBack() {
        ProgressActivity detail = openVideo();
        detail.findViewById(R.id.switchIgnoreApp).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals(2400, AppTimerDbHelper.getInstance(device.host.app).getTotalTimesForDate(device.day(0)));

        detail.onBackPressed();
        device.idle();
        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(device.host.app);
        assertEquals(0, dbHelper.getTotalTimesForDate(device.day(1)));
        assertEquals(600, dbHelper.getTotalTimesForDate(device.day(0)));
        assertTrue(InstalledAppData.getIgnoredPackages(db()).contains(VIDEO));
        assertEquals(600, AppUsageHelper.getInstance(device.host.app)
                .getUsageStats(device.host.app, "", false, device.day(0), false).getDayTotalSeconds());
    }

    @Test
    public void categoryChipMovesTheAppToThePickedCategory() {
        ProgressActivity detail = openVideo();
        assertEquals("Video", text(detail, R.id.appCategoryATv));
        detail.findViewById(R.id.appCategoryATv).performClick();
        device.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        device.click(sheet.getWindow().getDecorView(), "Entertainment");
        assertFalse(sheet.isShowing());
        assertEquals("Entertainment", text(detail, R.id.appCategoryATv));
        assertEquals("Entertainment", AppCategory.getCategoryNameForApp(db(), VIDEO));
    }
}
