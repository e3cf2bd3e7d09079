/*
 * Robolectric tests for the seven-page onboarding wizard, driven through its view pager by static
 * helpers that other tests can reuse. openWizard prepares the device and launches the app.
 * enterName confirms the name from the keyboard, next presses whichever bottom button is visible,
 * and settle runs delayed main-looper work after each step. Most tests walk the pages, press
 * "Let's go" and follow to the home screen. They then check what was saved for the social app in
 * the database and preferences: session, limit and sleep-schedule blocks, the user's name and the
 * phone's role. Other tests cover the overlay gate, an empty name, a recreated activity, a renamed
 * category, an emptied session page and repeated sleep recommendations.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.blocking.AppPreferences;
import app.charts.RoleChooser;
import app.db.AppCategory;

/**
 * The seven-page onboarding wizard, from the name to "Let's go", which saves the chosen
 * blocks and opens the home screen; the overlay permission the block pages need.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Package names of the fake apps installed by the tests; the saved blocks are looked up by
     * these names.
     */
    static final String SOCIAL = "com.example.social";
    static final String GAME = "com.example.game";

    @Rule
    public final AppHost host = new AppHost();

    /** A fresh device with usage access on and a social app, launched into the wizard. */
    static NewOnboardingFreeTrialActivity openWizard(AppHost host) {
        // Usage access is granted here but overlay access is not. Tests that must pass the block
        // pages grant overlay themselves, before or after launching.
        host.grant("usage").installApp(SOCIAL, "Friends").category(SOCIAL, ApplicationInfo.CATEGORY_SOCIAL);
        // The cast assumes that launching on this device opens the wizard.
        return (NewOnboardingFreeTrialActivity) host.launch();
    }

    /** Types the name and confirms it from the keyboard, as the first page asks. */
    static void enterName(NewOnboardingFreeTrialActivity wizard, String name) {
        TextView field = wizard.findViewById(R.id.nameText);
        field.setText(name);
        // The first page is confirmed through the field's editor action with DONE, not through a
        // button.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Presses the button a user sees at the bottom of the page (Next, or the big Next). */
    static void next(NewOnboardingFreeTrialActivity wizard) {
        // Only a visible button is pressed, so the test does only what a user could do on that
        // page.
        View button = wizard.binding.bigNextButton.getVisibility() == View.VISIBLE
                ? wizard.binding.bigNextButton : wizard.binding.nextButton;
        button.performClick();
        settle();
    }

    /** From the wizard's first page with the defaults through "Let's go"; returns the home screen. */
    static Activity finishWizard(AppHost host, NewOnboardingFreeTrialActivity wizard) {
        enterName(wizard, "Sam");
        // Five presses take the pager from page 1 to page 6, the summary page that holds
        // letsGoButton.
        for (int page = 1; page <= 5; page++) {
            next(wizard);
        }
        wizard.binding.letsGoButton.performClick();
        return host.follow();
    }

    /** Runs what the pages post, the delayed buttons and page changes included. */
    static void settle() {
        // idleFor moves the looper clock forward six seconds and runs everything posted up to
        // then. Work posted with a longer delay would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void wizardSavesTheChosenBlocksAndOpensHome() {
        // Overlay access is granted before launch, so the block pages move on at the first press.
        host.grant("overlay");
        NewOnboardingFreeTrialActivity wizard = openWizard(host);

        enterName(wizard, "Sam");
        // A valid name moves the pager from page 0 to page 1, where the owner is chosen.
        assertEquals(1, wizard.binding.viewPager.getCurrentItem());
        host.click(wizard, "My own phone");
        for (int page = 1; page <= 5; page++) {
            next(wizard);
        }
        // Pages are numbered 0 to 6; page 6 is the summary.
        assertEquals(6, wizard.binding.viewPager.getCurrentItem());
        String summary = AppHost.texts(wizard);
        // The summary shows the default blocks, including a sleep schedule from 22:00 to 08:00.
        assertTrue(summary, summary.contains("Session break") && summary.contains("Daily time limit")
                && summary.contains("22:00") && summary.contains("08:00"));

        wizard.binding.letsGoButton.performClick();
        Activity home = host.follow();

        assertTrue(home instanceof ReadingsListActivity);
        assertEquals("Sam", User.getCurrentUser(home).getName());
        assertEquals(RoleChooser.ADULT_PHONE, AppPreferences.getChildPhone(home));
        AppSessionBlock session = AppSessionBlock.getBlockForApp(home, host.db(), SOCIAL);
        // The default session block limits sessions to 5 minutes, with a 20-minute break.
        assertEquals(5, session.getSessionDurationLimit());
        assertEquals(20, session.getBreakDurationMinutes());
        assertNotNull(AppLimitBlock.getBlockForApp(home, host.db(), SOCIAL));
        List<AppBlockingProfile> sleep = AppBlockingProfile.getByAppPackage(SOCIAL, home);
        assertFalse(sleep.isEmpty());
        // The first blocking profile for the app must be the sleeping schedule.
        assertTrue(sleep.get(0).getSleepingSchedule());
        assertTrue(AppPreferences.isDayOneOnboardingDone(home));
        // Both the day-one flag and the onboarding-completed preference are set by "Let's go".
        assertTrue(AppPreferences.getBooleanPref(AppPreferences.newOnboardingCompleted2022Key, home));
    }

    @Test
    public void blockPagesMoveOnOnlyWithTheOverlayPermission() {
        NewOnboardingFreeTrialActivity wizard = openWizard(host);
        enterName(wizard, "Sam");
        next(wizard);
        next(wizard);
        // Without overlay access, two presses still reach page 3, the session page.
        assertEquals(3, wizard.binding.viewPager.getCurrentItem());

        // On page 3 without the permission, the press leaves the pager where it was and shows an
        // explainer dialog instead.
        next(wizard);
        assertEquals(3, wizard.binding.viewPager.getCurrentItem());
        Dialog explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer.isShowing());
        explainer.findViewById(R.id.btn).performClick();
        // The dialog's button opens the overlay permission settings for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(wizard).getNextStartedActivityForResult().intent.getAction());

        // No activity result is delivered; granting the permission and pressing again moves the
        // pager to page 4. The check therefore happens on the press itself.
        host.grant("overlay");
        next(wizard);
        assertEquals(4, wizard.binding.viewPager.getCurrentItem());
    }

    @Test
    public void nameIsRequiredAndSkippingTheSleepPageSavesNoSchedule() {
        host.grant("overlay");
        NewOnboardingFreeTrialActivity wizard = openWizard(host);

        // A name of one space counts as empty: the pager stays on page 0 and the bottom buttons
        // stay hidden.
        enterName(wizard, " ");
        assertEquals(0, wizard.binding.viewPager.getCurrentItem());
        assertEquals(View.GONE, wizard.binding.buttonsLayout.getVisibility());

        enterName(wizard, "Sam");
        // Four presses reach page 5, the sleep page, which is then skipped.
        for (int page = 1; page <= 4; page++) {
            next(wizard);
        }
        wizard.binding.skipButton.performClick();
        settle();
        // Skipping leaves no sleep times in the summary, and no profile is saved for the app.
        assertFalse(AppHost.texts(wizard).contains("22:00"));
        wizard.binding.letsGoButton.performClick();
        Activity home = host.follow();

        assertTrue(home instanceof ReadingsListActivity);
        assertTrue(AppBlockingProfile.getByAppPackage(SOCIAL, home).isEmpty());
        assertNotNull(AppSessionBlock.getBlockForApp(home, host.db(), SOCIAL));
    }

    /** Turning the phone on the session page keeps its app, which "Let's go" saves. */
    @Test
    public void turnedSessionPageStillSavesItsApp() {
        host.grant("usage").grant("overlay").installApp(SOCIAL, "Friends").category(SOCIAL, ApplicationInfo.CATEGORY_SOCIAL);
        host.launchGate();
        // The wizard is built through an ActivityController so that recreate() can rebuild it, as
        // a configuration change would.
        ActivityController<NewOnboardingFreeTrialActivity> turned = Robolectric.buildActivity(NewOnboardingFreeTrialActivity.class).setup();
        enterName(turned.get(), "Sam");
        next(turned.get());
        next(turned.get());
        // The rebuild happens on page 3, the session page, and the app chosen there must survive
        // it.
        turned.recreate();
        settle();
        // turned.get() is read again on every press because recreate() replaces the activity
        // instance.
        for (int page = 3; page <= 5; page++) {
            next(turned.get());
        }
        turned.get().binding.letsGoButton.performClick();
        host.follow();
        assertNotNull(AppSessionBlock.getBlockForApp(host.app, host.db(), SOCIAL));
    }

    /** Default categories saved under the phone's former language's names leave the block pages working. */
    @Test
    public void blockPagesWorkWithDefaultCategoriesInAnotherLanguage() {
        host.grant("overlay");
        // The default social category is renamed as if it had been saved under another language.
        // The test passes if the wizard still completes and opens the home screen.
        AppCategory.renameCategory(host.app, host.app.getString(R.string.cat_social), "Sociale");
        Activity home = finishWizard(host, openWizard(host));
        assertTrue(home instanceof ReadingsListActivity);
    }

    /** Removing the only app from the session page leaves the page empty, and no session block is saved. */
    @Test
    public void removingTheLastSessionAppLeavesThePageEmpty() {
        host.grant("overlay");
        NewOnboardingFreeTrialActivity wizard = openWizard(host);
        enterName(wizard, "Sam");
        next(wizard);
        next(wizard);
        // After two presses the pager is on page 3, whose fragment is the session page.
        SessionFragment sessions = (SessionFragment) wizard.pagerAdapter.getFragment(3);
        // Tapping the first row's icon selects the only app, which deleteAppButton then removes.
        sessions.binding.commons.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconIv).performClick();
        sessions.binding.commons.deleteAppButton.performClick();
        settle();
        assertEquals(View.VISIBLE, sessions.binding.commons.noSuggestionsText.getVisibility());

        for (int page = 3; page <= 5; page++) {
            next(wizard);
        }
        wizard.binding.letsGoButton.performClick();
        Activity home = host.follow();
        // Only the session block is left out; the daily limit block is still saved for the app.
        assertNull(AppSessionBlock.getBlockForApp(home, host.db(), SOCIAL));
        assertNotNull(AppLimitBlock.getBlockForApp(home, host.db(), SOCIAL));
    }

    /** The sleep page recommends each social or game app once, also when shown again, and saves it once. */
    @Test
    public void sleepPageRecommendsAndSavesEachAppOnce() {
        // A game app is added, so the sleep page recommends two apps.
        host.grant("overlay").installApp(GAME, "Arcade").category(GAME, ApplicationInfo.CATEGORY_GAME);
        NewOnboardingFreeTrialActivity wizard = openWizard(host);
        enterName(wizard, "Sam");
        for (int page = 1; page <= 4; page++) {
            next(wizard);
        }
        assertTrue(AppHost.texts(wizard).contains("My apps (2)"));
        next(wizard);
        // Going back and then forward shows the sleep page again, and it must not add the same
        // apps a second time.
        wizard.binding.backButton.performClick();
        settle();
        assertTrue(AppHost.texts(wizard).contains("My apps (2)"));

        next(wizard);
        wizard.binding.letsGoButton.performClick();
        host.follow();
        for (String app : List.of(SOCIAL, GAME)) {
            // Counts the rows in tblAppBlockingLookup for each package; exactly one row each means
            // each app was saved once.
            assertEquals(1, DatabaseUtils.queryNumEntries(host.db(), "tblAppBlockingLookup", "appPackage = ?", new String[]{app}));
        }
    }
}
