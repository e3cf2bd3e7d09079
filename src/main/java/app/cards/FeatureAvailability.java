/*
 * Answers whether a premium feature named by a string key is available. It combines the ad
 * manager's membership state with a FeatureUnlockTimeout stored under the same key.
 */
package app.cards;

import android.content.Context;

import app.ads.AdManager;
import app.blocking.FeatureUnlockTimeout;

public class FeatureAvailability {
    AdManager billingState;
    FeatureUnlockTimeout usageStore;
    Context context;
    String key;

    public FeatureAvailability(AdManager billingState, Context context, String key) {
        this.billingState = billingState;
        this.usageStore = new FeatureUnlockTimeout(context, key);
        this.context = context;
        this.key = key;
    }

    private boolean isWorkMode() {
        if (this.key.equals("work_mode")) {
            return true;
        }

        return false;
    }

    private boolean isPurchased() {
        return this.billingState.isMember();
    }

    public long getRemainingMillis() {
        return this.usageStore.getRemainingMillis();
    }

    public boolean isTrialOver() {
        return this.usageStore.isTimeoutActive();
    }

    /**
     * True as soon as any one check holds. The "work_mode" key is always available: shouldShow()
     * is true for it even with no membership and no active timeout.
     */
    public boolean shouldShow() {
        return isSubscribed() || isTrialOver() || isPurchased() || isWorkMode();
    }

    /**
     * True for members and while the local trial runs.
     */
    public boolean isSubscribed() {
        return this.billingState.isFeatureAvailable();
    }


}
