/*
 * Holds the user on an onboarding screen until usage-access permission, app and usage loading, and
 * a billing check are all done, then routes to the next screen. Billing is started on create, on
 * pull-to-refresh and by a timer every 20 seconds until a billing callback sets billingLoaded. App
 * and usage loading starts only once the usage-stats permission is granted, and it ends by setting
 * otherStuffLoaded. continueToNextScreen is called from each of these completions and from
 * onResume, and it navigates only when both flags are true. Fresh installs go to the free-trial
 * onboarding unless the new onboarding was completed and a purchase found; every other case goes
 * to the readings list.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.Purchase;
import analytics.AnalyticsEvents;
import app.blocking.AppPreferences;
import app.blocking.AppUsageHelper;
import app.blocking.PermissionHelper;
import app.db.InstalledAppsHelper;
import app.db.MembershipHelper;
import app.util.Logger;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class PermissionOnboardingActivity extends AppTimerActivity {
    String logPrefix = "PermissionOnboardingActivity, ";
    /**
     * Updated only by updatePermissionState, and read only in refreshPermissions.
     */
    boolean permissionGranted = false;
    MembershipHelper billingManager2;
    boolean billingLoaded = false;
    boolean purchaseFound = false;
    boolean billingIssue = false;
    /**
     * Keys of the boolean extras passed to NewOnboardingFreeTrialActivity.
     */
    public static String billingIssueKey = "billingIssue";
    public static String purchaseFoundKey = "purchaseFound";

    VideoView videoView;
    LinearLayout permissionGivenLayout;
    LinearLayout givePermissionLayout;
    boolean otherStuffLoaded = false;

    /**
     * Read from a preference in showPermissionStep; isBillingPending returns its negation.
     */
    boolean billingReady;

    Timer refreshTimer;

    /**
     * When billing is pending, otherStuffLoaded is set only after the asynchronous app reload
     * calls back. Otherwise, the reload runs without a callback and the flag is set at once.
     */
    private void initStartupTasks() {
        if (isBillingPending()) {
            InstalledAppsHelper.getInstance(this).reloadAppsAsync(new Runnable() {
                @Override
                public void run() {
                    otherStuffLoaded = true;
                    continueToNextScreen();
                }
            });
        }
        else {
            InstalledAppsHelper.getInstance(this).reloadAppsAsync(null);

            otherStuffLoaded = true;
            continueToNextScreen();
        }
    }

    private void showPermissionStep() {
        givePermissionLayout.setVisibility(View.GONE);
        permissionGivenLayout.setVisibility(View.VISIBLE);

        // This must be set before loadInitialUsage, because its finish callback runs
        // initStartupTasks, which reads it through isBillingPending.
        billingReady = AppPreferences.isMovedAppInfoCategoryToDb(this);

        // onDateLoaded does nothing; only onLoadFinished moves the start-up forward.
        AppUsageHelper.getInstance(this).loadInitialUsage(this, new AppUsageHelper.UsageDateListener() {
            @Override
            public void onDateLoaded(String lastUsageDate) {

            }

            @Override
            public void onLoadFinished() {
                initStartupTasks();
            }
        });
    }

    private void refreshPermissions() {
        updatePermissionState();

        if (permissionGranted) {
            showPermissionStep();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user comes back from the usage-access request, the next step runs only if the
        // permission is now granted.
        if (requestCode == PermissionHelper.USAGE_ACCESS_REQUEST_CODE) {
            if (PermissionHelper.hasUsageStatsPermission(PermissionOnboardingActivity.this)) {
                showPermissionStep();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboarding_permission_activity);

        refreshTimer = new Timer();
        // The TimerTask runs on the Timer's own background thread, and its first run at delay 0
        // happens alongside the direct loadBilling call below.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!billingLoaded) {
                    loadBilling();
                }
            }
        }, 0, TimeUnit.SECONDS.toMillis(20));

        loadBilling();

        // add pull to refresh
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.pullToRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once instead of waiting for billing to finish.
                swipeRefresh.setRefreshing(false);
                loadBilling();
            }
        });

        Button givePermissionBtnTop = (Button)findViewById(R.id.givePermissionBtnTop);
        givePermissionBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestUsageAccess(PermissionOnboardingActivity.this);
            }
        });

        videoView = (VideoView)findViewById(R.id.videoView);
        permissionGivenLayout = (LinearLayout)findViewById(R.id.permissionGivenLl);
        givePermissionLayout = (LinearLayout)findViewById(R.id.givePermissionLl);

        refreshPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer calls loadBilling after the activity is destroyed.
        cancelRefreshTimer();
    }

    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void loadBilling() {
        // Each call creates a new MembershipHelper, replacing any previous one, before
        // initBilling.
        billingManager2 = new MembershipHelper();
        Logger.info(logPrefix+"readBillingManager");
        initBilling();
    }

    private void updatePermissionState() {
        permissionGranted = PermissionHelper.hasUsageStatsPermission(this);
    }

    private void continueToNextScreen() {
        Logger.info(logPrefix+"continueToNextScreen(),  billingLoaded: "+billingLoaded);
        Logger.info(logPrefix+"continueToNextScreen(), otherStuffLoaded: "+otherStuffLoaded);
        Logger.info(logPrefix+"continueToNextScreen(), billingIssue: "+billingIssue);
        // Navigation waits for both billing and app loading, whichever finishes last. When both
        // are done, the timer is cancelled so billing is not reloaded after leaving.
        if (billingLoaded && otherStuffLoaded) {

            cancelRefreshTimer();
            Bundle bundle = new Bundle();
            bundle.putBoolean(billingIssueKey, billingIssue);
            bundle.putBoolean(purchaseFoundKey, purchaseFound);

            boolean completedNewOnBoarding = AppPreferences.getBooleanPref(AppPreferences.newOnboardingCompleted2022Key, this);
            boolean freshInstall = isFreshInstall();

            Logger.info(logPrefix+"continueToNextScreen(), isFreshInstall: "+freshInstall);
            Logger.info(logPrefix+"continueToNextScreen(), purchaseFound: "+purchaseFound);
            Logger.info(logPrefix+"continueToNextScreen(), completedNewOnBoarding: "+completedNewOnBoarding);

            // For example, a fresh install that completed the new onboarding but has no purchase
            // goes to the free-trial screen, carrying the billingIssue and purchaseFound extras.
            if (freshInstall) {
                if (completedNewOnBoarding && purchaseFound) {
                    startActivity(new Intent(this, ReadingsListActivity.class));
                }
                else {
                    Intent intent = new Intent(this, NewOnboardingFreeTrialActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            else {
                startActivity(new Intent(this, ReadingsListActivity.class));
            }
        }
    }

    @Override
    public void onBillingConnected() {
        super.onBillingConnected();
        // Once billing connects, purchases are queried, and the result comes back through the
        // purchase callbacks below.
        billingManager.queryPurchases();
    }

    @Override
    public void onBillingError() {
        // An unavailable billing service still counts as loaded, with billingIssue set, so
        // start-up is not blocked.
        billingLoaded = true;
        billingIssue = true;
        restorePurchases();
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.billingUnavailable, this);
        Logger.info(logPrefix+"billingNotAvailable");
        continueToNextScreen();
    }

    @Override
    public void onPurchaseHistoryFailed() {
        billingLoaded = true;
        billingIssue = true;
        restorePurchases();
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.networkUnavailable, this);
        Logger.info(logPrefix+"networkNotAvailable");
        continueToNextScreen();
    }

    @Override
    public void onPurchasesNotFound() {
        super.onPurchasesNotFound();
        // When no purchase is found, billingLoaded is set but billingIssue and purchaseFound stay
        // false.
        billingLoaded = true;
        restorePurchases();
        AppPreferences.setBillingTimeoutNow(this);
        continueToNextScreen();
    }

    @Override
    public void onPurchasesFound(List<Purchase> purchases) {
        super.onPurchasesFound(purchases);

        Logger.info(logPrefix+"onPurchasesFound");
        billingLoaded = true;
        purchaseFound = true;
        // Only the first purchase in the list is handled.
        Purchase purchase = purchases.get(0);
        handlePurchase(purchase);
        AppPreferences.setBillingTimeoutNow(this);
        continueToNextScreen();
    }

    /**
     * The empty body swallows the back press, so the user cannot leave this screen with back.
     */
    @Override
    public void onBackPressed() {

    }

    private void startVideo() {
        String videoPath = "android.resource://" + getPackageName() + "/2131820547";
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);

        MediaController mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(videoView);
        videoView.start();

        // Starting playback again on completion makes the video loop.
        videoView.setOnCompletionListener(player -> onVideoCompleted(player));
    }

    private void onVideoCompleted(MediaPlayer player) {
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts the video and checks again whether navigation can proceed.
        startVideo();
        continueToNextScreen();
    }

    boolean isBillingPending() {
        return !billingReady;
    }

    /**
     * A fresh install means the day-one onboarding preference is not yet marked done.
     */
    boolean isFreshInstall() {
        boolean isDayOneOnboardingDone = AppPreferences.isDayOneOnboardingDone(this);
        return !isDayOneOnboardingDone;
    }
}
