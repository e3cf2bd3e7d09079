/*
 * Wraps Android SharedPreferences in static getters and setters, so callers store flags, counters,
 * timestamps and strings through methods instead of raw keys. Four preference files are used, and
 * each is opened by name with MODE_PRIVATE on every call: the general settings file, a feedback
 * file, a first-day onboarding file and a phone-blocking file. Each writer edits one key and saves
 * with apply, so readers see the new value at once while the disk write happens in the background.
 * Readers fall back to a default, mostly false or 0, when a key was never written. The reset
 * methods clear a whole file at once.
 */
package app.blocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import app.charts.DefaultFlags;
import app.util.AppConstants;
import app.util.Logger;

public class AppPreferences {

    /**
     * These strings are the persisted identifiers. Renaming one makes values saved earlier
     * unreachable, because readers then fall back to their defaults. Keys are private unless
     * marked public, and the public ones can also be passed to the generic getLongPref,
     * getBooleanPref and similar helpers.
     */
    private static String promotionStateKey = "promotion_state";
    private static String ignoreShortSessionsKey = "ignore_short_sessions";
    private static String show20MinSessionsKey = "show_20_min_sessions";
    private static String movedAppInfoCategoryToDbKey = "moved_app_info_category_to_db";
    private static String notificationPressedSessionBadHabitKey = "notification_pressed_session_bad_habit";
    /**
     * Public keys live in the settings file. A key must be read with the same type it was written
     * with: SharedPreferences throws ClassCastException when, for example, a long stored here is
     * read through getBooleanPref.
     */
    public static String closedUnassignedCatsTimestampKey = "closed_unassigned_cats_timestamp";
    public static String closedGoodAppsTimestampKey = "closed_good_apps_timestamp";
    public static String closedActionsCentrePromptKey = "closed_actions_centre_prompt";
    public static String isChildPhoneKey = "is_child_phone";
    public static String doShowPrCreatedGoalsCardKey = "do_show_prcreated_goals_card";
    public static String timeSavingSuggestionCardTimeoutTimestampKey = "time_saving_suggestion_card_timeout_timestamp";
    public static String notificationPermissionAskTimestampKey = "notification_permission_ask_timestamp";
    public static String newOnboardingCompleted2022Key = "new_onboarding_completed_2022";
    public static String newOnboardingCompletedTheNameBitKey = "new_onboarding_completed_the_name_bit";
    public static String wasAlreadyAssignedToFreeTrialKey = "was_alredy_assigned_to_free_trial";
    public static String avgChangeSelectedAppsKey = "avg_change_selected_apps";
    public static String readBillingTimeoutKey = "read_billing_timeout";

    /**
     * Reads from the settings file and stays false until setTriedSessionLiveTracking has stored
     * true.
     */
    public static boolean isTriedSessionLiveTracking(Context context) {
        SharedPreferences settingsPrefs = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return settingsPrefs.getBoolean(triedSessionLiveTrackingKey, false);
    }


    /**
     * Clears every key in the first-day onboarding file. That resets the stored done flag, the
     * stage counter, the dismissed-countdown day, the paywall result and the pressed-OK flag
     * together. Toast.makeText needs a thread with a Looper, so this and the other reset methods
     * belong on the main thread.
     */
    public static void resetFirstDayOnboarding(Context context) {
        SharedPreferences firstDayOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);

        firstDayOnboardingPrefs.edit().clear().apply();
        Toast.makeText(context, "done!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the feedback file: the registered date, the later-show time, the local rating, the
     * store-rated and never flags, the left feedback text and the remaining-message counter. After
     * this, the counter reads its default of 3 again.
     */
    public static void resetFeedbackPrefs(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);

        feedbackPrefs.edit().clear().apply();
        Toast.makeText(context, "done!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the phone-blocking file, which this class uses for the two clicked-OK onboarding
     * flags, so both read false afterwards.
     */
    public static void resetPhoneBlockingPrefs(Context context) {
        SharedPreferences phoneBlockingPrefs = context.getSharedPreferences(phoneBlockingPrefsName, Context.MODE_PRIVATE);

        phoneBlockingPrefs.edit().clear().apply();
        Toast.makeText(context, "done!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes only true. The only way back to false is resetPhoneBlockingPrefs, which clears the
     * whole file.
     */
    public static void setClickedOkChallengeOnboarding(Context context) {
        SharedPreferences phoneBlockingPrefs = context.getSharedPreferences(phoneBlockingPrefsName, Context.MODE_PRIVATE);

        phoneBlockingPrefs.edit().putBoolean(clickedOkChallengeOnboardingKey, true).apply();
    }

    public static void setClickedOkProgressOnboarding(Context context) {
        SharedPreferences phoneBlockingPrefs = context.getSharedPreferences(phoneBlockingPrefsName, Context.MODE_PRIVATE);

        phoneBlockingPrefs.edit().putBoolean(clickedOkProgressOnboardingKey, true).apply();
    }

    /**
     * The closed-prompt timestamps are stored exactly as given. Their getters return 0 when
     * nothing was stored, which is a time at the start of the epoch.
     */
    public static void setClosedActionsCentrePromptTime(Context context, long time) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putLong(closedActionsCentrePromptKey, time).apply();
    }

    public static void setClosedGoodAppsTimestamp(Context context, long time) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putLong(closedGoodAppsTimestampKey, time).apply();
    }

    public static void setClosedUnassignedCatsTimestamp(Context context, long time) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putLong(closedUnassignedCatsTimestampKey, time).apply();
    }

    /**
     * The log line is written before the flag is saved. The flag is read back through
     * isDayOneOnboardingDone and, through that, through canLoadAds.
     */
    public static void setDayOneOnboardingDone(Context context) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);

