/*
 * Moves the promotion through its states with PromotionTimeoutHelper, the two notification job
 * classes and PromotionAvailableCard. The state shared between steps lives in AppPreferences: an
 * available-from timestamp and an activation timestamp. Tests rewrite these directly to skip
 * waiting. Jobs are queued and run by title through host.pending and host.runDue. Both the
 * announcement and the daily reminders post notification 544.
 */
package app.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.cards.PromotionAvailableCard;
import app.db.MembershipHelper;
import app.util.DateFormats;
import zalrobex.PromotionDailyNotificationJob;
import zalrobex.PromotionExactNotificationJob;

/**
 * The limited-time promotion. Leaving the paywall unpaid makes it available; the exact job
 * announces it and starts the daily reminders, which end themselves once it is over; the
 * notification and the home card activate it and open the paywall; an activation runs out after
 * its hours. The card is for users without a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * The host starts at noon with usage access and overlay permission granted, for every test.
     */
    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay");

    /**
     * A new helper is made for each check, so checks made after the test rewrites AppPreferences
     * see the new values.
     */
    PromotionTimeoutHelper promotion() {
        return new PromotionTimeoutHelper(host.app);
    }

    /**
     * Today's date in the format the card's second constructor argument takes; the card is added
     * only for today's date.
     */
    String today() {
        return DateFormats.dateFormat.format(new Date());
    }

    @Test
    public void promotionIsAnnouncedAndItsNotificationAndCardOpenTheDiscount() {
        Activity paywall = host.start(new Intent(host.app, PurchaseActivity.class));
        // Leaving the paywall through its toolbar icon, without paying, makes the promotion
        // available and queues one exact announcement job.
        paywall.findViewById(R.id.toolbarIcon).performClick();
        assertTrue(promotion().isAvailable());
        assertEquals(1, host.pending(PromotionExactNotificationJob.TITLE).size());

        host.runDue(PromotionExactNotificationJob.TITLE);
        // The announcement is posted as notification 544; its custom content view is inflated here
        // so its text can be read.
        Notification announced = host.notification(544);
        View shown = announced.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("A special offer is available\n", AppHost.texts(shown));
        // Running the exact job queues one day reminder and one evening reminder.
        assertEquals(1, host.pending(PromotionDailyNotificationJob.DayTitle).size());
        assertEquals(1, host.pending(PromotionDailyNotificationJob.EveningTitle).size());

        // The tap opens the home screen, which activates the promotion and opens the paywall.
        Intent tap = shadowOf(announced.contentIntent).getSavedIntent();
        assertTrue(host.start(tap) instanceof PurchaseActivity);
        assertTrue(promotion().isActive());

        // The blocks tab shows the offer counting down; tapping it opens the paywall.
        Activity home = host.showTab(host.home(), 2);
        View card = AppHost.card(home, "Special offer available", R.id.countDownLl);
        assertEquals(View.VISIBLE, card.findViewById(R.id.countDownLl).getVisibility());
        // An activation lasts 48 hours, and a moment has passed since it began. About 47 h 59 m
        // remain, shown as 1 day and 23 whole hours.
        assertEquals("1", ((TextView) card.findViewById(R.id.daysTv)).getText().toString());
        assertEquals("23", ((TextView) card.findViewById(R.id.hoursTv)).getText().toString());
        assertEquals("days", ((TextView) card.findViewById(R.id.dTv)).getText().toString());
        // The close button shows only while the promotion is merely available (see the next test),
        // not once it is active.
        assertEquals(View.GONE, card.findViewById(R.id.closeIv).getVisibility());
        card.performClick();
        // Tapping the card asks to start the paywall activity.
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionGoesFromNeverSetToAvailableToActiveAndBackWhenItsHoursRunOut() {
        // On a fresh install the promotion is neither available nor active, and the card is
        // hidden.
        assertFalse(promotion().isActiveOrAvailable());
        assertFalse(promotion().shouldShowCard());
        // A daily reminder that finds no promotion ends the daily reminders.
        PromotionDailyNotificationJob.scheduleJobs();
        host.runDue(PromotionDailyNotificationJob.DayTitle);
        assertNull(host.notification(544));
        assertTrue(host.pending(PromotionDailyNotificationJob.DayTitle).isEmpty());
        assertTrue(host.pending(PromotionDailyNotificationJob.EveningTitle).isEmpty());

        long now = System.currentTimeMillis();
        // The available-from time is set at least 30 minutes ahead. isAvailable is already true,
        // but the card stays hidden until that time passes.
        promotion().maybeMakeAvailableIfNeverSet();
        long availableFrom = AppPreferences.getPromotionAvailableTimestamp(host.app);
        assertTrue(availableFrom >= now + TimeUnit.MINUTES.toMillis(30));
        assertTrue(promotion().isAvailable());
        assertFalse(promotion().shouldShowCard());
        // A second call leaves the stored time alone and queues no second exact job.
        promotion().maybeMakeAvailableIfNeverSet();
        assertEquals(availableFrom, AppPreferences.getPromotionAvailableTimestamp(host.app));
        assertEquals(1, host.pending(PromotionExactNotificationJob.TITLE).size());

        // While it is available, the daily reminders remind.
        PromotionDailyNotificationJob.scheduleJobs();
        // With the promotion available, the evening reminder posts 544 and leaves exactly one
        // evening job queued for the next time.
        host.runDue(PromotionDailyNotificationJob.EveningTitle);
        assertTrue(host.notification(544) != null);
        assertEquals(1, host.pending(PromotionDailyNotificationJob.EveningTitle).size());

        promotion().activatePromotion();
        PromotionTimeoutHelper active = promotion();
        assertTrue(active.isActive() && active.shouldShowCard());
        // Right after activation, between 47 and 48 hours remain until expiry.
        assertTrue(active.getMillisTillExpire() > TimeUnit.HOURS.toMillis(47)
                && active.getMillisTillExpire() <= TimeUnit.HOURS.toMillis(48));

        // Activated 49 hours ago: available again, half an hour on.
        AppPreferences.setPromotionTimestamp(host.app, now - TimeUnit.HOURS.toMillis(49));
        // An activation from 49 hours ago is past its 48 hours. The isAvailable call itself clears
        // the activation timestamp to 0 and sets a new available-from time at least 30 minutes on.
        assertTrue(promotion().isAvailable());
        assertEquals(0, AppPreferences.getPromotionTimestamp(host.app));
        assertTrue(AppPreferences.getPromotionAvailableTimestamp(host.app) >= now + TimeUnit.MINUTES.toMillis(30));
    }

    @Test
    public void cardIsOnlyForUsersWithoutAPurchaseAndItsCloseButtonPostponesIt() {
        promotion().maybeMakeAvailableIfNeverSet();
        // Half an hour later:
        AppPreferences.setPromotionAvailableTimestamp(host.app, System.currentTimeMillis() - 1);
        LinearLayout parent = new LinearLayout(host.app);
        // The card is not added for a past date and is added for today's; while the promotion is
        // only available, it shows the close button and no countdown.
        assertFalse(new PromotionAvailableCard(host.app, "01-01-2020").addCard2(parent, true));
        assertTrue(new PromotionAvailableCard(host.app, today()).addCard2(parent, true));
        View close = parent.findViewById(R.id.closeIv);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.countDownLl).getVisibility());

        long now = System.currentTimeMillis();
        // Closing the card keeps the promotion available but moves its available-from time at
        // least 8 hours on, so the card is not added again until then.
        close.performClick();
        assertTrue(promotion().isAvailable());
        assertTrue(AppPreferences.getPromotionAvailableTimestamp(host.app) >= now + TimeUnit.HOURS.toMillis(8));
        assertFalse(new PromotionAvailableCard(host.app, today()).addCard2(new LinearLayout(host.app), true));

        // What a completed purchase writes.
        AppPreferences.setPromotionAvailableTimestamp(host.app, System.currentTimeMillis() - 1);
        User user = User.getCurrentUser(host.app);
        user.setMembershipType(User.PREMIUM_MONTHLY_JAN);
        // A saved paid membership type is enough for addCard2 to refuse the card.
        new MembershipHelper().saveMembership(host.app, user, null);
        assertFalse(new PromotionAvailableCard(host.app, today()).addCard2(new LinearLayout(host.app), true));
    }

    /** Once the promotion is available, today's page on the home screen shows its card. */
    @Test
    public void dailyPageShowsTheAvailablePromotionCard() {
        // Same setup as above: the promotion made available, then its available-from time moved
        // into the past.
        promotion().maybeMakeAvailableIfNeverSet();
        // Half an hour later:
        AppPreferences.setPromotionAvailableTimestamp(host.app, System.currentTimeMillis() - 1);

        ReadingsListActivity home = host.home();
        // The card must appear in the text of today's page on the home screen.
        String page = AppHost.texts(AppHost.page(home.findViewById(R.id.viewpager)));
        assertTrue(page, page.contains("Special offer available"));
    }
}
