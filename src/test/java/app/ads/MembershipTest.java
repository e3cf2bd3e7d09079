/*
 * Checks, under Robolectric, how the stored membership type, the local trial's start date,
 * purchases and per-feature reward rows decide what AdManager and FeatureAvailability report and
 * what several screens show. Most tests first write a membership with host.membership, or run the
 * launch gate, and only then build a new AdManager, so every check sees the state just stored.
 * Purchases go through the buy helper into MembershipHelper. Reward unlocks are inserted straight
 * into the tblAdRewardFeatures table. Screens are started with host.start and read by view id.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.HourlyUsageActivity;
import com.app.floatingapptimer.com.NotificationLogContinousHistoryActivity;
import com.app.floatingapptimer.com.PermissionOnboardingActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cards.FeatureAvailability;
import app.db.MembershipHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.TimeFormatter;

/**
 * The membership rules as the app applies them: the launch gate's purchase check with no
 * store on the device, the local trial running and expired, a purchase, and a free user with one
 * feature unlocked; the "unlock it" screen for each feature and the FeatureAvailability gate;
 * and ads, which never load through the stand-in, the screens going on, members getting none.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * AppHost; host.app is the context handed to each helper and screen here.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** What a completed purchase of sku writes. */
    private void buy(String sku) throws JSONException {
        // The JSON carries the sku as productId along with a fixed token and purchase time; the
        // second constructor argument, the signature, is left empty.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"token\",\"purchaseTime\":1}", "");
        // The purchase is applied to the user currently stored, so callers read the result back
        // through User.getCurrentUser rather than from a held object.
        new MembershipHelper().upgradeMembership(User.getCurrentUser(host.app), host.app, purchase);
    }

    /** Starts the app from its launcher; the launch gate checks purchases with no store here. */
    private void launch() {
        ((PermissionOnboardingActivity) host.launch()).cancelRefreshTimer();
    }

    @Test
    public void freshInstallWithoutStoreRunsOnTheLocalTrial() {
        // With no store on the device, the launch gate's purchase check leaves the install on the
        // new local trial, begun today.
        launch();

        // The AdManager is made after the launch so its checks see the membership the launch
        // wrote.
        AdManager ads = new AdManager(host.app);
        assertEquals(User.LOCAL_TRIAL_MEMBERSHIP_NEW, ads.getAccount().getMembershipType());
        // The start date is stored in the same form DateFormats.today() returns, so an exact
        // equality check works.
        assertEquals(DateFormats.today(), ads.getAccount().getLocalTrialStartDate());
        assertTrue(ads.isLocalTrialActive());
        assertFalse(ads.isTrialEnded());
        assertTrue(ads.isFeatureAvailable());
        assertFalse(ads.isMember());
        // A trial user is not a member, so ads still show even while every feature is open.
        assertTrue(ads.shouldShowAds());
    }

    @Test
    public void trialExpiresAfterItsDaysAndCannotStartAgain() {
        // Going by the assertions, a trial begun localTrialDays - 1 days ago is still active and
        // one begun exactly localTrialDays ago has ended. For example, with 7 trial days, day 6 is
        // active and day 7 is over.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, AppConstants.localTrialDays - 1);
        assertTrue(new AdManager(host.app).isLocalTrialActive());

        // The returned user is kept so its start date can be compared after the launches.
        User user = host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, AppConstants.localTrialDays);
        AdManager ads = new AdManager(host.app);
        assertFalse(ads.isLocalTrialActive());
        assertTrue(ads.isTrialEnded());
        assertFalse(ads.isFeatureAvailable());

        // The launch gate marks it expired, and later launches leave it so.
        launch();
        // A second launch checks that the gate neither restarts the trial nor changes the expired
        // type.
        launch();
        User stored = User.getCurrentUser(host.app);
        assertEquals(User.LOCAL_TRIAL_EXPIRED_NEW, stored.getMembershipType());
        // An unchanged start date shows that no new trial was begun.
        assertEquals(user.getLocalTrialStartDate(), stored.getLocalTrialStartDate());
        ads = new AdManager(host.app);
        assertTrue(ads.isTrialEnded());
        assertTrue(ads.shouldShowAds());
        // Once the trial has ended, with no reward row, the blocking feature is closed.
        assertFalse(new FeatureAvailability(ads, host.app, "blocking").shouldShow());

        // The unlock screen switches to its trial-ended views.
        Activity unlock = host.start(new Intent(host.app, WatchAdsRewardActivity.class)
                .putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking"));
        // The trial-ended views replace the ad slots, so no reward can be earned from this screen.
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.localTrialEndedViewsLl).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.adsLayoutParent).getVisibility());
    }

    @Test
    public void purchaseMakesAMemberWithEveryFeatureAndNoAds() throws JSONException {
        // Starting from an expired trial ensures that the member checks below can only come from
        // the purchase.
        host.membership(User.LOCAL_TRIAL_EXPIRED_NEW, 30);
        buy(User.PLUS_TWELVE_MONTH_MARCH);

        assertEquals(User.PLUS_TWELVE_MONTH_MARCH, User.getCurrentUser(host.app).getMembershipType());
        AdManager ads = new AdManager(host.app);
        assertTrue(ads.isMember());
        assertFalse(ads.shouldShowAds());
        assertTrue(ads.isFeatureAvailable());
        // The key is passed as the assertion message so a failure names the feature.
        for (String key : new String[]{"blocking", "live_tracking", "session_notification", "app_notification"}) {
            assertTrue(key, new FeatureAvailability(ads, host.app, key).shouldShow());
        }

        // No banner is placed and no ad card is inflated for a member.
        Activity log = host.start(new Intent(host.app, NotificationLogContinousHistoryActivity.class)
                .putExtra(NotificationLogContinousHistoryActivity.notificationTypeExtra, "session"));
        // For a member the banner container stays empty, whereas a free user gets one child frame
        // in it (see noAdEverLoadsAndTheScreensGoOn).
        assertEquals(0, ((FrameLayout) log.findViewById(R.id.adContainerView)).getChildCount());
    }

    @Test
    public void oneUnlockedFeatureOpensOnlyThatFeatureUntilItExpires() {
        // With the trial expired, only reward rows can open a feature.
        host.membership(User.LOCAL_TRIAL_EXPIRED_NEW, 30);
        // What a watched reward ad records: the feature and when its unlock runs out.
        SQLiteDatabase db = host.db();
        // live_tracking runs out a minute from now, while session_notification ran out a
        // millisecond ago, so an expiry just before now already counts as closed.
        db.execSQL("INSERT INTO tblAdRewardFeatures (col_feature, col_expires_timestamp) VALUES (?, ?)",
                new Object[]{"live_tracking", System.currentTimeMillis() + 60000});
        db.execSQL("INSERT INTO tblAdRewardFeatures (col_feature, col_expires_timestamp) VALUES (?, ?)",
                new Object[]{"session_notification", System.currentTimeMillis() - 1});

        AdManager ads = new AdManager(host.app);
        FeatureAvailability liveTracking = new FeatureAvailability(ads, host.app, "live_tracking");
        assertTrue(liveTracking.shouldShow());
        // Some time passes after the insert, so the remaining time is above zero and at most the
        // 60000 ms that was written.
        assertTrue(liveTracking.getRemainingMillis() > 0 && liveTracking.getRemainingMillis() <= 60000);
        assertFalse(new FeatureAvailability(ads, host.app, "session_notification").shouldShow());
        assertFalse(new FeatureAvailability(ads, host.app, "blocking").shouldShow());
        // work_mode is open with no row at all and the trial expired, so FeatureAvailability does
        // not gate that key as it does the other three.
        assertTrue(new FeatureAvailability(ads, host.app, "work_mode").shouldShow());
        // A reward unlock opens a single feature but does not make the user a member.
        assertFalse(ads.isMember());
    }

    @Test
    public void unlockScreenShowsOneSlotPerRankOfItsFeature() {
        // A trial begun today, so the unlock screen shows its ad slots rather than its trial-ended
        // views.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, 0);
        String[] keys = {"session_notification", "app_notification", "live_tracking", "blocking", "work_mode"};
        // Expected slot counts, matched to keys by index. session_notification shows one of the
        // three slot views (adARl, adBRl, adCRl) and each other key shows two.
        int[] slots = {1, 2, 2, 2, 2};
        for (int i = 0; i < keys.length; i++) {
            Activity unlock = host.start(new Intent(host.app, WatchAdsRewardActivity.class)
                    .putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, keys[i]));
            int shown = 0;
            for (int id : new int[]{R.id.adARl, R.id.adBRl, R.id.adCRl}) {
                shown += unlock.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(keys[i], slots[i], shown);
            String instructions = ((TextView) unlock.findViewById(R.id.instructionsIv)).getText().toString();
            // The slot count must appear in the instructions and no '@' may remain, so the text
            // has to be filled from the same count as the visible slots.
            assertFalse(instructions.contains("@"));
            assertTrue(instructions.contains(String.valueOf(slots[i])));
            assertEquals(View.GONE, unlock.findViewById(R.id.localTrialEndedViewsLl).getVisibility());
            String title = ((TextView) unlock.findViewById(R.id.titleTv)).getText().toString();
            // Only the blocking key uses the one-free-block title; every other key shows the
            // free-access title.
            assertEquals(host.app.getString(keys[i].equals("blocking")
                    ? R.string.you_can_use_one_block_for_free : R.string.free_access), title);
        }
        // Buying goes to the paywall.
        Activity unlock = host.activities.get(host.activities.size() - 1);
        // The last activity in host.activities is the work_mode unlock screen from the loop's
        // final pass.
        unlock.findViewById(R.id.purchaseBtn).performClick();
        assertTrue(host.follow() instanceof PurchaseActivity);
        // Opening the paywall does not change the membership.
        assertFalse(new AdManager(host.app).isMember());
    }

    @Test
    public void noAdEverLoadsAndTheScreensGoOn() {
        // A trial user, so ad views are built but, as the class describes, no ad ever loads.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, 0);
        Activity hourly = host.start(new Intent(host.app, HourlyUsageActivity.class));
        // A failed ad load must not finish the screen.
        assertFalse(hourly.isFinishing());
        // With no native ad, its parent view stays hidden.
        assertEquals(View.GONE, hourly.findViewById(R.id.nativeAdParent).getVisibility());

        Activity log = host.start(new Intent(host.app, NotificationLogContinousHistoryActivity.class)
                .putExtra(NotificationLogContinousHistoryActivity.notificationTypeExtra, "app"));
        FrameLayout banner = log.findViewById(R.id.adContainerView);
        // For a free user one child frame is placed in the banner container, but nothing is added
        // inside it.
        assertEquals(1, banner.getChildCount());
        assertEquals(0, ((FrameLayout) banner.getChildAt(0)).getChildCount());
    }

    /** A member's daily page lists today's apps with their time, as a free user's does. */
    @Test
    public void membersDailyPageListsTodaysApps() {
        // The app is used from 30 to 5 minutes ago, which is 25 minutes. That is why the page must
        // show formatSecondsMinutes(25 * 60), i.e. 1500 seconds.
        host.atNoon().grant("usage").installApp("com.example.chat", "Chat")
                .useApp("com.example.chat", host.minutesAgo(30), host.minutesAgo(5));
        host.membership(User.PLUS_TWELVE_MONTH_MARCH, 30);
        // The launch gate runs before the home screen is opened, just as it does in a real launch.
        host.launchGate();

        ReadingsListActivity home = host.home();
        // Only the text of the view pager's current page is checked, which is today's page.
        String page = AppHost.texts(AppHost.page(home.findViewById(R.id.viewpager)));
        assertTrue(page, page.contains("Chat") && page.contains(TimeFormatter.formatSecondsMinutes(25 * 60)));
    }
}
