/*
 * Runs a seven-page onboarding wizard in a ViewPager2 with swiping turned off, so pages change
 * only through the activity's buttons, which call hooks on the current page's fragment before
 * moving on. Page fragments read and fill the shared app lists, package-keyed maps and default
 * minutes through the public getters. On finish, those choices are written to the SQLite database
 * as session blocks, limit blocks and a blocking profile. A randomly assigned trial flag and the
 * billing flags from the launching intent feed hasPurchase, which picks the finish target and
 * whether blocks go to temporary tables.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.apps_blocking.AppsBlockingExtraTables;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import app.binding.OnboardingFreeTrialActivityBinding;
import app.blocking.AppPreferences;
import app.blocking.AppUsageHelper;
import app.blocking.PermissionHelper;
import app.charts.DeviceRoleFragment;
import app.charts.PagerFragmentAdapter;
import app.charts.WelcomeFragment;
import app.db.AppTimerDbHelper;
import app.ui.UsageQuestionsFragment;
import app.util.Logger;
import analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewOnboardingFreeTrialActivity extends AppTimerActivity {
    OnboardingFreeTrialActivityBinding binding;

    String logPrefix = "NewOnboardingFreeTrialActivity, ";
    /**
     * billingIssue and purchaseFound come from the launching intent's extras, and assignTrial
     * comes from randomlyAssignTrial; hasPurchase logs all three.
     */
    boolean billingIssue, purchaseFound, assignTrial;
    SQLiteDatabase database;
    AppUsageHelper appSettings;


    /**
     * Both maps are keyed by package name; the save methods skip null or empty lists and write one
     * row per app in each list.
     */
    Map<String, List<InstalledApp>> sessionAppsByPackage = new HashMap<>();
    Map<String, List<InstalledApp>> limitAppsByPackage = new HashMap<>();
    /**
     * These lists are handed to page fragments through the getters below, so fragments work on the
     * same instances the activity holds.
     */
    List<InstalledApp> sessionApps = new ArrayList<>();
    List<InstalledApp> limitApps = new ArrayList<>();
    List<InstalledApp> selectedApps = new ArrayList<>();
    AppBlockingProfile blockingProfile;
    /**
     * The defaults of 22 and 8 minutes are exposed to fragments through getters;
     * sessionLimitMinutes and breakMinutes start at 0.
     */
    int defaultLimitMinutes = 22, defaultBreakMinutes = 8, sessionLimitMinutes = 0, breakMinutes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OnboardingFreeTrialActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        assignTrial = randomlyAssignTrial();
        readIntentFlags();
        // The database has to be open before clearTemporaryData runs and before any save method is
        // called, because they all use it.
        database = AppTimerDbHelper.getInstance(this).getWritableDatabase();
        appSettings = AppUsageHelper.getInstance(this);
        // Removes temporary block and profile rows left from an earlier run, so the temp tables
        // start empty for this onboarding.
        clearTemporaryData();
        setupPager();
        setupClickListeners();
    }

    private void configureFinishButton() {
        // The default target is ReadingsListActivity; when hasPurchase returns true, it becomes
        // PurchaseActivity with the trial extra set.
        Intent upsellIntent = new Intent(new Intent(this, ReadingsListActivity.class));
        if (this.hasPurchase()) {
            upsellIntent = new Intent(this, PurchaseActivity.class);
            upsellIntent.putExtra(PurchaseActivity.trialExtraKey, true);
        }
        // The lambda needs an effectively final variable, and upsellIntent is reassigned above.
        Intent finalUpsellIntent = upsellIntent;
        binding.letsGoButton.setOnClickListener(v -> finishOnboarding(finalUpsellIntent, v));
    }

    private boolean hasPurchase() {
        Logger.info(logPrefix + "billingIssue || purchaseFound || assignTrial");
        // The three flags are concatenated with no separator, for example "falsefalsetrue".
        Logger.info(logPrefix + "" + billingIssue + purchaseFound + assignTrial);
        // The condition has no effect; this always returns false.
        if (!billingIssue && !purchaseFound && assignTrial) {
        }
        return false;
    }

    /**
     * With no purchase, blocks go to the permanent tables and day-one onboarding is marked done;
     * otherwise they go to the temporary tables.
     */
    private void finishOnboarding(Intent upsellIntent, View v) {
        if (!this.hasPurchase()) {
            saveBlocks(false);
            AppPreferences.setDayOneOnboardingDone(this);
        } else {
            saveBlocks(true);
        }
        startActivity(upsellIntent);
        // The completion preference is written after the next activity is started.
        AppPreferences.putBooleanPref(AppPreferences.newOnboardingCompleted2022Key, this, true);
    }


    private void onContinueClicked(View view) {
        ((BaseFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).onPageLeave();
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
    }

    private void onBackClicked(View view) {
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1);
    }

    private void onSkipClicked(View view) {
        ((BaseFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).onPageNext();
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
    }

    private void onGrantClicked(View view) {
        // The page advances only when ensureOverlayPermission returns true; otherwise the user
        // stays on the current page.
        if (PermissionHelper.ensureOverlayPermission(this)) {
            ((BaseFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).onPageLeave();
            binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
        }
    }

    private void onPreviousClicked(View view) {
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1);
    }

    PagerFragmentAdapter pagerAdapter;

    private void setupPager() {
        // The fragment order must match the OnboardingStep indexes, because onPageSelected maps
        // the position through fromIndex and casts the fragment by step. For example, position 5
        // is AppPickerFragment, which maps to SLEEP.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(WelcomeFragment.newInstance());
        fragments.add(DeviceRoleFragment.newInstance());
        fragments.add(UsageQuestionsFragment.newInstance());
        fragments.add(SessionFragment.newInstance());
        fragments.add(LimitsFragment.newInstance());
        fragments.add(AppPickerFragment.newInstance());
        fragments.add(BlockingSummaryFragment.newInstance());
        pagerAdapter = new PagerFragmentAdapter(this, fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int page) {
                super.onPageSelected(page);
                OnboardingStep step = OnboardingStep.fromIndex(page);
                // Every button is reset on each selection so that visibility from the previous
                // page does not carry over.
                binding.nextButton.setVisibility(View.VISIBLE);
                binding.backButton.setVisibility(View.VISIBLE);
                binding.letsGoButton.setVisibility(View.GONE);
                binding.smallBackButton.setVisibility(View.GONE);

                if (step == OnboardingStep.WELCOME) {
                    // The button bar on the welcome page appears only when a name was saved
                    // earlier and the fragment is attached; otherwise the bar stays hidden.
                    if (AppPreferences.getBooleanPref(AppPreferences.newOnboardingCompletedTheNameBitKey, NewOnboardingFreeTrialActivity.this)) {
                        if (((WelcomeFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).isAdded()) {
                            ((WelcomeFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).showSavedName();
                            binding.buttonsLayout.setVisibility(View.VISIBLE);
                            binding.backButton.setVisibility(View.GONE);
                        }
                    } else {
                        binding.buttonsLayout.setVisibility(View.GONE);
                    }
                } else if (step == OnboardingStep.SESSION || step == OnboardingStep.LIMITS || (step == OnboardingStep.SLEEP && (!((BaseFragment) pagerAdapter.getFragment(binding.viewPager.getCurrentItem())).inSelection))){
                    binding.buttonsLayout.setVisibility(View.VISIBLE);
                    binding.nextButton.setVisibility(View.GONE);
                    // After 300 ms, showNextButtonIfNeeded checks the current item again, so a
                    // page change in the meantime does not reveal the big button on another page.
                    Handler nextButtonHandler = new Handler();
                    nextButtonHandler.postDelayed(this::showNextButtonIfNeeded, 300);
                } else {
                    binding.buttonsLayout.setVisibility(View.VISIBLE);
                    binding.nextButton.setVisibility(View.VISIBLE);
                    binding.bigNextButton.setVisibility(View.GONE);
                }

                if (step == OnboardingStep.SLEEP || step == OnboardingStep.QUESTIONS) {
                    binding.skipButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the skip button's space in the layout.
                    binding.skipButton.setVisibility(View.INVISIBLE);
                }

                // The summary step overrides the branches above, leaving only the lets-go and
                // small back buttons visible.
                if (step == OnboardingStep.SUMMARY) {
                    binding.nextButton.setVisibility(View.GONE);
                    binding.backButton.setVisibility(View.GONE);
                    binding.bigNextButton.setVisibility(View.GONE);
                    binding.letsGoButton.setVisibility(View.VISIBLE);

                    if (!hasPurchase()) {
                        // The lets-go label is set only when hasPurchase returns false.
                        binding.letsGoButton.setText(getString(R.string.lets_go));
                    }
                    binding.smallBackButton.setVisibility(View.VISIBLE);
                }
            }

            private void showNextButtonIfNeeded() {
                // Compares the pager's current item with the raw indexes of the three steps that
                // use the big next button.
                if (NewOnboardingFreeTrialActivity.this.binding.viewPager != null && ((NewOnboardingFreeTrialActivity.this.binding.viewPager.getCurrentItem() == OnboardingStep.SESSION.index) || (NewOnboardingFreeTrialActivity.this.binding.viewPager.getCurrentItem() == OnboardingStep.LIMITS.index) || (NewOnboardingFreeTrialActivity.this.binding.viewPager.getCurrentItem() == OnboardingStep.SLEEP.index))) {
                    binding.bigNextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // With swiping off, pages change only through the button handlers, so fragment hooks
        // always run.
        binding.viewPager.setUserInputEnabled(false);
    }

    /**
     * If an earlier run stored the assigned flag, this returns true without drawing. Otherwise
     * nextInt(2) yields 0 or 1: with 1 the result is true, and it is saved and logged only when
     * both billing flags are false; with 0 the result is false and nothing is stored.
     */
    private boolean randomlyAssignTrial() {
        if (AppPreferences.getBooleanPref(AppPreferences.wasAlreadyAssignedToFreeTrialKey, this)) {
            return true;
        }
        int randomPurchaseAssignment = new Random().nextInt(2);
        Logger.info(logPrefix + "randomlyAssignToPurchase: " + randomPurchaseAssignment);
        if (!purchaseFound && !billingIssue && randomPurchaseAssignment == 1) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.assignedToFreeTrialFix, this);
            AppPreferences.putBooleanPref(AppPreferences.wasAlreadyAssignedToFreeTrialKey, this, true);
        }
        return randomPurchaseAssignment == 1;
    }

    private void readIntentFlags() {
        // Each extra is read only when present, so a missing extra leaves its field false.
        if (getIntent().hasExtra(PermissionOnboardingActivity.billingIssueKey)) {
            billingIssue = getIntent().getBooleanExtra(PermissionOnboardingActivity.billingIssueKey, false);
        }
        if (getIntent().hasExtra(PermissionOnboardingActivity.purchaseFoundKey)) {
            purchaseFound = getIntent().getBooleanExtra(PermissionOnboardingActivity.purchaseFoundKey, false);
        }
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newOnboardingStart, this);
        if (billingIssue) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.billingUnavailableOnStart, this);
        }
    }


    private void setupClickListeners() {
        binding.skipButton.setOnClickListener(this::onSkipClicked);
        binding.nextButton.setOnClickListener(this::onContinueClicked);
        binding.bigNextButton.setOnClickListener(this::onGrantClicked);
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.smallBackButton.setOnClickListener(this::onPreviousClicked);
        // Binds the lets-go button, whose target depends on hasPurchase at the time this runs.
        configureFinishButton();
    }


    private void saveLimitBlocks(boolean temp) {
        // Temporary limit rows are deleted first, so only the current selection remains in the
        // temporary table.
        AppLimitBlock.deleteTemptData(database);
        for (String key : limitAppsByPackage.keySet()) {
            if (limitAppsByPackage.get(key) == null || limitAppsByPackage.get(key).size() <= 0) {
                continue;
            }
            List<InstalledApp> apps = limitAppsByPackage.get(key);
            for (InstalledApp app : apps) {
                if (temp) {
                    // The duration limit is taken from each app's block suggestion; temp selects
                    // the temporary-purchase insert.
                    AppLimitBlock.addAppLimitBlockTempPurchase(app.getAppPackage(), app.getBlockSuggestion().getLimitBlock().getDurationLimit(), false, true, database);
                } else {
                    AppLimitBlock.addAppLimitBlock(app.getAppPackage(), app.getBlockSuggestion().getLimitBlock().getDurationLimit(), false, true, database);
                }
            }
        }
    }

    private void saveBlockingRules(boolean temp) {
        // Both temporary profile tables are cleared even when there is no profile to save.
        AppBlockingProfile.clearTempTable(database);
        AppsBlockingExtraTables.clearTempTable(database);
        if (blockingProfile != null) {
            // The value returned by AppBlockingProfile.save is passed to insertApps together with
            // the static AllAppsActivity.selectedApps list, not this activity's selectedApps.
            AppsBlockingExtraTables.insertApps(AppBlockingProfile.save(blockingProfile, false, 0, this, temp), AllAppsActivity.selectedApps, this, temp);
        }
    }

    private void saveSessionBlocks(boolean temp) {
        AppSessionBlock.deleteTemptData(database);
        for (String key : sessionAppsByPackage.keySet()) {
            if (sessionAppsByPackage.get(key) == null || sessionAppsByPackage.get(key).size() <= 0) {
                continue;
            }
            List<InstalledApp> apps = sessionAppsByPackage.get(key);
            for (InstalledApp app : apps) {
                if (temp) {
                    // Each app's own session limit and break duration are stored, not the
                    // activity's default minutes.
                    AppSessionBlock.addAppSessionBlockTemp(app.getAppPackage(), app.getAppSessionBlock().getSessionDurationLimit(), app.getAppSessionBlock().getBreakDurationMinutes(), true, database);
                } else {
                    AppSessionBlock.addAppSessionBlock(app.getAppPackage(), app.getAppSessionBlock().getSessionDurationLimit(), app.getAppSessionBlock().getBreakDurationMinutes(), true, database);
                }
            }
        }
    }

    private void clearTemporaryData() {
        AppSessionBlock.deleteTemptData(database);
        AppLimitBlock.deleteTemptData(database);
        AppBlockingProfile.clearTempTable(database);
        AppsBlockingExtraTables.clearTempTable(database);
    }

    /**
     * Saves run in order: session blocks, limit blocks, then blocking rules; each first clears its
     * temporary data.
     */
    public void saveBlocks(boolean temp) {
        saveSessionBlocks(temp);
        saveLimitBlocks(temp);
        saveBlockingRules(temp);
    }

    public void showNextButton() {
        // Swaps the small next button for the big one.
        binding.nextButton.setVisibility(View.GONE);
        binding.bigNextButton.setVisibility(View.VISIBLE);
    }

    public void showBackButton() {
        // Swaps the big next button back for the small one.
        binding.nextButton.setVisibility(View.VISIBLE);
        binding.bigNextButton.setVisibility(View.GONE);
    }

    public void showPageAndAdvance() {
        // Moves forward one page without calling the fragment's onPageLeave or onPageNext.
        binding.buttonsLayout.setVisibility(View.VISIBLE);
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
    }

    public void resetSelectedApps() {
        // Assigns a new list, so references that fragments got earlier from getSelectedApps keep
        // their old contents.
        this.selectedApps = new ArrayList<>();
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingSleepingSkipped, this);
    }

    public List<InstalledApp> getSelectedApps() {
        return this.selectedApps;
    }

    public List<InstalledApp> getSessionApps() {
        return this.sessionApps;
    }

    public List<InstalledApp> getLimitApps() {
        return this.limitApps;
    }

    public int getDefaultLimitMinutes() {
        return this.defaultLimitMinutes;
    }

    public int getSessionLimitMinutes() {
        return this.sessionLimitMinutes;
    }

    public int getDefaultBreakMinutes() {
        return this.defaultBreakMinutes;
    }

    public int getBreakMinutes() {
        return this.breakMinutes;
    }

    enum OnboardingStep {
        WELCOME(0), IS_CHILD(1), QUESTIONS(2), SESSION(3), LIMITS(4), SLEEP(5), SUMMARY(6);

        int index;

        OnboardingStep(int index) {
            this.index = index;
        }

        public static OnboardingStep fromIndex(int index) {
            // Scans the values linearly and returns null for any index without a step, which sends
            // onPageSelected into its final else branch.
            for (OnboardingStep onboardingStep : OnboardingStep.values()) {
                if (onboardingStep.index == index) return onboardingStep;
            }
            return null;
        }
    }


    @Override
    public void onBackPressed() {
        // disable
    }

    public void logSelectedAppsEvent() {
        // Logs the questions-skipped analytics event.
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingQuestionsSkipped, this);
    }
}
