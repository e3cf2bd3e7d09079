/*
 * Tests the home screen and first launch on the simulated phone of AppHost. A fresh install goes
 * through the launch, the onboarding wizard and home, with the tracking service in the foreground.
 * Other tests check the tabs, the toolbar menu, a recreated activity, a first day set later than
 * today, and the taps on three posted notifications. Notification 543 is the service's ongoing
 * one. The tap helper always follows notification 544, so each notification test posts a
 * notification before tapping.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.ReportNotificationAppsData;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.blocking.NotificationHelper;
import app.db.AppTimerDbHelper;
import app.util.TimeFormatter;

/**
 * The home screen (tabs, menu, the tracking service, notification taps), and a fresh install
 * going through onboarding to a home screen that shows the day's usage.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Unlike the usage tests, the host starts without access grants, and each test grants what it
     * needs.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void freshInstallOnboardsThenHomeShowsTodaysUsageWhileTrackingRunsInTheForeground() {
        // The use runs from 30 minutes ago to now, clipped at today's midnight so that it stays
        // inside today. For example, at 00:10 it starts at 00:00 and lasts 10 minutes.
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = Math.max(midnight.getTimeInMillis(), now - Duration.ofMinutes(30).toMillis());
        host.grant("usage").grant("overlay")
                .installApp("com.example.chat", "Chat").useApp("com.example.chat", start, now);

        // The first launch of a fresh install lands on the free-trial wizard.
        // OnboardingTest.finishWizard completes it and returns the home screen.
        Activity wizard = host.launch();
        assertTrue(wizard instanceof NewOnboardingFreeTrialActivity);
        Activity home = OnboardingTest.finishWizard(host, (NewOnboardingFreeTrialActivity) wizard);
        host.pass(1);

        assertTrue(home instanceof ReadingsListActivity);
        // The expected total is the use's length in seconds, formatted as home shows it.
        String total = TimeFormatter.formatSecondsMinutes((now - start) / 1000);
        String texts = AppHost.texts(home);
        assertTrue(texts, texts.contains("Chat") && texts.contains(total));
        NewService service = ((ReadingsListActivity) home).getService();
        assertNotNull(service);
        // The service that home binds runs in the foreground under id 543, with an ongoing
        // notification ending in today's total.
        assertEquals(543, shadowOf(service).getLastForegroundNotificationId());
        Notification ongoing = host.notification(543);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(ongoing.extras.getString(Notification.EXTRA_TEXT).endsWith("Today: " + total));
    }

    @Test
    public void homeShowsItsTabsKeepsTrackingBoundAndItsMenuOpensEachScreen() {
        ReadingsListActivity home = host.launchHome();

        String texts = AppHost.texts(home);
        for (String tab : new String[] {"Daily", "Stats", "Blocks", "Features"}) {
            assertTrue(tab, texts.contains(tab));
        }
        assertNotNull(home.getService());
        Menu menu = ((Toolbar) home.findViewById(R.id.homeToolbar)).getMenu();
        // Screens listed in menu order. The history screen appears twice because two items open
        // it.
        Class<?>[] screens = {SettingsActivity.class, NotificationLogContinousHistoryActivity.class,
                NotificationLogContinousHistoryActivity.class, LocalTrialCountdownMoreInfoActivity.class,
                FeedbackActivity.class, TermsConditionsActvity.class, AboutActivity.class};
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            // Each item is triggered by its id, and the next started activity must be the screen
            // listed at the same index.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            assertEquals(menu.getItem(i).getTitle().toString(), screens[i], host.follow().getClass());
        }
    }

    /** Turned, the home screen's latest-day button still goes to the last day page. */
    @Test
    public void turnedHomeScreenStillMovesToTheLatestDay() {
        host.grant("usage").startTracking();
        // A second home activity built through Robolectric, so it can be recreated as on a
        // configuration change.
        ActivityController<ReadingsListActivity> turned = Robolectric.buildActivity(ReadingsListActivity.class).setup();
        host.pass(2);
        turned.recreate();
        host.pass(2);
        ViewPager days = turned.get().findViewById(R.id.viewpager);
        turned.get().findViewById(R.id.latestDayBtn).performClick();
        // After recreation, the latest-day button still moves the pager to the last page, index
        // count − 1.
        assertEquals(days.getAdapter().getCount() - 1, days.getCurrentItem());
    }

    /** With the clock put back before the first day, there is no day page, but the home screen opens. */
    @Test
    public void homeOpensWhenTheFirstDayIsAfterToday() {
        // Saves the first day as host.day(-1), so the range of day pages is empty.
        AppTimerDbHelper.saveFirstDayWithDate(host.db(), host.day(-1));
        ReadingsListActivity home = host.home();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(AppHost.texts(home).contains("Daily"));
        // Showing the first tab with no day pages must not fail.
        host.showTab(home, 0);
    }

    @Test
    public void notificationTapsOpenTheStatsTabThePaywallOrTheOverlayRequest() {
        host.launchHome();

        ReportNotificationAppsData weekReport = new ReportNotificationAppsData(host.app);
        weekReport.setDay(false);
        // A weekly report (setDay(false)) is posted as notification 544.
        NotificationHelper.showDailyReport(host.app, weekReport);
        // The tracking service keeps re-posting its ongoing notification, which must not share the
        // report's tap (whose extras it would replace).
        Notification ongoing = NotificationHelper.buildOngoingNotification(null, host.app);
        assertNotEquals(ongoing.contentIntent, host.notification(544).contentIntent);
        // The report's tap opens home on the Stats tab, index 1 of the tabs pager.
        Activity stats = tap();
        assertEquals(1, ((ViewPager2) stats.findViewById(R.id.homeTabsPager)).getCurrentItem());

        // The promotion tap opens the paywall with the promotion extra set.
        NotificationHelper.showPromotionNotification(host.app);
        Activity paywall = tap();
        assertTrue(paywall instanceof PurchaseActivity);
        assertTrue(paywall.getIntent().getBooleanExtra(NotificationHelper.promotionNotificationExtra, false));

        // The permission tap opens home, which shows an explainer dialog with a button.
        NotificationHelper.showPermissionNotification(host.app);
        Activity home = tap();
        assertTrue(home instanceof ReadingsListActivity);
        Dialog explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer.isShowing());
        assertNotNull(explainer.findViewById(R.id.btn));
    }

    /** Taps the last non-ongoing notification (id 544) and follows what it opens. */
    private Activity tap() {
        try {
            // Sends notification 544's tap intent. A cancelled intent is rethrown as an
            // AssertionError, so the test fails with the cause.
            host.notification(544).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        return host.follow();
    }
}