        Logger.info("Showing fab, setFinished true");
        dayOneOnboardingPrefs.edit().putBoolean(dayOneOnboardingDoneKey, true).apply();
    }

    /**
     * Stores a day number in the onboarding file. getDismissedLocalTrialCountdownOnDay returns 0
     * until this is called, so a stored day of 0 cannot be told apart from never dismissed.
     */
    public static void setDismissedLocalTrialCountdownOnDay(Context context, int day) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);

        dayOneOnboardingPrefs.edit().putInt(dismissedLocalTrialCountdownOnDayKey, day).apply();
    }

    public static void setDoShowPrCreatedGoalsCard(Context context, boolean value) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putBoolean(doShowPrCreatedGoalsCardKey, value).apply();
    }

    public static void setIgnoreShortSessions(Context context, boolean b) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putBoolean(ignoreShortSessionsKey, b).apply();
    }
    public static boolean isIgnoreShortSessions(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        return appPreferences.getBoolean(ignoreShortSessionsKey, false);
    }

    /**
     * Stored as an int in the settings file, not as a boolean. getChildPhone returns 0 when
     * nothing is set.
     */
    public static void setChildPhone(Context context, int i) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putInt(isChildPhoneKey, i).apply();
    }

    public static int getChildPhone(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        return appPreferences.getInt(isChildPhoneKey, 0);
    }

    public static void markAppInfoMovedToDb(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putBoolean(movedAppInfoCategoryToDbKey, true).apply();
    }

    /**
     * Kept in the first-day onboarding file, so resetFirstDayOnboarding also wipes the experiment
     * result.
     */
    public static void setPaywallAbExperimentResult(Context context, String result) {
        SharedPreferences firstDayOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);

        firstDayOnboardingPrefs.edit().putString(paywallAbExperimentResultKey, result).apply();
    }

    public static void setNotificationPressedSessionBadHabit(Context context, long timestamp) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putLong(notificationPressedSessionBadHabitKey, timestamp).apply();
    }

    /**
     * When feedbackEnabled is false, this and the other gated feedback writers do nothing. The
     * matching readers then keep returning the earlier stored value or their default.
     */
    public static void setPressedNeverRating(Context context) {
        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            feedbackPrefs.edit().putBoolean(pressedNeverRatingKey, true).apply();
        }
    }

    public static void setPressedHideTranslatedApp(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putBoolean(pressedHideTranslatedAppKey, true).apply();
    }

    public static void setPressedOkCoolDayOne(Context context) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);

        dayOneOnboardingPrefs.edit().putBoolean(pressedOkCoolDayOneKey, true).apply();
    }

    /**
     * When DefaultFlags.DEFAULT_FLAG and skipProgressOnboardingOverride are both true, the stored
     * flag is ignored and false is returned. Otherwise the value in the phone-blocking file
     * decides.
     */
    public static boolean isProgressOnboardingClicked(Context context) {
        if (DefaultFlags.DEFAULT_FLAG && skipProgressOnboardingOverride)
            return false;

        SharedPreferences phoneBlockingPrefs = context.getSharedPreferences(phoneBlockingPrefsName, Context.MODE_PRIVATE);

        return phoneBlockingPrefs.getBoolean(clickedOkProgressOnboardingKey, false);
    }

    /**
     * The promotion timestamp, the available timestamp and the state are three separate settings
     * keys. No method here writes them together, so a caller that needs them to agree must set
     * each one.
     */
    public static void setPromotionAvailableTimestamp(Context context, long timestamp) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putLong(promotionAvailableTimestampKey, timestamp).apply();
    }

    public static long getClosedActionsCentrePromptTime(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getLong(closedActionsCentrePromptKey, 0);
    }

    public static void setPromotionState(Context context, String state) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putString(promotionStateKey, state).apply();
    }

    public static long getClosedGoodAppsTimestamp(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getLong(closedGoodAppsTimestampKey, 0);
    }

    public static void setPromotionTimestamp(Context context, long timestamp) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putLong(promotionTimestampKey, timestamp).apply();
    }

    public static long getClosedUnassignedCatsTimestamp(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getLong(closedUnassignedCatsTimestampKey, 0);
    }

    public static void setRatingUserRatedPlayStore(Context context) {
        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            feedbackPrefs.edit().putBoolean(ratingUserRatedPlayStoreKey, true).apply();
        }
    }

    public static boolean isSampleBlockProfileCreated(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getBoolean(sampleBlockProfileCreatedKey, false);
    }

    /**
     * Pressing later stores an absolute future time, not a delay. A reader therefore only needs to
     * compare the stored value with System.currentTimeMillis().
     */
    public static void setRatingPressedLaterShowTime(Context context) {
        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            // Stores now plus ratingLaterHours hours. A value of 2, for example, would put the time
            // 7,200,000 ms ahead.
            feedbackPrefs.edit().putLong(ratingPressedLaterShowTimeKey, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(AppConstants.ratingLaterHours)).apply();
        }
    }

    public static int getDayOneOnboardingStageCounter(Context context) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);
        return dayOneOnboardingPrefs.getInt(dayOneOnboardingStageCounterKey, 0);
    }

    /**
     * Writes the same key as setRatingPressedLaterShowTime, so whichever of the two ran last wins.
     * The offset here is AppConstants.hoursHalfDay hours converted to milliseconds.
     */
    public static void setRatingPressedLaterShortTime(Context context) {
        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            feedbackPrefs.edit().putLong(ratingPressedLaterShowTimeKey, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(AppConstants.hoursHalfDay)).apply();
        }
    }

    public static int getDismissedLocalTrialCountdownOnDay(Context context) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);
        return dayOneOnboardingPrefs.getInt(dismissedLocalTrialCountdownOnDayKey, 0);
    }

    public static void setRatingRatedLocalRating(Context context, int rating) {

        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            feedbackPrefs.edit().putInt(ratingRatedLocalRatingKey, rating).apply();
        }
    }

    /**
     * Returns true without reading storage when DefaultFlags.DEFAULT_FLAG and
     * dayOneOnboardingOverride are both true. canLoadAds inherits this override.
     */
    public static boolean isDayOneOnboardingDone(Context context) {
        if (DefaultFlags.DEFAULT_FLAG && dayOneOnboardingOverride)
            return true;

        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);
        return dayOneOnboardingPrefs.getBoolean(dayOneOnboardingDoneKey, false);
    }

    /**
     * Unlike most feedback writers, this one and setFeedbackMessageLeft write even when
     * feedbackEnabled is false.
     */
    public static void setRatingRegisteredDate(Context context, long date) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        feedbackPrefs.edit().putLong(ratingRegisteredDateKey, date).apply();
    }

    /**
     * Package-private, so only classes in app.blocking can store feedback text.
     * getRatingUserLeftFeedback returns the literal "empty" until something is stored.
     */
    static void setRatingUserLeftFeedback(Context context, String feedback) {
        if (feedbackEnabled) {
            SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
            feedbackPrefs.edit().putString(ratingUserLeftFeedbackKey, feedback).apply();
        }
    }

    public static boolean isShow20MinSessions(Context context) {

        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        return appPreferences.getBoolean(show20MinSessionsKey, false);
    }

    /**
     * Package-private counter that FeedbackPrompt writes after each saved message.
     * getFeedbackMessageLeft returns 3 until the first write.
     */
    static void setFeedbackMessageLeft(Context context, int feedbackMessageLeft) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        feedbackPrefs.edit().putInt(feedbackMessageLeftKey, feedbackMessageLeft).apply();
    }

    /**
     * Returns 0 when never set, which is always a time in the past compared with the current
     * clock.
     */
    public static long getRatingPressedLaterShowTime(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getLong(ratingPressedLaterShowTimeKey, 0);
    }

    public static void setLoadedPreInstallApps(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putBoolean(loadedPreInstallAppsKey, true).apply();
    }

    public static void setSampleProfilesPromptDismissed(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putBoolean(sampleProfilesPromptDismissedKey, true).apply();
    }

    /**
     * Reads any long from the settings file by raw key and returns 0 when the key is absent. The
     * key must have been stored as a long, or the read throws ClassCastException.
     */
    public static long getLongPref(String key, Context context) {
        return getSettingsPrefs(context).getLong(key, 0);
    }

    public static boolean isMovedAppInfoCategoryToDb(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);


        return appPreferences.getBoolean(movedAppInfoCategoryToDbKey, false);
    }

    public static void setShow20MinSessions(Context context, boolean b) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);

        appPreferences.edit().putBoolean(show20MinSessionsKey, b).apply();
    }

    public static boolean isPressedNeverRating(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getBoolean(pressedNeverRatingKey, false);
    }

    public static void setTriedSessionLiveTracking(Context context) {
        SharedPreferences settingsPrefs = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        settingsPrefs.edit().putBoolean(triedSessionLiveTrackingKey, true).apply();
    }

    public static boolean isPressedOkCoolDayOne(Context context) {
        SharedPreferences dayOneOnboardingPrefs = context.getSharedPreferences(firstDayOnboardingPrefsName, Context.MODE_PRIVATE);
        return dayOneOnboardingPrefs.getBoolean(pressedOkCoolDayOneKey, false);
    }

    /**
     * Expired means at least AppConstants.defaultCountF hours have passed since the stored time.
     * With nothing stored, or after resetBillingTimeout writes 0, the deadline lies that many
     * hours after the epoch, so the result is true. Right after setBillingTimeoutNow the result is
     * false until the full period has elapsed. The comparison uses <=, so the exact deadline
     * already counts as expired.
     */
    public static boolean isBillingTimeoutExpired(Context context) {
        SharedPreferences settingsPrefs = getSettingsPrefs(context);
        long lastTime = settingsPrefs.getLong(readBillingTimeoutKey, 0);

        long timeout = lastTime + TimeUnit.HOURS.toMillis(AppConstants.defaultCountF);

        return timeout <= System.currentTimeMillis();
    }

    public static long getPromotionTimestamp(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getLong(promotionTimestampKey, 0);
    }

    public static void setDismissedTimeSavingPopup(Context context, boolean state) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        appPreferences.edit().putBoolean(dismissedTimeSavingPopupKey, state).apply();
    }

    public static boolean getDismissedTimeSavingPopup(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getBoolean(dismissedTimeSavingPopupKey, false);
    }

    public static long getPromotionAvailableTimestamp(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getLong(promotionAvailableTimestampKey, 0);
    }

    /**
     * The default is PromotionTimeoutHelper.PROMOTION_NEVER_SET, which separates a state never
     * stored from any stored state.
     */
    public static String getPromotionState(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getString(promotionStateKey, PromotionTimeoutHelper.PROMOTION_NEVER_SET);
    }

    public static boolean isRatingUserRatedPlayStore(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getBoolean(ratingUserRatedPlayStoreKey, false);
    }

    /**
     * Returns the literal "empty", not null, when no feedback text was stored.
     */
    public static String getRatingUserLeftFeedback(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getString(ratingUserLeftFeedbackKey, "empty");
    }

    public static int getRatingRatedLocalRating(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getInt(ratingRatedLocalRatingKey, 0);
    }

    public static long getRatingRegisteredDate(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getLong(ratingRegisteredDateKey, 0);
    }

    /**
     * The default of 3 is the starting allowance that FeedbackPrompt counts down from.
     */
    public static int getFeedbackMessageLeft(Context context) {
        SharedPreferences feedbackPrefs = context.getSharedPreferences(feedbackPrefsName, Context.MODE_PRIVATE);
        return feedbackPrefs.getInt(feedbackMessageLeftKey, 3);
    }

    public static boolean isLoadedPreInstallApps(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getBoolean(loadedPreInstallAppsKey, false);
    }

    public static boolean isSampleProfilesPromptDismissed(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        return appPreferences.getBoolean(sampleProfilesPromptDismissedKey, false);
    }
    /**
     * These keys are declared after the methods that use them. Static fields are set when the
     * class initialises, before any of its static methods run from outside, so the textual order
     * does not matter at run time.
     */
    private static String ratingRegisteredDateKey = "ratingRegisteredDate";
    private static String ratingPressedLaterShowTimeKey = "ratingPressedLaterShowTime";
    private static String ratingRatedLocalRatingKey = "ratingRatedLocalRating";
    private static String ratingUserRatedPlayStoreKey = "ratingUserRatedPlayStore";
    private static String ratingUserLeftFeedbackKey = "ratingUserLeftFeedback";
    private static String pressedNeverRatingKey = "pressedNeverRating";
    private static String feedbackMessageLeftKey = "feedbackMessageLeft";
    private static String pressedHideTranslatedAppKey = "pressedHideTranslatedApp";
    private static String pressedOkCoolDayOneKey = "pressed_ok_cool_day_one";
    private static String dayOneOnboardingStageCounterKey = "day_one_onboarding_stage_counter";
    private static String dayOneOnboardingDoneKey = "day_one_onboarding_done";
    private static String triedSessionLiveTrackingKey = "tried_session_live_tracking";
    private static String clickedOkChallengeOnboardingKey = "clickedOkChallengeOnboarding";
    private static String clickedOkProgressOnboardingKey = "clickedOkProgressOnboarding";
    private static String paywallAbExperimentResultKey = "paywall_ab_experiment_result";
    private static String dismissedLocalTrialCountdownOnDayKey = "dismissed_local_trial_countdown_on_day";
    private static String loadedPreInstallAppsKey = "loaded_pre_install_apps";
    private static String sampleBlockProfileCreatedKey = "sample_block_profile_created";
    private static String sampleProfilesPromptDismissedKey = "sample_profiles_prompt_dismissed";

    private static String promotionTimestampKey = "promotion_timestamp";


    /**
     * Public and mutable, so any class can switch the gated feedback writes off while the app
     * runs. The change is not persisted, and the field starts as true again in each new process.
     */
    public static boolean feedbackEnabled = true;
    /**
     * Public name of the settings file, also used by FeedbackPrompt. Every accessor here that
     * reads or writes settings must use this name to see the same values.
     */
    public static String settingsPrefsName = "appTimerSettings";

    private static String feedbackPrefsName = "appTimerSettingsFeedback";
    private static String firstDayOnboardingPrefsName = "appTimerSettingsFirstDayOnboarding";
    private static String phoneBlockingPrefsName = "sharedPreferencesPhoneBlocking";
    private static String dismissedTimeSavingPopupKey = "dismissedTimeSavingPopup";
    private static String promotionAvailableTimestampKey = "promotion_avaialable_timestamp";
    /**
     * Both overrides are plain static fields, not stored preferences. Each takes effect only when
     * DefaultFlags.DEFAULT_FLAG is also true.
     */
    public static boolean dayOneOnboardingOverride = false;
    public static boolean skipProgressOnboardingOverride = false;


    /**
     * One place that opens the settings file for the generic accessors, the billing timeout
     * methods and setImmersive. The named accessors above open the same file through
     * settingsPrefsName.
     */
    private static SharedPreferences getSettingsPrefs(Context context) {
        return context.getSharedPreferences(AppPreferences.settingsPrefsName, Context.MODE_PRIVATE);
    }


    /**
     * Returns an empty string, not null, when the key is absent.
     */
    public static String getStringPref(String key, Context context) {
        return getSettingsPrefs(context).getString(key, "");
    }

    /**
     * Writing 0 instead of removing the key gives the same result in isBillingTimeoutExpired,
     * since an absent key also reads as 0.
     */
    public static void resetBillingTimeout(Context context) {
        getSettingsPrefs(context).edit().putLong(readBillingTimeoutKey, 0).apply();
    }

    public static void setBillingTimeoutNow(Context context) {
        getSettingsPrefs(context).edit().putLong(readBillingTimeoutKey, System.currentTimeMillis()).apply();
    }

    /**
     * The generic writers always target the settings file. Keys kept in the feedback, onboarding
     * or phone-blocking files cannot be reached through them.
     */
    public static void putBooleanPref(String key, Context context, boolean state) {
        getSettingsPrefs(context).edit().putBoolean(key, state).apply();
    }

    public static void putLongPref(String key, Context context, long value) {
        getSettingsPrefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanPref(String key, Context context) {
        return getSettingsPrefs(context).getBoolean(key, false);
    }

    /**
     * App-open ads are loaded only once the first day's onboarding is done, so they never
     * interrupt a new user's first steps.
     */
    public static boolean canLoadAds(Context context) {
        return isDayOneOnboardingDone(context);
    }

    /**
     * Stores the flag in the settings file. There is no named getter here, but getBooleanPref can
     * read it given the same key string.
     */
    public static void setImmersive(Context context, boolean immersive) {
        getSettingsPrefs(context).edit().putBoolean(immersiveKey, immersive).apply();
    }

    private static String immersiveKey = "immersive";
}
