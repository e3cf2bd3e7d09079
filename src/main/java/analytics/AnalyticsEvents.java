/*
 * Sends analytics events to Firebase Analytics under a fixed set of event-name constants. Each
 * public log method takes an event name, one parameter key and one int, long or String value. It
 * hands them to two private helpers in turn, the Firebase helper first and the bridge helper
 * second. Both helpers wrap the pair in a fresh Bundle and call logEvent on the instance
 * FirebaseAnalytics.getInstance returns for the given Context. logOnboardingStep and
 * logSimpleEvent are shortcuts that fill in a fixed parameter key and value, and no state is kept
 * between calls apart from the static name fields.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvents {
    /**
     * Event names, passed as the name argument of the log methods below. The fields are public,
     * static and not final, so any code can reassign one, and every later event logged through
     * that field then uses the new string.
     */
    public static String pressedTrySession = "pressed_try_session";
    public static String pressedTryActive = "pressed_try_active";
    public static String pressedTryWork = "pressed_try_work";
    public static String pressedTryReport = "pressed_try_report";

    /**
     * Further event names. Most strings are the field name in snake_case, but a few differ:
     * graceSchedShowed, for example, holds grace_time_sched_showed, so search by string value
     * rather than by field name when matching dashboard data.
     */
    public static String dailyReportFired = "daily_report_fired";
    public static String weeklyReportFired = "weekly_report_fired";
    public static String dailyReportClicked = "daily_report_clicked";
    public static String weeklyReportClicked = "weekly_report_clicked";
    public static String viewUnlockActivity = "view_unlock_activity";
    public static String billingUnavailable = "billing_unavailable";
    public static String networkUnavailable = "network_unavailable";
    public static String promotionNotificationFired = "promotion_notification_fired";
    public static String permissionNotificationFired = "permission_notification_fired";
    public static String clickedPromotionNotification = "clicked_promotion_notification";
    public static String clickedPromotionAppPrompt = "clicked_promotion_app_prompt";
    public static String graceSessionShowed = "grace_session_showed";
    public static String graceTimeLimitShowed = "grace_time_limit_showed";
    public static String graceSchedShowed = "grace_time_sched_showed";
    public static String newGraceSessionUnlockClick = "new_grace_session_unlock_click";
    public static String newGraceTimeLimitUnlockClick = "new_grace_time_limit_unlock_click";
    public static String newGraceSchedUnlockClick = "new_grace_sched_unlock_click";
    public static String upgradeDbException = "upgrade_db_exception";

    public static String acceptedSuggestedBlock = "accepted_suggested_block";

    public static String newLocalTrialCountdownDrawn = "new_local_trial_countdown_drawn";
    public static String newLocalTrialCountdownClicked = "new_local_trial_countdown_clicked";
    public static String newLocalTrialCountdownUpgradesClick = "new_local_trial_countdown_upgrades_click";

    public static String seenMainActivity = "seen_main_activity";

    public static String colorException = "color_exception";

    public static String dateParam = "date_param";
    public static String newOnboardingStart = "new_onboarding_start";

    public static String recordedApps = "recorded_apps";
    public static String billingUnavailableOnStart = "billing_unavailable_on_start";
    public static String daysWithRecordings = "days_with_recordings";
    public static String isChildSelected = "is_child_selected";
    public static String seenBuyCopyCustomize = "seen_buy_copy_customize";
    public static String isNotChildSelected = "is_not_child_selected";
    public static String seenBuyCopyAds= "seen_buy_copy_ads";
    public static String assignedToFreeTrialFix = "assigned_to_free_trial_fix";
    public static String seenBuyCopyTime = "seen_buy_copy_time";
    public static String onboardingQuestionsSkipped = "onboarding_questions_skipped";
    public static String seenBuyCopyStartup = "seen_buy_copy_startup";
    public static String onboardingSessionsAccepted = "onboarding_sessions_accepted";
    public static String seenBuyCopySetTimeLimit = "seen_buy_copy_set_time_limit";
    public static String noSessionsDetected = "no_sessions_detected";
    public static String seenBuyCopySeeMoreSignificantApps = "seen_buy_copy_see_more_significant_apps";
    public static String onboardingLimitsAccepted = "onboarding_limits_accepted";
    public static String viewedPurchaseActivity = "viewed_purchase_activity";
    public static String noLimitsDetected = "no_limits_detected";
    public static String pressedBuyAnnual = "pressed_buy_annual";
    public static String onboardingSleepingAccepted = "onboarding_sleeping_accepted";
    public static String pressedBuyPromoAnnual = "pressed_buy_promo_annual";
    public static String onboardingSleepingSkipped = "onboarding_sleeping_skipped";
    public static String pressedBuyMonthly = "pressed_buy_monthly";
    public static String onboardingSummaryView = "onboarding_summary_view";
    public static String pressedBuySixMonth = "pressed_buy_six_month";

    public static String dateParseException = "date_parse_exception";

    public static String sawWelcomeCard = "saw_welcome_card";

    public static String localDateParseException = "local_date_parse_exception";

    public static String sawOnboardingFirstNameCard = "saw_onboarding_first_name_card";
    public static String viewActionsCentreScreen = "view_actions_centre_screen";
    public static String appraterRating = "apprater_rating";
    public static String drawTimeSavingSummaryCard = "draw_time_saving_summary_card";
    public static String ratingValue = "rating_value";
    public static String changedCurrentLocalTrial = "changed_current_local_trial";
    public static String localTrialExpiredDrawn = "local_trial_expired_drawn";
    public static String localTrialExpiredTryClicked = "local_trial_expired_try_clicked";
    public static String invalidColor = "invalid_color";
    public static String significantAppsManager = "significant_apps_manager";
    public static String readingsListDrawn = "readings_list_drawn";
    public static String drawnDateString = "drawn_date_string";
    public static String drawnDateLong = "drawn_date_long";

    /**
     * Logs name with one int parameter under key property, so logEvent is called twice with the
     * same name and pair. Example: logIntEvent(daysWithRecordings, "days_recorded", 12, ctx)
     * produces two days_with_recordings events, each carrying days_recorded=12.
     */
    public static void logIntEvent(String name, String property, int value, Context context){
        logIntToFirebase(name, property, value, context);
        logIntToBridge(name, property, value, context);
    }

    /**
     * Same flow as logIntEvent, but the value is stored with putLong, so values beyond the int
     * range, such as 5000000000, are kept whole instead of being truncated.
     */
    public static void logLongEvent(String name, String property, long value, Context context){
        logLongToFirebase(name, property, value, context);
        logLongToBridge(name, property, value, context);
    }

    /**
     * String variant. The value goes into the Bundle with putString, and the pair is handed to
     * logEvent twice, as in the numeric variants.
     */
    public static void logStringEvent(String name, String property, String value, Context context){
        logStringToFirebase(name, property, value, context);
        logStringToBridge(name, property, value, context);
    }

    /**
     * Bridge helper: builds a new Bundle holding only the one int pair and logs it under name
     * through the FirebaseAnalytics instance for context, the same service the Firebase helper
     * uses.
     */
    private static void logIntToBridge(String name, String property, int value, Context context){
        FirebaseAnalytics analyticsBridge = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt(property, value);
        analyticsBridge.logEvent(name, bundle);
    }

    /**
     * Long counterpart of logIntToBridge, using putLong.
     */
    private static void logLongToBridge(String name, String property, long value, Context context){
        FirebaseAnalytics analyticsBridge = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putLong(property, value);
        analyticsBridge.logEvent(name, bundle);
    }

    /**
     * String counterpart of the bridge helpers. A new Bundle is built per call, so pairs from
     * earlier events never carry over.
     */
    private static void logStringToBridge(String name, String property, String value, Context context){
        FirebaseAnalytics analyticsBridge = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(property, value);
        analyticsBridge.logEvent(name, bundle);
    }

    /**
     * Firebase helper for int values. It looks up the instance for context on every call rather
     * than caching it, so each call needs a usable Context.
     */
    private static void logIntToFirebase(String name, String property, int value, Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt(property, value);
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Long counterpart of logIntToFirebase, using putLong.
     */
    private static void logLongToFirebase(String name, String property, long value, Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putLong(property, value);
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * String counterpart of the Firebase helpers, using putString.
     */
    private static void logStringToFirebase(String name, String property, String value, Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(property, value);
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Maps an onboarding step index to one of six seen-buy-copy events, each logged with key
     * parameterName and value parameterValue. Example: step 3 logs seen_buy_copy_startup. Steps
     * outside 0 to 5, including negatives, match no case and log nothing.
     */
    public static void logOnboardingStep(int onboardingStep, Context context){
        switch(onboardingStep){
            case 0:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopyCustomize, "parameterName", "parameterValue", context);
                break;
            case 1:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopyAds, "parameterName", "parameterValue", context);
                break;
            case 2:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopyTime, "parameterName", "parameterValue", context);
                break;
            case 3:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopyStartup, "parameterName", "parameterValue", context);
                break;
            case 4:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopySetTimeLimit, "parameterName", "parameterValue", context);
                break;
            case 5:
                AnalyticsEvents.logStringEvent(AnalyticsEvents.seenBuyCopySeeMoreSignificantApps, "parameterName", "parameterValue", context);
                break;
        }
    }

    /**
     * Logs eventName with a placeholder pair, so callers need no parameter of their own. The value
     * here is parameter, not the parameterValue used by logOnboardingStep, so the two shortcuts
     * report different values under the same key.
     */
    public static void logSimpleEvent(String eventName, Context context) {
        AnalyticsEvents.logStringEvent(eventName, "parameterName", "parameter", context);
    }
}
