/*
 * Exercises the live-tracking bubble: the features tab card's try, switch and settings controls,
 * the customisation screen they lead to, and the screen broadcasts the tracking reacts to. Keeping
 * anything on depends on a live_tracking row in tblAdRewardFeatures whose expiry lies ahead.
 * Without that row, both the switch and the save button open WatchAdsRewardActivity instead. Tests
 * count bubbles among the windows the host has added, read the stored IndicatorSettings back after
 * each step, and move time on with host.pass.
 */
package app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.CustomizeIndicatorActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.txusballesteros.bubbles.BubbleLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating indicator bubble that NewService puts over other apps, the live-tracking card
 * of the features tab (switch, try, settings) and CustomizeIndicatorActivity, with the
 * "live_tracking" gate they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorTest {
    static final String CHAT = "com.example.chat";

    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay");

    /** What a watched reward ad records: live tracking unlocked for the next hour. */
    void unlockLiveTracking() {
        // col_expires_timestamp takes wall-clock milliseconds: now plus 3,600,000, that is 60 × 60
        // × 1000 ms.
        host.db().execSQL(
                "INSERT INTO tblAdRewardFeatures (col_feature, col_expires_timestamp) VALUES (?, ?)",
                new Object[]{"live_tracking", System.currentTimeMillis() + 3_600_000});
    }

    /** The home screen on its features tab; the user had the chat app open for half an hour. */
    Activity featuresTab() {
        long now = System.currentTimeMillis();
        host.installApp(CHAT, "Chat").useApp(CHAT, now - 1_800_000, now);
        return host.showTab(host.home(), 3);
    }

    static View liveTrackingCard(Activity home) {
        // The card is found through its switchA control; its try, settings, lock and time-left
        // views are then looked up inside it.
        return AppHost.card(home, "Live tracking indicator", R.id.switchA);
    }

    IndicatorSettings stored() {
        return IndicatorSettings.getIndicatorSettings(host.db(), host.app);
    }

    @Test
    public void tryShowsTheIndicatorOverOtherAppsForTenSeconds() {
        View card = liveTrackingCard(featuresTab());
        // With no unlock row the card shows its lock icon, yet try still works below.
        assertEquals(View.VISIBLE, card.findViewById(R.id.lockedIconIv).getVisibility());
        assertEquals(0, host.overlays(BubbleLayout.class).size());

        // Try adds one bubble window without setting the stored enabled flag.
        card.findViewById(R.id.tryBtn).performClick();
        assertEquals(1, host.overlays(BubbleLayout.class).size());
        // Time moves in two steps, 5 then 6 seconds. At 5 seconds the bubble is still up and at 11
        // it is gone, which brackets the ten-second trial.
        host.pass(5);
        assertEquals(1, host.overlays(BubbleLayout.class).size());

        host.pass(6);
        assertEquals(0, host.overlays(BubbleLayout.class).size());
        assertFalse(stored().isIndicatorEnabled());
    }

    /** Before any app was used, a double tap on the tried indicator opens the home screen. */
    @Test
    public void doubleTapOnTheTriedIndicatorOpensTheHomeScreen() {
        // The tab is shown without featuresTab, so no app use has been recorded before the try.
        liveTrackingCard(host.showTab(host.home(), 3)).findViewById(R.id.tryBtn).performClick();
        BubbleLayout bubble = host.overlays(BubbleLayout.class).get(0);
        long time = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each a down followed by an up 50 ms later at the same (1, 1)
        // point inside the bubble, together make the double tap.
        for (long tap : new long[]{time, time + 100}) {
            bubble.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 1, 1, 0));
            bubble.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // The double tap starts ReadingsListActivity, the screen this test calls home.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ReadingsListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void unlockedSwitchKeepsTheIndicatorUpAndTheCustomisationIsSaved() {
        // The unlock row is written before the tab is built, so the card can read it when first
        // shown.
        unlockLiveTracking();
        Activity home = featuresTab();
        View card = liveTrackingCard(home);
        assertEquals(View.GONE, card.findViewById(R.id.unlockedTimeLeftLl).getVisibility());

        ((CompoundButton) card.findViewById(R.id.switchA)).setChecked(true);
        // Two seconds pass after switching on, so the bubble has time to be added before the
        // checks.
        host.pass(2);
        assertTrue(stored().isIndicatorEnabled());
        assertEquals(1, host.overlays(BubbleLayout.class).size());

        card.findViewById(R.id.settingsBtn).performClick();
        Activity customize = host.follow();
        assertTrue(customize instanceof CustomizeIndicatorActivity);
        View preview = customize.findViewById(R.id.indicatorParentLl);
        // The preview starts without the current app time line, because that option is off.
        assertEquals(View.GONE, preview.findViewById(R.id.timeTv).getVisibility());

        ((CompoundButton) customize.findViewById(R.id.currentAppTimeSwitch)).setChecked(true);
        // Changing an option shows the save bar and updates the preview at once, before anything
        // is stored.
        assertEquals(View.VISIBLE, customize.findViewById(R.id.saveParentLl).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.timeTv).getVisibility());
        // Save stores the option and closes the screen, and the enabled flag set earlier survives
        // the save.
        customize.findViewById(R.id.saveBtn).performClick();
        assertTrue(customize.isFinishing());
        assertTrue(stored().isShowCurrentAppTime());
        assertTrue(stored().isIndicatorEnabled());
    }

    @Test
    public void withoutAnUnlockTheIndicatorIsRefusedAndRemoved() {
        Activity home = featuresTab();
        CompoundButton toggle = liveTrackingCard(home).findViewById(R.id.switchA);
        toggle.setChecked(true);
        // Without an unlock, checking the switch is undone at once and the flag stays off.
        assertFalse(toggle.isChecked());
        assertFalse(stored().isIndicatorEnabled());
        // The refusal opens the reward-ad screen with live_tracking as the feature to unlock.
        Intent offer = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WatchAdsRewardActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("live_tracking", offer.getStringExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY));

        // Saving a customisation asks for the unlock too, and stores nothing.
        Activity customize = host.start(new Intent(host.app, CustomizeIndicatorActivity.class));
        ((CompoundButton) customize.findViewById(R.id.switchShowIcon)).setChecked(true);
        customize.findViewById(R.id.saveBtn).performClick();
        // Save is refused the same way: the screen stays open and show-icon stays false.
        assertFalse(customize.isFinishing());
        assertFalse(stored().isShowIcon());
        offer = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WatchAdsRewardActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("live_tracking", offer.getStringExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY));

        // An indicator left on when its unlock ran out is not drawn when the phone is unlocked:
        // the usage update that comes with the new session removes it at once.
        IndicatorSettings.saveIndicatorEnabled(host.db(), true);
        // Screen off followed by user present starts a new session. Two seconds later no bubble is
        // up, even though the stored flag says enabled, because no unlock row was ever written in
        // this test.
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.pass(2);
        assertTrue(host.overlays(BubbleLayout.class).isEmpty());
    }
}
