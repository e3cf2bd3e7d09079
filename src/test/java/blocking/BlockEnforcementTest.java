/*
 * Checks when block overlays appear and go away for daily limits, time schedules and session
 * blocks. Each test stores blocks, records app use through the host, builds the usage update
 * AppUsageHelper delivers, and feeds it to an enforcer together with a fresh
 * NotificationController. It then counts the overlay windows, which are told apart from other
 * windows by their winsTv view. The cases cover paused blocks, whole-phone blocks, a free user's
 * second block, membership, and a missing overlay permission.
 */
package blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.apps_blocking.AppsBlockingExtraTables;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.ads.AdManager;
import app.blocking.AllowedBlockStore;
import app.blocking.AppSessionBlockHelper;
import app.blocking.AppUsageHelper;
import app.blocking.NotificationController;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import daily.DailyStatsStore;

/**
 * The block overlay. Usage goes in through Robolectric's UsageStatsManager, the
 * enforcers (DailyStatsStore for daily limits, SessionStatsStore for schedules,
 * AppSessionBlockHelper for session blocks) get it as NewService hands it to them, and the test
 * looks at the overlay windows that are added. The clock is the real one (the app reads it
 * directly), so the clock's zone is one where it is about noon.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockEnforcementTest {
    static final String GAME = "com.example.game";
    static final String CHAT = "com.example.chat";

    /**
     * Both apps are installed by the rule, so every test can log use for them and build their app
     * data.
     */
    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay")
            .installApp(GAME, "Game").installApp(CHAT, "Chat");

    /** Today's usage with the given app in front, as NewService asks AppUsageHelper for it. */
    UsageStatsUpdateForNotification usage(String packageName) {
        // A one-slot array lets the lambda pass the update out. If the callback has not run by the
        // time deliverNotificationUsage returns, the method returns null.
        UsageStatsUpdateForNotification[] out = new UsageStatsUpdateForNotification[1];
        AppUsageHelper.getInstance(host.app).deliverNotificationUsage(u -> out[0] = u, packageName, host.app);
        return out[0];
    }

    NotificationController controller() {
        // A new controller with its own AdManager is made for each update call, so no controller
        // object is shared between calls.
        return new NotificationController(host.app, new AdManager(host.app));
    }

    static String dayKey() {
        // Today's key in DateFormats.dayFormat, which is the day each store is built for.
        return DateFormats.dayFormat.format(new Date());
    }

    /** The block overlays over other apps (the indicator bubble is another window). */
    List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View window : host.overlays(View.class)) {
            // Only windows holding winsTv count as block overlays, which keeps the indicator
            // bubble and other windows out of the count.
            if (window.findViewById(R.id.winsTv) != null) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    /** A schedule on every day or on none, for the app (null: the whole phone), from start to end hour. */
    static AppBlockingProfile schedule(boolean everyDay, int startHour, int endHour, String packageName) {
        // A null package marks a whole-phone schedule. phone is passed in two of the flag slots,
        // and everyDay fills the seven consecutive slots after the zeros.
        boolean phone = packageName == null;
        // Start and end are whole hours with zero minutes. The name Noon is what the schedule's
        // overlay shows as its first line.
        return new AppBlockingProfile("Noon", startHour, 0, endHour, 0, 0, 0, 0, 0, false, false, phone, false, 0, 0, 0,
                everyDay, everyDay, everyDay, everyDay, everyDay, everyDay, everyDay, phone, true, false);
    }

    @Test
    public void trackingServiceShowsTheOverlayOverTheBlockedAppInFront() {
        // A 30-minute limit on the game, which was used from 45 to 5 minutes ago, so the limit is
        // already passed when tracking starts.
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        host.useApp(GAME, host.minutesAgo(45), host.minutesAgo(5));
        host.startTracking();
        // Idling the main looper lets the service's queued work run before the windows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0).isShown());
        // 40m is the day's game total: 45 − 5 = 40 minutes.
        assertEquals("40m", ((TextView) overlays().get(0).findViewById(R.id.totalTimeTv)).getText().toString());

        // The screen locks: the overlay goes.
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The looper is idled again so the screen-off broadcast is handled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void limitBlockShowsTheOverlayOnceTheDailyLimitIsReachedAndOkSendsTheUserHome() {
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        DailyStatsStore store = new DailyStatsStore(host.app, dayKey());

        host.useApp(GAME, host.minutesAgo(100), host.minutesAgo(80));
        // First stretch: 100 to 80 minutes ago, 20 minutes, which is below the 30-minute limit.
        store.onUsageUpdate(true, usage(GAME), controller());
        assertTrue("20 of 30 minutes: no overlay", overlays().isEmpty());

        host.useApp(GAME, host.minutesAgo(50), host.minutesAgo(35));
        // The second stretch adds 15 minutes (50 to 35 minutes ago), bringing the total to 35,
        // over the limit.
        store.onUsageUpdate(true, usage(GAME), controller());
        assertEquals("35 of 30 minutes: the overlay", 1, overlays().size());
        View overlay = overlays().get(0);
        // firstLineTv shows the limit itself, not the time used.
        assertEquals("30min", ((TextView) overlay.findViewById(R.id.firstLineTv)).getText().toString());
        // Showing the overlay counts one win on the block.
        assertEquals(1, AppLimitBlock.getBlockForApp(host.app, host.db(), GAME).getWins());

        // The overlay is shown and the user sent home only once the main looper has run its queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the user sees the overlay", overlay.isShown());
        Intent home = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the overlay sends the user home", home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        overlay.findViewById(R.id.okBtn).performClick();
        assertTrue(overlays().isEmpty());

        // Another app under no block is let through.
        host.useApp(CHAT, host.minutesAgo(30), host.minutesAgo(5));
        // Chat has 25 minutes of use and no block, and the same store lets it through.
        store.onUsageUpdate(true, usage(CHAT), controller());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void wholePhoneLimitCountsEveryAppOfTheDay() {
        // An empty package with the third argument true sets a whole-phone limit of 60 minutes.
        AppLimitBlock.addAppLimitBlock("", 60, true, true, host.db());
        DailyStatsStore store = new DailyStatsStore(host.app, dayKey());
        host.useApp(GAME, host.minutesAgo(120), host.minutesAgo(80));
        host.useApp(CHAT, host.minutesAgo(30), host.minutesAgo(5));

        // The update names chat as the app in front, yet the day is counted over both apps: 40
        // minutes of game plus 25 of chat is 65, past 60.
        store.onUsageUpdate(true, usage(CHAT), controller());
        assertEquals("25 minutes of chat, 65 in all", 1, overlays().size());

        // Check stats both removes the overlay and opens ReadingsListActivity.
        overlays().get(0).findViewById(R.id.checkStatsBtn).performClick();
        assertTrue(overlays().isEmpty());
        assertEquals(ReadingsListActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleBlocksItsAppsInsideItsHoursAndDaysOnly() {
        // The game was used 20 to 5 minutes ago, and chat after it, 4 to 1 minutes ago.
        host.useApp(GAME, host.minutesAgo(20), host.minutesAgo(5));
        host.useApp(CHAT, host.minutesAgo(4), host.minutesAgo(1));
        // The first save, with false and id 0, creates the profile and returns its id. Later saves
        // pass true and that id to rewrite the same profile.
        int id = AppBlockingProfile.save(schedule(true, 15, 16, GAME), false, 0, host.app, false);
        // Only the game is tied to the schedule.
        AppsBlockingExtraTables.insertApps(id, Arrays.asList(InstalledAppsHelper.createAppData(GAME, host.app)), host.app, false);
        SessionStatsStore store = new SessionStatsStore(host.app, dayKey());
        store.onUsageUpdate(InstalledAppsHelper.createAppData(GAME, host.app), controller(), usage(GAME));
        assertTrue("outside the hours", overlays().isEmpty());

        // All day flags are false: the hours cover noon, but today is not a chosen day.
        AppBlockingProfile.save(schedule(false, 10, 14, GAME), true, id, host.app, false);
        // The store is refreshed after each save, so it works from the edited schedule on the next
        // update.
        store.refresh();
        store.onUsageUpdate(InstalledAppsHelper.createAppData(GAME, host.app), controller(), usage(GAME));
        assertTrue("not on today", overlays().isEmpty());

        AppBlockingProfile.save(schedule(true, 10, 14, GAME), true, id, host.app, false);
        store.refresh();
        store.onUsageUpdate(InstalledAppsHelper.createAppData(CHAT, host.app), controller(), usage(CHAT));
        assertTrue("an app the schedule does not list", overlays().isEmpty());
        // The game is listed and noon falls between 10 and 14, so the overlay shows.
        store.onUsageUpdate(InstalledAppsHelper.createAppData(GAME, host.app), controller(), usage(GAME));
        assertEquals("inside the hours", 1, overlays().size());
        assertEquals("Noon", ((TextView) overlays().get(0).findViewById(R.id.firstLineTv)).getText().toString());
        assertEquals(1, AppBlockingProfile.getById(host.app, id).getWins());
        // The overlay is removed so the whole-phone check below starts from none.
        store.removeOverlay();

        // A whole-phone schedule covers every app.
        AppBlockingProfile.save(schedule(true, 10, 14, null), true, id, host.app, false);
        store.refresh();
        store.onUsageUpdate(InstalledAppsHelper.createAppData(CHAT, host.app), controller(), usage(CHAT));
        assertEquals(1, overlays().size());
    }

    @Test
    public void pausedBlocksAreNotEnforced() {
        // 55 minutes of game use is well past the 30-minute limit, so only the pause keeps the
        // overlay away.
        host.useApp(GAME, host.minutesAgo(60), host.minutesAgo(5));
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        // The limit is paused through the all-blocks update, and the schedule is paused by its id.
        AppLimitBlock.updateIsPausedAll(host.db(), true);
        int id = AppBlockingProfile.save(schedule(true, 10, 14, null), false, 0, host.app, false);
        AppBlockingProfile.updatePaused(id, true, host.db());
        DailyStatsStore daily = new DailyStatsStore(host.app, dayKey());
        SessionStatsStore schedules = new SessionStatsStore(host.app, dayKey());

        daily.onUsageUpdate(true, usage(GAME), controller());
        schedules.onUsageUpdate(InstalledAppsHelper.createAppData(GAME, host.app), controller(), usage(GAME));
        assertTrue(overlays().isEmpty());

        // Resumed, and the store told to refresh as the blocks tab does.
        AppLimitBlock.updateIsPausedAll(host.db(), false);
        // Only the limit is resumed, and the daily store is refreshed before its next update. The
        // schedule stays paused and its store is not fed again.
        daily.refresh();
        daily.onUsageUpdate(true, usage(GAME), controller());
        assertEquals(1, overlays().size());
    }

    @Test
    public void freeUserGetsOnlyTheGracePromptForASecondBlockOnceAnHour() {
        // Game use runs 90 to 50 minutes ago and chat 45 to 5, so each reaches 40 minutes, past
        // its 30-minute limit.
        host.useApp(GAME, host.minutesAgo(90), host.minutesAgo(50));
        host.useApp(CHAT, host.minutesAgo(45), host.minutesAgo(5));
        // The game limit is added first and is the one enforced in full below.
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        AppLimitBlock.addAppLimitBlock(CHAT, 30, false, true, host.db());
        DailyStatsStore store = new DailyStatsStore(host.app, dayKey());

        // The first block is the free one: enforced in full.
        store.onUsageUpdate(true, usage(GAME), controller());
        assertEquals(1, overlays().size());
        // An okBtn marks the full block overlay, and the grace prompt has none.
        assertNotNull(overlays().get(0).findViewById(R.id.okBtn));
        // The overlay is removed so the next update can show its own.
        store.removeOverlay();

        // The second one only offers the grace prompt, whose unlock opens the paywall.
        store.onUsageUpdate(true, usage(CHAT), controller());
        assertEquals(1, overlays().size());
        View grace = overlays().get(0);
        assertNull(grace.findViewById(R.id.okBtn));
        // Unlock closes the prompt and opens PurchaseActivity with the unlock extra set.
        grace.findViewById(R.id.unlockBtn).performClick();
        assertTrue(overlays().isEmpty());
        Intent paywall = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), paywall.getComponent().getClassName());
        assertTrue(paywall.getBooleanExtra(BlockViewHelper.unlockFeatureExtraKey, false));
        // A second chat update within the hour shows nothing.
        store.onUsageUpdate(true, usage(CHAT), controller());
        assertTrue("no second prompt within the hour", overlays().isEmpty());

        // A member (the User row a purchase writes) gets the second block enforced.
        ContentValues member = new ContentValues();
        // The value is written to every tblUser row, since the where clause is null. After that,
        // the same chat update brings the full overlay with okBtn.
        member.put("membershipType", "premium_monthly_jan");
        host.db().update("tblUser", member, null, null);
        store.onUsageUpdate(true, usage(CHAT), controller());
        assertEquals(1, overlays().size());
        assertNotNull(overlays().get(0).findViewById(R.id.okBtn));
    }

    @Test
    public void sessionBlockShowsItsOverlayWhenTheSessionIsTooLong() {
        // A 15-minute session block on the game.
        AppSessionBlock.addAppSessionBlock(GAME, 15, 10, true, host.db());
        AppSessionBlockHelper store = new AppSessionBlockHelper(host.app, dayKey());
        // First session: 30 to 20 minutes ago, 10 minutes, under the 15-minute block.
        host.useApp(GAME, host.minutesAgo(30), host.minutesAgo(20));
        store.dataUpdated2(true, GAME, usage(GAME), controller());
        assertTrue("a 10-minute session", overlays().isEmpty());

        // The next use starts one minute after the last ended and runs to 2 minutes ago. With the
        // gap counted, the session spans 30 to 2 minutes ago, 28 minutes.
        host.useApp(GAME, host.minutesAgo(19), host.minutesAgo(2));
        store.dataUpdated2(true, GAME, usage(GAME), controller());
        assertEquals("28 minutes, merged over the short gap", 1, overlays().size());
        // Enforcing the block sets its cooldown timestamp.
        assertTrue(AppSessionBlock.getBlockForApp(host.app, host.db(), GAME).getCooldownTimestamp() > 0);
    }

    @Test
    public void freeUsersSessionBlockIsEnforcedWhenAnotherBlockOfTheAppComesFirst() {
        // The 60-minute block is added first and the 15-minute one second.
        AppSessionBlock.addAppSessionBlock(GAME, 60, 10, true, host.db());
        AppSessionBlock.addAppSessionBlock(GAME, 15, 10, true, host.db());
        // The user selects the second one as the free block.
        AllowedBlockStore.updateFirstFeature(AppSessionBlock.getLastBlock(host.db()).getId(), "block_feature_interval", host.db());
        // 28 minutes of game use passes 15 but not 60, so an overlay means the selected 15-minute
        // block was enforced.
        host.useApp(GAME, host.minutesAgo(30), host.minutesAgo(2));
        // A new helper is built after the free block is chosen.
        new AppSessionBlockHelper(host.app, dayKey()).dataUpdated2(true, GAME, usage(GAME), controller());
        assertEquals(1, overlays().size());
    }

    @Test
    public void withoutOverlayPermissionItAsksForItInANotification() {
        // Overlay drawing is denied through Robolectric's ShadowSettings.
        ShadowSettings.setCanDrawOverlays(false);
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        host.useApp(GAME, host.minutesAgo(60), host.minutesAgo(5));
        // The game is 55 minutes past a 30-minute limit, but with no permission the store posts
        // one notification instead of showing an overlay.
        new DailyStatsStore(host.app, dayKey()).onUsageUpdate(true, usage(GAME), controller());
        assertTrue(overlays().isEmpty());
        assertEquals(1, host.notifications().size());
    }
}
