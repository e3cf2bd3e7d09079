/*
 * Tracks a promotion's lifecycle in AppPreferences across three states: never set, available and
 * activated. The constructor loads the stored state and timestamps, derives when an activation
 * expires, and moves an expired activation back to available right away. Becoming available stores
 * a time before which the card stays hidden and schedules an exact notification job. Activation
 * stores its start time. The queries compare the loaded state and timestamps with the current
 * clock.
 */
package app.blocking;

import android.content.Context;

import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;
import app.util.TimeFormatter;

import zalrobex.PromotionExactNotificationJob;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PromotionTimeoutHelper {
    Context context;
    /**
     * Loaded from preferences: the activation start time, and the earliest time the available card
     * may show.
     */
    long activeTimestamp = 0;
    long availableTimestampDelay = 0;
    long expiryTimestamp;
    long millisTillExpire = 0;
    String state;
    String logTag = "PromotionTimeoutHelper, ";

    public static String PROMOTION_NEVER_SET = "never_set";
    public static String PROMOTION_ACTIVATED = "activated";
    public static String PROMOTION_AVAILABLE = "available";

    public PromotionTimeoutHelper(Context context) {
        this.context = context;
        state = AppPreferences.getPromotionState(context);
        activeTimestamp = AppPreferences.getPromotionTimestamp(context);
        availableTimestampDelay = AppPreferences.getPromotionAvailableTimestamp(context);

        Logger.info(logTag + "promotionState: " + state);
        Logger.info(logTag + "promotionActiveTimestamp: " + DateFormats.dateTimeFormat.format(new Date(activeTimestamp)));
        Logger.info(logTag + "promotionAvailableTimestampDelay: " + DateFormats.dateTimeFormat.format(new Date(availableTimestampDelay)));
        // scheduleExpiry must run first, because checkActivatedExpiry reads the expiryTimestamp it
        // computes.
        scheduleExpiry();
        checkActivatedExpiry();
    }

    private void scheduleExpiry() {
        // Expiry is the activation time plus AppConstants.minutesPerDayP hours. millisTillExpire
        // goes negative once that time has passed.
        expiryTimestamp = activeTimestamp + TimeUnit.HOURS.toMillis(AppConstants.minutesPerDayP);
        millisTillExpire = expiryTimestamp - System.currentTimeMillis();
        Logger.info(logTag + "expiryTimestamp: " + DateFormats.dateFormat.format(new Date(expiryTimestamp)));
        Logger.info(logTag + "millisTillExpire: " + TimeFormatter.formatMinutesDuration(millisTillExpire));
    }

    public long getMillisTillExpire() {
        return millisTillExpire;
    }

    public boolean isActive() {
        boolean isActive = state.equals(PROMOTION_ACTIVATED);
        return isActive;
    }

    public boolean isAvailable() {
        boolean isAvailable = state.equals(PROMOTION_AVAILABLE);
        return isAvailable;
    }

    public boolean isActiveOrAvailable() {
        boolean isAvailableOrActive = isActive() || isAvailable();
        return isAvailableOrActive;
    }

    public boolean shouldShowCard() {
        boolean shouldShow = isActive() || canShowAvailableCard();
        return shouldShow;
    }

    private boolean canShowAvailableCard() {
        Logger.info(logTag + "canShowPromotionAvailableCard(), state: " + state);
        Logger.info(logTag + "canShowPromotionAvailableCard(), promotionAvailableTimestampDelay < System.currentTimeMillis(): "
                + (availableTimestampDelay < System.currentTimeMillis()));
        // Both conditions must hold: the state is available and its delay has passed. A stored
        // delay of 0 always counts as passed.
        return state.equals(PROMOTION_AVAILABLE) && availableTimestampDelay < System.currentTimeMillis();
    }

    private boolean isAvailableExpired() {
        Logger.info(logTag + "isAvailableExpired: " + (expiryTimestamp <= System.currentTimeMillis()));
        return expiryTimestamp <= System.currentTimeMillis();
    }

    /**
     * Only the stored preferences change; this object keeps its loaded state and timestamps, so a
     * new instance is needed to see the activation. Calling while already active keeps the
     * original start time.
     */
    public void activatePromotion() {
        if (!isActive()) {
            AppPreferences.setPromotionTimestamp(context, System.currentTimeMillis());
            AppPreferences.setPromotionAvailableTimestamp(context, 0);
            AppPreferences.setPromotionState(context, PROMOTION_ACTIVATED);
        }
    }

    /**
     * Resets the in-memory timing fields to match the cleared preference, so getMillisTillExpire
     * returns 0 afterwards.
     */
    private void setAvailable(long delay) {
        Logger.info(logTag + "setPromotionAvailable()");
        state = PROMOTION_AVAILABLE;
        AppPreferences.setPromotionState(context, state);
        AppPreferences.setPromotionAvailableTimestamp(context, System.currentTimeMillis() + delay);
        PromotionExactNotificationJob.scheduleExactJob();
        AppPreferences.setPromotionTimestamp(context, 0);
        activeTimestamp = 0;
        millisTillExpire = 0;
        expiryTimestamp = 0;
    }

    public void maybeMakeAvailableIfNeverSet() {
        if (state.equals(PROMOTION_NEVER_SET)) {
            makeAvailableAfterMinutes();
        }
    }

    /**
     * An expired activation returns to available after the short delay, not to never set.
     */
    public void checkActivatedExpiry() {
        if (state.equals(PROMOTION_ACTIVATED)) {
            if (isAvailableExpired()) {
                makeAvailableAfterMinutes();
            }
        }
    }

    private void makeAvailableAfterMinutes() {
        setAvailable(TimeUnit.MINUTES.toMillis(AppConstants.thirtyMinuteStepW));
    }

    /**
     * Same transition, with a delay of AppConstants.historyDaysY hours.
     */
    public void makeAvailableAfterHours() {
        setAvailable(TimeUnit.HOURS.toMillis(AppConstants.historyDaysY));
    }
}
