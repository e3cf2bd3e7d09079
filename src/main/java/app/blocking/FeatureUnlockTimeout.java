/*
 * Reads a feature's expiry timestamp from AdRewardFeaturesTable once, at construction, and reports
 * whether the current time is still at or before it, along with the milliseconds left.
 */
package app.blocking;

import android.content.Context;

import app.charts.AdRewardFeaturesTable;

// Tracks the remaining time of a temporarily unlocked feature
public class FeatureUnlockTimeout {
    Context context;
    String logPrefix = "FeatureUnlockedTimeoutHelper, ";
    long unlockTimestamp = 0, remainingMillis = 0;
    String featureKey;

    public FeatureUnlockTimeout(Context context, String featureKey) {
        this.context = context;
        this.featureKey = featureKey;

        unlockTimestamp = AdRewardFeaturesTable.getExpiresTimestamp(featureKey, context);
        checkTimeout();
    }

    /**
     * remainingMillis is refreshed only while active, so after expiry it keeps its last value; a
     * timestamp of 0 or less is never active.
     */
    private boolean checkTimeout() {
        if (unlockTimestamp > 0 && System.currentTimeMillis() <= unlockTimestamp) {
            remainingMillis = unlockTimestamp - System.currentTimeMillis();
            return true;
        } else
            return false;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public boolean isTimeoutActive() {
        return checkTimeout();
    }
}
