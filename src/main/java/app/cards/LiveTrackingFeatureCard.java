/*
 * Shows the live-tracking indicator feature as a card with an enable switch, a settings button and
 * a try button, and forwards user actions to a tracking service reached through a ServiceProvider.
 * attachToLayout reads the saved indicator state from the database, notes whether a session is
 * already running, inflates and adds the card, then calls init. init syncs the switch, attaches
 * its listener and picks the hidden or locked state from timeCalculator. Switch changes save the
 * enabled flag and, with overlay permission, tell a bound service to resync or start; without
 * permission the switch is turned back off and a dialog asks for it.
 */
package app.cards;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.floatingapptimer.com.CustomizeIndicatorActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.IndicatorSettings;

import ads.BannerAd;
import app.ads.AdManager;
import app.blocking.PermissionHelper;
import app.charts.PremiumFeaturesFragment.FeatureCallback;
import app.charts.PremiumFeaturesFragment.ServiceProvider;
import app.db.AppTimerDbHelper;
import app.util.DialogHelper;
import app.util.Logger;
import analytics.AnalyticsEvents;

public class LiveTrackingFeatureCard extends UnlockableFeatureCard {
    Context context4;
    SwitchCompat enableSwitch;
    LinearLayout settingsButton;
    boolean indicatorEnabled;
    IndicatorSettings indicatorSettings;

    ImageButton tryButton;
    AdManager billing;
    /**
     * Handed to startLiveTracking; only showLockedState assigns it.
     */
    RewardListener adListener;
    ServiceProvider serviceHolder;
    /**
     * Set in attachToLayout when the service reports more than zero live seconds; while true, the
     * switch listener only updates indicatorEnabled and skips both saving and service calls.
     */
    boolean trialActive = false;
    /**
     * Created in attachToLayout; the switch listener and the try button call it, so both require
     * attachToLayout to have run.
     */
    DialogHelper permissionPrompt = null;

    /**
     * Callbacks passed to the service through startLiveTracking; the instance built in
     * showLockedState ignores ticks and restores the locked state on dismiss.
     */
    public interface RewardListener {
        void onTick(long millis);
        void onDismiss();
    }

