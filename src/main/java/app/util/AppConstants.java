package app.util;

/**
 * These fields are mutable statics, not final, so they are read at run time. Any assignment is
 * seen by every reader for the rest of the process.
 */
public class AppConstants {


    public static int maxBlockedAppsA = 5;
    public static int minBlockedAppsB = 1;
    public static int maxFreeBlocksC = 5;
    public static boolean flagC = false;
    public static boolean readingsEnabled = true;
    public static int suggestionCardTimeoutDays = 1;
    public static int defaultCountE = 1;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static int defaultCountF = 1;
    public static boolean flagG = false;
    public static int counterG = 0;
    public static String packageName = "com.app.floatingapptimer.com";
    /**
     * This is the package name of the Google Play Store app.
     */
    public static String playStorePackage = "com.android.vending";
    public static String emptyText = "";
    public static int ratingWaitDays = 4;
    public static int ratingWaitDaysFullBlocking = 2;
    /**
     * The wait InAppReviewHelper applies after the rating registered date.
     */
    public static int daysUntilRatingPrompt = 5;
    public static int hoursHalfDay = 12;
    public static int ratingLaterHours = 8;
    public static int maxItemsN = 7;
    public static int monitorStartDayOffset = -5;
    public static int minutesPerDayP = 48;
    public static int minutesPerHour = 60;
    public static int homeHours = 5;
    public static int suggestionStepMinutes = 10;
    public static int hoursPerDay = 24;
    public static int actionsPromptHiddenHours = 24;
    /**
     * A session this long, in minutes, of an app not marked good counts as a bad session; the
     * long-session label of ProgressActivity uses the same 20 minutes.
     */
    public static int badSessionMinutes = 20;
    public static int thirtyMinuteStepW = 30;
    public static int fifteenMinuteStepX = 15;
    public static int historyDaysY = 8;
    public static int pausedBlocksReminderHours = 3;
    /**
     * Length of the "pause for ten minutes" of a block; UnPauseBlockJob resumes it after that.
     */
    public static int unpauseDelayMinutes = 10;
    public static int promotionDelayMinutes = 30;
    /**
     * Length of the local trial in days, counted from its start date (see
     * DateFormats.isTrialExpired). TrialCountdownBanner counts the same days up to
     * maxFreeBlocksC.
     */
    public static int localTrialDays = 5;
    public static boolean screenActive = false;
  
}
