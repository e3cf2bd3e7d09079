package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.blocking.AppUsageHelper;

/**
 * The home screen's daily pages show each day's total, the apps used with their times and
 * opens, the day's sessions and hours, from UsageStatsManager; a row opens the app's detail. Also
 * the rules of AppUsageHelper those pages rest on: sessions, the hourly split, per-day totals and
 * the app still in front.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyUsageTest {
    static final String VIDEO = "com.example.video";
    static final String CHAT = "com.example.chat";

    @Rule
    public final AppHost host = phone();

    /**
     * The phone the usage screens' tests start from: at about noon, so that a day's usage never crosses
     * midnight; usage access granted and two apps installed, with their store categories.
     */
    static AppHost phone() {
        return new AppHost().atNoon().grant("usage").installApp(VIDEO, "Video").installApp(CHAT, "Chat")
                .category(VIDEO, ApplicationInfo.CATEGORY_VIDEO).category(CHAT, ApplicationInfo.CATEGORY_SOCIAL);
    }

    @Test
    public void todayAndYesterdayPagesShowTheirUsage() {
        host.useApp(VIDEO, host.at(1, 20, 0), host.at(1, 21, 0));
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 10));
        host.useApp(VIDEO, host.at(0, 10, 20), host.at(0, 10, 25));
        host.launchGate();

        ReadingsListActivity home = host.home();
        ViewPager days = home.findViewById(R.id.viewpager);
        assertEquals("45m", home.getSupportActionBar().getSubtitle().toString());
        View today = AppHost.page(days);
        assertEquals("35m 0s ", rowText(today, "Video", R.id.appTimeTv));
        assertEquals("10m 0s ", rowText(today, "Chat", R.id.appTimeTv));
        assertTrue(AppHost.texts(today).contains("09:00\n - \n09:30\nLong session\n30m"));

        days.setCurrentItem(days.getAdapter().getCount() - 2);
        host.pass(2);
        assertEquals("1h ", home.getSupportActionBar().getSubtitle().toString());
        View yesterday = AppHost.page(days);
        assertEquals("1h 0s ", rowText(yesterday, "Video", R.id.appTimeTv));
        assertFalse(AppHost.texts(yesterday).contains("Chat"));

        host.click(yesterday, "Video");
        Activity detail = host.follow();
        assertTrue(detail instanceof ProgressActivity);
        assertEquals(VIDEO, detail.getIntent().getStringExtra("package"));
    }

    /**
     * A session is a foreground of more than 30 s; uses less than 2 minutes apart join into one,
     * also after a session that crossed an hour; the hourly list splits at the hour. Every
     * foreground counts toward the day's total, a switch to another app counts as its launch.
     */
    @Test
    public void usageEventsMakeSessionsAndTotals() {
        host.useApp(VIDEO, host.at(0, 9, 50), host.at(0, 10, 5));
        host.useApp(VIDEO, host.at(0, 10, 6), host.at(0, 10, 10));
        host.useApp(VIDEO, host.at(0, 10, 11), host.at(0, 10, 15));
        host.useApp(VIDEO, host.at(0, 10, 30), host.at(0, 10, 31));
        host.useApp(CHAT, host.at(0, 11, 0), host.at(0, 11, 0) + 20000);

        UsageStatsUpdateForNotification usage = AppUsageHelper.getInstance(host.app)
                .getUsageStats(host.app, CHAT, false, host.day(0), false);
        assertEquals("[com.example.video 09:50-10:15 1500, com.example.video 10:30-10:31 60]",
                sessions(usage.getAppSessionContinuousList()));
        Map<Integer, Long> hours = new TreeMap<>();
        for (AppSession session : usage.getAppSessionHourlyList()) {
            hours.merge(session.getHourStart(), session.getDuration() / 1000, Long::sum);
        }
        assertEquals("{9=600, 10=960}", hours.toString());
        assertEquals(1460, usage.getDayTotalSeconds());
        assertEquals(20, usage.getCurrentAppSeconds());
    }

    /** A session of a past day that runs over several hours counts in each hour it reaches, on that day. */
    @Test
    public void sessionOverSeveralHoursOfAPastDayFillsEachHour() {
        host.useApp(VIDEO, host.at(1, 20, 50), host.at(1, 23, 5));

        UsageStatsUpdateForNotification usage = AppUsageHelper.getInstance(host.app)
                .getUsageStats(host.app, "", false, host.day(1), true);
        Map<Integer, Long> hours = new TreeMap<>();
        for (AppSession session : usage.getAppSessionHourlyList()) {
            hours.merge(session.getHourStart(), session.getDuration() / 1000, Long::sum);
            assertTrue(session.getSessionStart() >= host.at(1, 20, 50) && session.getSessionEnd() <= host.at(1, 23, 5));
        }
        assertEquals("{20=600, 21=3600, 22=3600, 23=300}", hours.toString());
    }

    /**
     * A day runs from midnight to midnight; today, the app still in front counts up to now, with a
     * session that ends now.
     */
    @Test
    public void aDayEndsAtMidnightAndTodayCountsTheAppInFront() {
        host.useApp(VIDEO, host.at(1, 23, 0), host.at(1, 23, 30));
        host.useApp(CHAT, host.at(1, 23, 40), host.at(1, 23, 50));
        host.useApp(CHAT, host.at(0, 0, 10), host.at(0, 0, 20));
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager events = shadowOf(host.app.getSystemService(UsageStatsManager.class));
        events.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(VIDEO).setClass(VIDEO + ".Main")
                .setTimeStamp(now - TimeUnit.MINUTES.toMillis(30)).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        AppUsageHelper usage = AppUsageHelper.getInstance(host.app);
        assertEquals(2400, usage.getUsageStats(host.app, "", false, host.day(1), true).getDayTotalSeconds());
        UsageStatsUpdateForNotification today = usage.getUsageStats(host.app, VIDEO, false, host.day(0), false);
        assertEquals(1800, today.getCurrentAppSeconds(), 5);
        assertEquals(1800, today.getAppSessionContinuousList().get(1).getDuration() / 1000, 5);
    }

    /** Sessions as "package HH:mm-HH:mm seconds". */
    static String sessions(List<AppSession> sessions) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        List<String> out = new ArrayList<>();
        for (AppSession session : sessions) {
            out.add(session.getAppPackage() + " " + time.format(session.getSessionStart()) + "-"
                    + time.format(session.getSessionEnd()) + " " + session.getDuration() / 1000);
        }
        return out.toString();
    }

    /** The text of the view with the id in the row that shows the label. */
    static String rowText(View root, String label, int id) {
        return ((TextView) AppHost.card(root, label, id).findViewById(id)).getText().toString();
    }
}
