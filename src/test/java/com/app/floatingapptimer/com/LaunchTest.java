/*
 * Tests the application's job setup and the launch gate: the job manager's creator, the schedule
 * set up on launch, and routing. Without usage access the gate asks for it through settings. Once
 * access is granted it imports past usage, finds no store to check purchases against, and opens
 * the wizard. A device that has finished onboarding goes straight home.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.evernote.android.job.JobManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.util.DateFormats;
import zalrobex.TimeChallengesLogJob;

/**
 * The application (job manager and job creator) and the launch gate (usage access, the import of
 * past usage, the purchase check that finds no store, and the routing that follows).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * A host without grants, so the gate starts from the permission screen unless a test grants
     * access.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void applicationRegistersTheJobCreatorAndTheLaunchSchedulesTheChallengeLog() {
        assertTrue(host.app instanceof AppTimerApplication);
        // Calls the job manager's creator holder by reflection, checking that the registered
        // creator builds a TimeChallengesLogJob from its TITLE tag.
        Object creators = ReflectionHelpers.callInstanceMethod(JobManager.instance(), "getJobCreatorHolder");
        Object job = ReflectionHelpers.callInstanceMethod(creators, "createJob",
                ReflectionHelpers.ClassParameter.from(String.class, TimeChallengesLogJob.TITLE));
        assertTrue(job instanceof TimeChallengesLogJob);

        host.launch();
        // One launch leaves exactly one pending request with that tag.
        assertEquals(1, host.pending(TimeChallengesLogJob.TITLE).size());
    }

    @Test
    public void usageAccessGrantedInSettingsImportsPastUsageAndOpensTheWizardUnpaid() {
        // Yesterday at 10 in the current minute, with 30 minutes of Chat from then. The use is
        // imported into the database as 1800 seconds.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        long start = yesterday.getTimeInMillis();
        host.installApp("com.example.chat", "Chat").useApp("com.example.chat", start, start + 30 * 60 * 1000);

        Activity gate = host.launch();
        assertTrue(gate instanceof PermissionOnboardingActivity);
        assertTrue(AppHost.texts(gate).contains("Give permission"));
        // The permission button starts the usage-access settings screen for a result.
        gate.findViewById(R.id.givePermissionBtnTop).performClick();
        Intent settings = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        host.grant("usage");
        // The result comes back as cancelled, yet the wizard still follows, because access has
        // been granted by now.
        shadowOf(gate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Activity wizard = host.follow();

        assertTrue(wizard instanceof NewOnboardingFreeTrialActivity);
        // No store answers here: a billing issue, no purchase.
        assertTrue(wizard.getIntent().getBooleanExtra(PermissionOnboardingActivity.billingIssueKey, false));
        assertFalse(wizard.getIntent().getBooleanExtra(PermissionOnboardingActivity.purchaseFoundKey, true));
        // The imported seconds are stored under yesterday's date key.
        assertEquals(30 * 60, InstalledAppData.getAppTimeToday(host.db(),
                "com.example.chat", DateFormats.dateKeyFormat.format(yesterday.getTime())));
        assertTrue(AppPreferences.isLoadedPreInstallApps(wizard));
        // The new user starts the local trial today, and is no member.
        User user = User.getCurrentUser(wizard);
        // A new user gets the new local-trial membership dated today. The user is no member, and
        // the trial is active.
        assertEquals(User.LOCAL_TRIAL_MEMBERSHIP_NEW, user.getMembershipType());
        assertEquals(DateFormats.dateFormat.format(new Date()), user.getLocalTrialStartDate());
        assertFalse(new AdManager(wizard).isMember());
        assertTrue(new AdManager(wizard).isLocalTrialActive());
    }

    @Test
    public void gateSendsADeviceThatFinishedOnboardingHome() {
        // With usage granted and day-one onboarding done, the gate routes straight to home.
        host.grant("usage");
        AppPreferences.setDayOneOnboardingDone(host.app);

        assertTrue(host.launch() instanceof ReadingsListActivity);
    }
}