    public LiveTrackingFeatureCard(Context context, AdManager billing, ServiceProvider serviceHolder, FeatureCallback callback) {
        super(context, "live_tracking", billing, callback);
        this.context4 = context;
        this.billing = billing;
        this.serviceHolder = serviceHolder;
    }
    /**
     * A subscribed user, or any case where shouldShow holds, hides the card and returns; otherwise
     * isTrialOver chooses between the unlocked and locked views.
     */
    private void refreshState() {
        if (this.timeCalculator.isSubscribed() || this.timeCalculator.shouldShow()) {
            hideCard();
            return;
        }
        if (this.timeCalculator.isTrialOver()) {
            showUnlockedState();
        } else {
            showLockedState();
        }
    }
    /**
     * The switch is set from indicatorEnabled before its listener is attached, so restoring the
     * saved state neither saves it again nor starts the service. refreshState runs last and may
     * replace that listener through showLockedState.
     */
    private void init() {
        syncSwitch();
        setListeners2();
        refreshState();
    }
    private void setListeners2() {
        Logger.info(this.logTag + "setListeners()");
        this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                indicatorEnabled = b;
                if (!trialActive) {
                    // Saving comes before the permission check, so enabling without permission
                    // first stores true. The setChecked(false) below then re-enters this listener
                    // with false, which stores false and resyncs a bound service.
                    IndicatorSettings.saveIndicatorEnabled(AppTimerDbHelper.getInstance(context4).getReadableDatabase(), b);

                    if (b) {
                        if (PermissionHelper.canDrawOverlays(context4)) {

                            if (serviceHolder.getService() != null) {
                                // A bound service reloads its indicator and starts tracking if it
                                // was stopped. Nothing happens when no service is bound.
                                serviceHolder.getService().syncTrackingState();
                                serviceHolder.getService().startSession();
                            }

                        } else {
                            enableSwitch.setChecked(false);
                            // BannerAd.destroyAll runs before the permission screen opens; the
                            // cast requires the card's context to be a FragmentActivity.
                            permissionPrompt.showPermissionDialog(new Runnable() {
                                @Override
                                public void run() {
                                    BannerAd.destroyAll();
                                    PermissionHelper.requestOverlayPermission((FragmentActivity) context4);
                                }
                            });
                        }
                    } else {
                        // turn off
                        if (serviceHolder.getService() != null) {
                            // Turning off only asks a bound service to resync; no session call is
                            // made.
                            serviceHolder.getService().syncTrackingState();
                        }
                    }
                }
            }
        });
    }

    @Override
    void hideCard() {
        // The try button is hidden as well as whatever the base class hides.
        super.hideCard();
        this.tryButton.setVisibility(View.GONE);
    }

    @Override
    void showLockedState() {
        // Dims the switch and swaps in the base class's switchListener, replacing the one set in
        // setListeners2. The new adListener calls showLockedState again on dismiss, so the card
        // returns to this state after a session.
        super.showLockedState();

        this.enableSwitch.setAlpha(0.6f);
        this.enableSwitch.setOnCheckedChangeListener(this.switchListener);

        this.adListener = new RewardListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onDismiss() {
                showLockedState();
            }
        };

        this.tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show rewarded ad
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTryActive, context4);
                // Without overlay permission this asks for it directly, without the explanation
                // dialog used by the switch.
                if (!PermissionHelper.canDrawOverlays(context4)) {
                    BannerAd.destroyAll();
                    PermissionHelper.requestOverlayPermission((FragmentActivity) context4);
                } else {
                    if (serviceHolder.getService() != null) {
                        serviceHolder.getService().startLiveTracking(adListener);
                    }
                }
            }
        });
    }

    @Override
    public void onSwitchOff() {
        IndicatorSettings.saveIndicatorEnabled(AppTimerDbHelper.getInstance(context4).getReadableDatabase(), false);
        if (serviceHolder.getService() != null) {
            serviceHolder.getService().syncTrackingState();
        }
    }

    @Override
    void openUnlockScreen() {
        // After the base behaviour, opens the rewarded-ads screen with the "live_tracking" extra.
        super.openUnlockScreen();
        // show rewarded ad
        Intent intent = new Intent(context4, WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "live_tracking");
        context4.startActivity(intent);
    }
    public void attachToLayout(LinearLayout liveTrackingCardLl) {
        permissionPrompt = new DialogHelper(context4);
        View card = View.inflate(context4, R.layout.live_tracking_feature_setting, null);

        this.tryButton = card.findViewById(R.id.tryBtn);
        this.enableSwitch = card.findViewById(R.id.switchA);
        this.settingsButton = card.findViewById(R.id.settingsBtn);

        // find out if a session is running or not
        if (this.serviceHolder != null) {
            // Decided before init, so the switch listener sees the right value from its first
            // event.
            if (this.serviceHolder.getService() != null) {
                if (this.serviceHolder.getService().getLiveSeconds() > 0) {
                    this.trialActive = true;
                }
            }
        }
        // Read before init because syncSwitch copies indicatorEnabled onto the switch.
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context4).getReadableDatabase();

            this.indicatorSettings = IndicatorSettings.getIndicatorSettings(db, context4);
            this.indicatorEnabled = this.indicatorSettings.isIndicatorEnabled();
            Logger.info("saveIndicatorEnabled, enabledIndicator: " + this.indicatorEnabled);

        int topMargin = (int) context4.getResources().getDimension(R.dimen.top_margin_small_stats_card);
        int leftMargin = (int) context4.getResources().getDimension(R.dimen.margin_premium_feature_card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Equal left and right margins, a small top margin and none at the bottom, matching the
        // other feature cards.
        layoutParams.setMargins(leftMargin, topMargin, leftMargin, 0);
        card.setLayoutParams(layoutParams);
        liveTrackingCardLl.addView(card);

        bindViews(card);
        init();

        // Set after init, so this replaces any try-button listener that showLockedState attached.
        // Without permission it shows the explanation dialog; with permission, a bound service
        // starts live tracking with adListener. The press is logged in both cases.
        this.tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHelper.canDrawOverlays(context4)) {

                    permissionPrompt.showPermissionDialog(new Runnable() {
                        @Override
                        public void run() {
                            // ask for overlay permission
                            BannerAd.destroyAll();
                            PermissionHelper.requestOverlayPermission((FragmentActivity) context4);
                        }
                    });
                } else {
                    // got all permissions
                    if (serviceHolder != null && serviceHolder.getService() != null)
                        serviceHolder.getService().startLiveTracking(adListener);
                }
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTrySession, context4);
            }
        });


        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bound service is paused and its checking stopped before the customise screen
                // opens; with no bound service the screen still opens.
                if (serviceHolder.getService() != null) {
                    serviceHolder.getService().pauseTracking();
                    serviceHolder.getService().stopChecking2();
                }
                context4.startActivity(new Intent(context4, CustomizeIndicatorActivity.class));
            }
        });
    }
    /**
     * indicatorEnabled comes from the database in attachToLayout and is kept current by the switch
     * listener.
     */
    private void syncSwitch() {
        this.enableSwitch.setChecked(this.indicatorEnabled);
    }
}
