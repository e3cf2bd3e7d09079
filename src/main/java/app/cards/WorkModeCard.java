/*
 * Shows the readings-screen card for work mode, built on UnlockableFeatureCard. addCard inflates
 * the card, sets its margins, adds it to the parent and binds views, then refreshCard wires the
 * start and history buttons and picks the hidden, unlocked or locked state from the superclass's
 * timeCalculator. The locked state replaces the start listener with one that opens the ad-reward
 * unlock screen, while the try button starts a trial indicator once overlay permission is granted.
 * The listeners cast the context to FragmentActivity and ReadingsListActivity, so the card must be
 * created from such an activity.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.WorkModeHistoryActivity;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import analytics.AnalyticsEvents;

import app.ads.AdManager;
import ads.BannerAd;
import app.blocking.PermissionHelper;
import app.charts.PremiumFeaturesFragment;

/**
 * The readings screen card for the work mode feature: start a session, try it, or open the
 * history of past sessions.
 */
public class WorkModeCard extends UnlockableFeatureCard {
    Context context;
    AdManager presenter;

    LinearLayout startButton;
    LinearLayout historyButton;
    ImageButton trialButton;
    /**
     * Supplies the service that draws the work mode indicator.
     */
    PremiumFeaturesFragment.ServiceProvider navigator;

    @Override
    void showLockedState() {
        super.showLockedState();
        // It is locked: open the unlock screen to gain access
        startButton.setOnClickListener(view -> {
            openUnlockScreen();
        });
        startButton.setAlpha(0.4f);
        historyButton.setAlpha(0.4f);
    }

    @Override
    void openUnlockScreen() {
        super.openUnlockScreen();
        Intent adsIntent = new Intent(context, WatchAdsRewardActivity.class);
        // The extra names the feature the reward screen should unlock.
        adsIntent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "work_mode");
        context.startActivity(adsIntent);
    }

    public WorkModeCard(Context context, AdManager presenter, PremiumFeaturesFragment.ServiceProvider navigator, PremiumFeaturesFragment.FeatureCallback callback) {
        // "work_mode" is the feature key passed to the superclass.
        super(context, "work_mode", presenter, callback);
        this.context = context;
        this.presenter = presenter;
        this.navigator = navigator;
    }

    private void updateCardState() {
        // Subscribed, or available without an unlock, hides the card even when it is unlocked.
        if (timeCalculator.isSubscribed() || timeCalculator.shouldShow()) {
            hideCard();
        } else if (timeCalculator.isTrialOver()) {
            showUnlockedState();
        } else {
            showLockedState();
        }
    }

    private void refreshCard() {
        // Must come before updateCardState so the locked state can replace the start listener.
        setClickListeners();
        updateCardState();
    }

    private void setClickListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The work mode bubble needs the overlay permission
                if (!PermissionHelper.canDrawOverlays(context)) {
                    PermissionHelper.requestOverlayPermission((FragmentActivity) context);
                    return;
                }
                ((ReadingsListActivity) context).moveTaskToBack(true);
                navigator.getService().createIndicator();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open activity to view past work sessions
                context.startActivity(new Intent(context, WorkModeHistoryActivity.class));
            }
        });
    }

    public void addCard(LinearLayout parent) {
        @SuppressLint("InflateParams") View workModeLayout = View.inflate(context,
                R.layout.work_mode_setting_card, null);
        trialButton = (ImageButton) workModeLayout.findViewById(R.id.tryBtn);
        startButton = (LinearLayout) workModeLayout.findViewById(R.id.startBt);
        historyButton = (LinearLayout) workModeLayout.findViewById(R.id.historyBtn);

        int topMargin = (int) context.getResources().getDimension(R.dimen.top_margin_small_stats_card);
        int sideMargin = (int) context.getResources().getDimension(R.dimen.margin_premium_feature_card);

        // Add margins to the left and right of the card and top margin for when the card is in the first
        // position of the parent layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(sideMargin, topMargin, sideMargin, 0);

        workModeLayout.setLayoutParams(params);

        // Added to the parent before views are bound and the state is chosen, so hiding or dimming
        // acts on a card already in the layout.
        parent.addView(workModeLayout);

        bindViews(workModeLayout);

        refreshCard();

        trialButton.setOnClickListener(v -> {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTryWork, context);
            // Banner ads are destroyed before the screen is moved to the back for the trial.
            BannerAd.destroyAll();
            if (!PermissionHelper.canDrawOverlays(context)) {
                PermissionHelper.requestOverlayPermission((FragmentActivity) context);
                return;
            }
            ((ReadingsListActivity) context).moveTaskToBack(true);
            navigator.getService().showIndicator();
        });
    }
}
