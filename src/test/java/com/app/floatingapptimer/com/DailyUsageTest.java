package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.app.floatingapptimer.com.progress.WeekFragment;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.blocking.AppUsageHelper;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.readings.ReadingsPagerAdapter;
import app.util.DateFormats;

/**
 * J5: the home screen's daily pages show each day's total, the apps used with their times and
 * opens, the day's sessions and hours, from UsageStatsManager; a row opens the app's detail. Also
 * the rules of AppUsageHelper those pages rest on: sessions, the hourly split, per-day totals and
 * the app still in front. Device is the fresh phone the J5-J11 tests start from.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyUsageTest {
    static final String VIDEO = "com.example.video";
    static final String CHAT = "com.example.chat";

    @Rule
    public final Device device = new Device();

    @Test
    public void todayAndYesterdayPagesShowTheirUsage() {
        AppHost host = device.host;
        host.useApp(VIDEO, device.at(1, 20, 0), device.at(1, 21, 0));
        host.useApp(VIDEO, device.at(0, 9, 0), device.at(0, 9, 30));
        host.useApp(CHAT, device.at(0, 10, 0), device.at(0, 10, 10));
        host.useApp(VIDEO, device.at(0, 10, 20), device.at(0, 10, 25));
        device.launchGate();

        ReadingsListActivity home = device.home();
        ViewPager days = home.findViewById(R.id.viewpager);
        assertEquals("45m", home.getSupportActionBar().getSubtitle().toString());
        View today = device.page(days);
        assertEquals("35m 0s ", Device.rowText(today, "Video", R.id.appTimeTv));
        assertEquals("10m 0s ", Device.rowText(today, "Chat", R.id.appTimeTv));
        assertTrue(Device.texts(today).contains("09:00\n - \n09:30\nLong session\n30m"));

        days.setCurrentItem(days.getAdapter().getCount() - 2);
        device.idle();
        assertEquals("1h ", home.getSupportActionBar().getSubtitle().toString());
        View yesterday = device.page(days);
        assertEquals("1h 0s ", Device.rowText(yesterday, "Video", R.id.appTimeTv));
        assertFalse(Device.texts(yesterday).contains("Chat"));

        device.click(yesterday, "Video");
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
        AppHost host = device.host;
        host.useApp(VIDEO, device.at(0, 9, 50), device.at(0, 10, 5));
        host.useApp(VIDEO, device.at(0, 10, 6), device.at(0, 10, 10));
        host.useApp(VIDEO, device.at(0, 10, 11), device.at(0, 10, 15));
        host.useApp(VIDEO, device.at(0, 10, 30), device.at(0, 10, 31));
        host.useApp(CHAT, device.at(0, 11, 0), device.at(0, 11, 0) + 20000);

        UsageStatsUpdateForNotification usage = AppUsageHelper.getInstance(host.app)
                .getUsageStats(host.app, CHAT, false, device.day(0), false);
        assertEquals("[com.example.video 09:50-10:15 1500, com.example.video 10:30-10:31 60]",
                sessions(usage.getAppSessionContinuousList()));
        Map<Integer, Long> hours = new TreeMap<>();
        for (AppSession session : usage.getAppSessionHourlyList()) {
            hours.merge(session.getHourStart(), session.getDuration() / 1000, Long::sum);
        }
        assertEquals("{9=600, 10=900}", hours.toString());
        assertEquals(1460, usage.getDayTotalSeconds());
        assertEquals(20, usage.getCurrentAppSeconds());
    }

    /**
     * A day runs from midnight to midnight; today, the app still in front counts up to now, with a
     * session that ends now.
     */
    @Test
    public void aDayEndsAtMidnightAndTodayCountsTheAppInFront() {
        AppHost host = device.host;
        host.useApp(VIDEO, device.at(1, 23, 0), device.at(1, 23, 30));
        host.useApp(CHAT, device.at(1, 23, 40), device.at(1, 23, 50));
        host.useApp(CHAT, device.at(0, 0, 10), device.at(0, 0, 20));
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager events = shadowOf(host.app.getSystemService(UsageStatsManager.class));
        events.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(VIDEO).setClass(VIDEO + ".Main")
                .setTimeStamp(now - TimeUnit.MINUTES.toMillis(30)).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        AppUsageHelper usage = AppUsageHelper.getInstance(host.app);
        assertEquals(2400, usage.getUsageStats(host.app, "", false, device.day(1), true).getDayTotalSeconds());
        UsageStatsUpdateForNotification today = usage.getUsageStats(host.app, VIDEO, false, device.day(0), false);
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

    /**
     * A fresh device for one test, at about noon local time so that a day's usage never crosses
     * the clock: usage access granted and two apps installed. The app keeps its database, usage
     * reader and screen flags in statics that outlive one test's application, so they start over.
     */
    public static class Device extends ExternalResource {
        public AppHost host;
        TimeZone zone;

        @Override
        protected void before() {
            zone = TimeZone.getDefault();
            long minutes = TimeUnit.HOURS.toMinutes(12) - TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1));
            useZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
            ReflectionHelpers.setStaticField(AppTimerDbHelper.class, "instance", null);
            ReflectionHelpers.setStaticField(AppUsageHelper.class, "instance", null);
            ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "instance", null);
            ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "ignoredPackages", null);
            ReflectionHelpers.setStaticField(InstalledAppData.class, "highestTimePerPackageMap", new HashMap<String, Long>());
            ReadingsListActivity.appRaterDismissed = false;
            ReadingsListActivity.appRaterShownOnce = false;
            ReadingsListActivity.refreshRequested = true;
            AllAppsActivity.selectedApps = null;
            ReflectionHelpers.setStaticField(WeekFragment.class, "selectedDateKey", null);
            AsyncTask.setDefaultExecutor(task -> new android.os.Handler(Looper.getMainLooper()).post(task));
            host = new AppHost().grant("usage").installApp(VIDEO, "Video").installApp(CHAT, "Chat");
            category(VIDEO, ApplicationInfo.CATEGORY_VIDEO);
            category(CHAT, ApplicationInfo.CATEGORY_SOCIAL);
        }

        @Override
        protected void after() {
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
            useZone(zone);
        }

        /** The time zone, also for the app's shared date formats, which were made in another one. */
        static void useZone(TimeZone zone) {
            TimeZone.setDefault(zone);
            try {
                for (Field field : DateFormats.class.getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof SimpleDateFormat) {
                        ((SimpleDateFormat) field.get(null)).setTimeZone(zone);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            ((SimpleDateFormat) ReflectionHelpers.getStaticField(Stars.class, "dateFormat")).setTimeZone(zone);
        }

        /** The category the app's store listing gives it, as the phone reports it. */
        void category(String packageName, int category) {
            shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.category = category;
        }

        /** Epoch millis of hour:minute, daysAgo days before today. */
        public long at(int daysAgo, int hour, int minute) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        /** The day key of daysAgo days before today. */
        public String day(int daysAgo) {
            return DateFormats.dayFormat.format(at(daysAgo, 12, 0));
        }

        /**
         * What the launch gate does on the first day: reads the past days' usage into the
         * database, then reloads the installed apps, which files them under their categories.
         */
        public void launchGate() {
            AppUsageHelper.getInstance(host.app).loadInitialUsage(host.app, new AppUsageHelper.UsageDateListener() {
                @Override
                public void onDateLoaded(String date) {
                }

                @Override
                public void onLoadFinished() {
                    InstalledAppsHelper.getInstance(host.app).reloadAppsAsync(null);
                }
            });
            idle();
        }

        /** Opens the home screen the way the launch gate does, and lets today's page load. */
        public ReadingsListActivity home() {
            host.start(new Intent(host.app, ReadingsListActivity.class));
            idle();
            return (ReadingsListActivity) host.activities.get(host.activities.size() - 1);
        }

        /** Opens the home screen, taps the text on today's page and returns the screen it opens. */
        public Activity openFromHome(String text) {
            ReadingsListActivity home = home();
            click(page((ViewPager) home.findViewById(R.id.viewpager)), text);
            return host.follow();
        }

        /** Runs what the app has posted, including its short delays. */
        public void idle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        /** The view of the day page the pager shows. */
        public View page(ViewPager days) {
            return ((ReadingsPagerAdapter) days.getAdapter()).getItem(days.getCurrentItem()).getView();
        }

        /** The visible texts under the view, one per line. */
        public static String texts(View root) {
            StringBuilder out = new StringBuilder();
            collect(root, out);
            return out.toString();
        }

        static void collect(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        /** The text of the view with the id in the row that shows the label. */
        public static String rowText(View root, String label, int id) {
            View view = find(root, label);
            assertNotNull("no \"" + label + "\" on screen", view);
            while (view.findViewById(id) == null) {
                view = (View) view.getParent();
            }
            return ((TextView) view.findViewById(id)).getText().toString();
        }

        /** Taps the visible text, as a user would: the nearest clickable view that holds it. */
        public void click(Activity activity, String text) {
            click(activity.getWindow().getDecorView(), text);
        }

        public void click(View root, String text) {
            View view = find(root, text);
            assertNotNull("no \"" + text + "\" on screen", view);
            while (!view.hasOnClickListeners() && !view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            idle();
        }

        static View find(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
