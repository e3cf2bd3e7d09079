/*
 * Checks the local free trial's UI on the home screen through AppHost. blocksTab sets a trial
 * membership started a given number of days ago, launches the home screen and switches to the
 * blocks tab. The tests then look for the countdown banner text and follow the screens that
 * tapping opens. Dismissing the banner stores the trial day in AppPreferences, which is how a
 * relaunch on the same day knows to keep the banner hidden. At the trial's last day, the launch
 * gate switches the membership to expired and the ad feature turns off.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.util.AppConstants;

/**
 * The local trial's countdown banner on the blocks tab, its explaining sheet, and the trial
 * information screen opened from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialInfoTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Launches the onboarded app with the local trial started that many days ago; shows the blocks tab. */
    private ReadingsListActivity blocksTab(int trialDays) {
        // Tab index 2 is the blocks tab; the banner checks depend on that order.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, trialDays);
        return host.showTab(host.launchHome(), 2);
    }

    @Test
    public void bannerCountsTheTrialDaysAndOpensTheTrialSheetOncePerDay() {
        ReadingsListActivity home = blocksTab(2);
        assertTrue(AppHost.texts(home).contains("2\ndays into your free trial"));

        // The tap hides the banner and records day 2 as dismissed, so the dismissal is tied to the
        // trial day rather than to the tap count.
        host.click(home, "days into your free trial");
        assertFalse(AppHost.texts(home).contains("days into your free trial"));
        assertEquals(2, AppPreferences.getDismissedLocalTrialCountdownOnDay(home));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.moreInfo).performClick();
        assertTrue(host.follow() instanceof PurchaseActivity);

        // A fresh launch on the same trial day finds day 2 already dismissed and leaves the banner
        // out.
        ReadingsListActivity again = blocksTab(2);
        assertFalse(AppHost.texts(again).contains("days into your free trial"));
    }

    @Test
    public void noBannerOnTheTrialsFirstDayNorOnceItHasEnded() {
        // Day 0 shows no banner, since the countdown only starts from the trial's second day.
        assertFalse(AppHost.texts(blocksTab(0)).contains("days into your free trial"));

        ReadingsListActivity home = blocksTab(AppConstants.localTrialDays);
        assertFalse(AppHost.texts(home).contains("days into your free trial"));
        // The launch gate has marked the trial as ended.
        assertEquals(User.LOCAL_TRIAL_EXPIRED_NEW, User.getCurrentUser(home).getMembershipType());
        assertFalse(new AdManager(home).isFeatureAvailable());
    }

    @Test
    public void menuTrialOpensTheTrialInformationWhosePlansButtonOpensThePaywall() {
        ReadingsListActivity home = host.launchHome();
        Menu menu = ((Toolbar) home.findViewById(R.id.homeToolbar)).getMenu();
        // Invokes the fourth toolbar menu item by its ID, so reordering the menu would break this
        // test.
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        Activity info = host.follow();

        assertTrue(info instanceof LocalTrialCountdownMoreInfoActivity);
        String texts = AppHost.texts(info);
        // Passes the collected texts as the failure message, so a failed check shows what the
        // screen did say.
        assertTrue(texts, texts.contains("When your free trial ends") && !texts.contains("Your trial has ended"));
        host.click(info, "See the plans");
        assertTrue(host.follow() instanceof PurchaseActivity);
    }
}
