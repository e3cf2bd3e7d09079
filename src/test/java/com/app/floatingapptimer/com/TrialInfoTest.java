package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.db.AppTimerDbHelper;
import app.util.AppConstants;
import app.util.DateFormats;

/**
 * J27: the local trial's countdown banner on the blocks tab, its explaining sheet, and the trial
 * information screen opened from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialInfoTest {

    @Before
    public void startProcess() {
        LaunchTest.newProcess();
    }

    @After
    public void restoreBackgroundTasks() {
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /** Stores the local trial as started that many days ago, as MembershipHelper writes it. */
    static void trialStartedDaysAgo(Context context, int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -days);
        User user = User.getCurrentUser(context);
        user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
        user.setLocalTrialStartDate(DateFormats.dateFormat.format(start.getTime()));
        User.updateUserMembership(user, AppTimerDbHelper.getInstance(context).getWritableDatabase());
    }

    /** Launches the onboarded app with the trial started that many days ago; shows the blocks tab. */
    static ReadingsListActivity blocksTab(AppHost host, int trialDays) {
        trialStartedDaysAgo(host.app, trialDays);
        ReadingsListActivity home = HomeTest.openHome(host);
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    @Test
    public void bannerCountsTheTrialDaysAndOpensTheTrialSheetOncePerDay() {
        AppHost host = new AppHost();
        ReadingsListActivity home = blocksTab(host, 2);
        assertTrue(AppHost.texts(home).contains("2\ndays into your free trial"));

        OnboardingTest.clickText(home, "days into your free trial");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppHost.texts(home).contains("days into your free trial"));
        assertEquals(2, AppPreferences.getDismissedLocalTrialCountdownOnDay(home));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.moreInfo).performClick();
        assertTrue(host.follow() instanceof PurchaseActivity);

        ReadingsListActivity again = blocksTab(host, 2);
        assertFalse(AppHost.texts(again).contains("days into your free trial"));
    }

    @Test
    public void noBannerOnTheTrialsFirstDayNorOnceItHasEnded() {
        assertFalse(AppHost.texts(blocksTab(new AppHost(), 0)).contains("days into your free trial"));

        AppHost host = new AppHost();
        ReadingsListActivity home = blocksTab(host, AppConstants.localTrialDays);
        assertFalse(AppHost.texts(home).contains("days into your free trial"));
        // The launch gate has marked the trial as ended.
        assertEquals(User.LOCAL_TRIAL_EXPIRED_NEW, User.getCurrentUser(home).getMembershipType());
        assertFalse(new AdManager(home).isFeatureAvailable());
    }

    @Test
    public void menuTrialOpensTheTrialInformationWhosePlansButtonOpensThePaywall() {
        AppHost host = new AppHost();
        ReadingsListActivity home = HomeTest.openHome(host);
        Menu menu = ((Toolbar) home.findViewById(R.id.homeToolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        Activity info = host.follow();

        assertTrue(info instanceof LocalTrialCountdownMoreInfoActivity);
        String texts = AppHost.texts(info);
        assertTrue(texts, texts.contains("When your free trial ends") && !texts.contains("Your trial has ended"));
        OnboardingTest.clickText(info, "See the plans");
        assertTrue(host.follow() instanceof PurchaseActivity);
    }
}
