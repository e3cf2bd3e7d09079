/*
 * Drives PurchaseActivity through the AppHost rule and checks what each paywall variant shows and
 * what leaving it writes. Each test first sets a membership with host.membership, because the
 * tiles, the trial views and the promotion decision depend on it. Results are read from the views,
 * from the promotion state in AppPreferences, from the stored User and from AdManager.isMember.
 * The purchase test skips the store: it builds a Play Billing Purchase from JSON and passes it
 * straight to MembershipHelper.upgradeMembership.
 */
package com.app.floatingapptimer.com.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.blocking.PromotionTimeoutHelper;
import app.db.MembershipHelper;
import blocking.BlockViewHelper;

/**
 * The paywall with no store on the device (the real Play Billing library answers
 * BILLING_UNAVAILABLE), its trial and unlock variants, and what a purchase writes
 * (MembershipHelper.upgradeMembership).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own AppHost; it
     * supplies host.app, host.start, host.membership and host.pass used below.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void paywallWithoutStoreOffersNothingToBuyAndPromotesOnLeaving() {
        // Starts from an expired new-style local trial, the state in which leaving the paywall is
        // expected to arm the promotion.
        host.membership(User.LOCAL_TRIAL_EXPIRED_NEW, 30);
        Activity paywall = host.start(new Intent(host.app, PurchaseActivity.class));

        // No prices arrive: the tiles stay empty and take no taps, the spinner keeps turning.
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.progressBar).getVisibility());
        // Only the monthly tile's price text is checked; the six- and twelve-month tiles are
        // checked through their click listeners below.
        assertEquals("", ((TextView) paywall.findViewById(R.id.monthlyPriceTv)).getText().toString());
        // Checking hasOnClickListeners instead of clicking keeps the test from starting any
        // purchase flow, and still fails if a tile became tappable without prices.
        assertFalse(paywall.findViewById(R.id.monthlyParentLl).hasOnClickListeners());
        assertFalse(paywall.findViewById(R.id.sixMonthParentLl).hasOnClickListeners());
        assertFalse(paywall.findViewById(R.id.twelveMonthParentLl).hasOnClickListeners());
        // The local trial tile is hidden for an expired trial; compare trialAndUnlockVariants,
        // where a running trial shows it. testBuyLayout must stay GONE here too.
        assertEquals(View.GONE, paywall.findViewById(R.id.localTrialParentLl).getVisibility());
        assertEquals(View.GONE, paywall.findViewById(R.id.testBuyLayout).getVisibility());

        // The toolbar icon closes the paywall: it finishes the activity and, for this expired
        // trial, sets the promotion state.
        paywall.findViewById(R.id.toolbarIcon).performClick();
        assertTrue(paywall.isFinishing());
        assertEquals(PromotionTimeoutHelper.PROMOTION_AVAILABLE, AppPreferences.getPromotionState(host.app));
        // Leaving changes no membership: the user is still on the expired trial and AdManager
        // still counts them as a non-member.
        assertEquals(User.LOCAL_TRIAL_EXPIRED_NEW, User.getCurrentUser(host.app).getMembershipType());
        assertFalse(new AdManager(host.app).isMember());
    }

    @Test
    public void trialAndUnlockVariants() {
        // A running new-style local trial, for which the plain paywall does show the local trial
        // tile.
        host.membership(User.LOCAL_TRIAL_MEMBERSHIP_NEW, 0);
        Activity paywall = host.start(new Intent(host.app, PurchaseActivity.class));
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.localTrialParentLl).getVisibility());

        // trialExtraKey turns the paywall into the trial offer: the trial tile and the membership
        // label go, the trial period text shows and the heading becomes the trial_guarantee
        // string.
        Activity trialOffer = host.start(new Intent(host.app, PurchaseActivity.class)
                .putExtra(PurchaseActivity.trialExtraKey, true));
        assertEquals(View.GONE, trialOffer.findViewById(R.id.localTrialParentLl).getVisibility());
        assertEquals(View.GONE, trialOffer.findViewById(R.id.whichMembershipTv).getVisibility());
        assertEquals(View.VISIBLE, trialOffer.findViewById(R.id.trialPeriodTv).getVisibility());
        assertEquals(host.app.getString(R.string.trial_guarantee),
                ((TextView) trialOffer.findViewById(R.id.topHeadingTv)).getText().toString());

        // Opened from a blocked app's Unlock button, back goes home; a running trial gets no
        // promotion.
        Activity fromBlock = host.start(new Intent(host.app, PurchaseActivity.class)
                .putExtra(BlockViewHelper.unlockFeatureExtraKey, true));
        // With unlockFeatureExtraKey set, back starts ReadingsListActivity; the shadow application
        // records that start, and getNextStartedActivity reads it.
        fromBlock.onBackPressed();
        assertEquals(ReadingsListActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // PROMOTION_NEVER_SET shows that leaving during a running trial does not arm the
        // promotion, unlike the expired-trial exit in the first test.
        assertEquals(PromotionTimeoutHelper.PROMOTION_NEVER_SET, AppPreferences.getPromotionState(host.app));
    }

    @Test
    public void activePromotionShowsItsTileAndCountsDown() {
        // An expired trial with the promotion activated before the activity starts, so the paywall
        // opens with the promotion tile in place of the normal annual tile.
        host.membership(User.LOCAL_TRIAL_EXPIRED_NEW, 30);
        new PromotionTimeoutHelper(host.app).activatePromotion();
        Activity paywall = host.start(new Intent(host.app, PurchaseActivity.class));
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.annualProductTilePromotionLl).getVisibility());
        assertEquals(View.GONE, paywall.findViewById(R.id.annualProductTileLl).getVisibility());
        assertEquals(host.app.getString(R.string.offer_for_new_users),
                ((TextView) paywall.findViewById(R.id.offerTitleTv)).getText().toString());
        // The seconds text is read after one host.pass(1) step and again after another; the test
        // proves that the countdown moves with the host clock without pinning any exact value.
        TextView seconds = paywall.findViewById(R.id.secondsTv);
        host.pass(1);
        String before = seconds.getText().toString();
        host.pass(1);
        assertNotEquals(before, seconds.getText().toString());
    }

    @Test
    public void purchaseReplacesEveryUnpaidMembershipWithItsProduct() throws JSONException {
        // Builds a Purchase from its JSON form with purchaseState 1, which Play Billing reads as
        // purchased. The product is PREMIUM_MONTHLY_JAN and the signature argument is left empty.
        Purchase purchase = new Purchase("{\"productId\":\"" + User.PREMIUM_MONTHLY_JAN
                + "\",\"purchaseState\":1,\"purchaseToken\":\"t\",\"purchaseTime\":1}", "");
        // Every membership type this test treats as unpaid; each one must end up as the purchased
        // product.
        String[] unpaid = {User.OLD_BASIC_MEMBERSHIP_NAME, User.LOCAL_TRIAL_MEMBERSHIP_OLD,
                User.LOCAL_TRIAL_MEMBERSHIP_NEW, User.LOCAL_TRIAL_EXPIRED_OLD, User.LOCAL_TRIAL_EXPIRED_NEW,
                User.FREE_TRIAL, User.APP_IS_FREE_MEMBERSHIP};
        // Each iteration sets the membership first, so the previous upgrade does not carry over.
        // The type is the assertion message, so a failure names the membership that broke.
        for (String type : unpaid) {
            host.membership(type, 0);
            assertFalse(type, new AdManager(host.app).isMember());
            new MembershipHelper().upgradeMembership(User.getCurrentUser(host.app), host.app, purchase);
            assertEquals(type, User.PREMIUM_MONTHLY_JAN, User.getCurrentUser(host.app).getMembershipType());
            assertTrue(type, new AdManager(host.app).isMember());
        }
        // A member's existing product stays.
        host.membership(User.PLUS_SIX_MONTH_MARCH, 0);
        // The same Purchase as in the loop, so only the starting type differs: a
        // PLUS_SIX_MONTH_MARCH member keeps that type after the monthly purchase.
        new MembershipHelper().upgradeMembership(User.getCurrentUser(host.app), host.app, purchase);
        assertEquals(User.PLUS_SIX_MONTH_MARCH, User.getCurrentUser(host.app).getMembershipType());
    }
}
