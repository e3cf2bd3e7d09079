/*
 * Builds suggestion rows for apps in the social, video and game categories that the user has not
 * already blocked. load takes the existing session and limit blocks and finds the top-used
 * packages in those categories. It then fills one list of daily-limit suggestions from each app's
 * average and one list of session suggestions from long recent sessions. Both lists are replaced
 * on every load, and the getters return null until load has run. A separate static helper groups
 * suggested apps by category name.
 */
package app.blocks.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppAverage;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.blocking.AppUsageHelper;
import app.category.AppCategoryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BlockListLoader {
    Context context;
    InstalledAppsHelper appSettings;
    AppUsageHelper usageStatsReader;
    UsageStatsUpdateForNotification usageStats;
    /**
     * These are the existing blocks passed to load; isBlocked streams them, so both must be
     * non-null.
     */
    List<AppSessionBlock> sessionBlocks;
    List<AppLimitBlock> limitBlocks;
    List<BlockEntry> sessionEntries;
    List<BlockEntry> limitEntries;
    SQLiteDatabase database;
    /**
     * Top-used packages in the social, video and game categories; both builders read it, and load
     * returns early when it is null or empty.
     */
    List<String> packageNames;
    String userKey;

    /**
     * The database and helpers come from shared getInstance accessors and are kept for every later
     * load.
     */
    public BlockListLoader(Context context, String userKey) {
        this.context = context;
        this.userKey = userKey;
        database = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        appSettings = InstalledAppsHelper.getInstance(context);
        usageStatsReader = AppUsageHelper.getInstance(context);
    }

    /**
     * Suggests a daily limit below each top app's average, skipping apps that already have a time
     * limit block.
     */
    private void buildLimitEntries() {
        for (int i = 0; i < packageNames.size(); i++) {
            String appPackage = packageNames.get(i);
            if (isBlocked("block_feature_timelimit", appPackage)) {
                continue;
            }
            AppAverage average = InstalledAppData.getAppAverage(context, appPackage);
            AppLimitBlock block = new AppLimitBlock();
            block.setAppPackage(appPackage);
            block.setInstalledAppData(appSettings.getAppData(appPackage));

            String title = "";
            String description = "";
            // At 40 minutes or more the limit is cut to 85 percent, truncated by the int cast, so
            // an average of 50 gives 42. The title joins the label, a space resource, the number
            // and the minutes resource.
            if (average.getAverageMinutes() >= 40) {
                block.setDurationLimit((int) (average.getAverageMinutes() * 0.85f));
                title = context.getString(R.string.high_daily_average)
                        + context.getString(R.string.space)
                        + average.getAverageMinutes()
                        + context.getString(R.string.minutes);
                description = context.getString(R.string.this_will_decrease_average);
            } else if (average.getAverageMinutes() >= 20) {
                block.setDurationLimit((int) (average.getAverageMinutes() * 0.90f));
                title = context.getString(R.string.daily_averaget_is_ok)
                        + context.getString(R.string.space)
                        + average.getAverageMinutes()
                        + context.getString(R.string.minutes);
                description = context.getString(R.string.prevent_average_from_increasing);
            }

            BlockEntry blockEntry = new BlockEntry("block_feature_timelimit", BlockTypes.TYPE_SUGGESTED
                    ,block, title, description, average.getAverageMinutes());
            // Below 20 minutes no limit is set and the title and description stay empty; the entry
            // is kept only if the block's limit ends up positive.
            if (block.getDurationLimit() > 0) {
                limitEntries.add(blockEntry);
            }
        }
    }

    /**
     * Suggests a session block for each top app that had sessions of 10 minutes or more, unless it
     * already has an interval block. Sessions come from a fresh usage-stats read for userKey.
     */
    private void buildSessionEntries() {
        List<AppSession> sessions;
        HashMap<String, String> sessionStrings = new HashMap<>();
        // get usage stats

        usageStats = usageStatsReader
                .getUsageStats(context, "", false, userKey, false);
        sessions = usageStats.getTopSessions(context, 20);

        // With no sessions, sessionEntries stays empty.
        if (sessions == null || sessions.size() <= 0) {
            return;
        }

        for (int i = 0; i < sessions.size(); i++) {
            AppSession appUsage = sessions.get(i);
            if (isBlocked("block_feature_interval", appUsage.getAppPackage())) {
                continue;
            }
            // Milliseconds are floored to whole minutes, so a 9.9 minute session counts as 9 and
            // is skipped.
            long duration = TimeUnit.MILLISECONDS.toMinutes(appUsage.getDuration());
            if (duration < 10) {
                continue;
            }
            // Only apps in the top package list get a suggestion, even if other apps had long
            // sessions.
            if (packageNames.contains(appUsage.getAppPackage())) {

                // Durations for one app are joined in session order, so sessions of 25 and 12
                // minutes give 25, the minutes text, a comma, a space, 12 and the minutes text.
                if (sessionStrings.get(appUsage.getAppPackage()) != null) {
                    sessionStrings.put(appUsage.getAppPackage(), sessionStrings.get(
                            appUsage.getAppPackage()).concat(context.getString(R.string.comma)
                            + context.getString(R.string.space)
                            + TimeUnit.MILLISECONDS.toMinutes(appUsage.getDuration())
                            + context.getString(R.string.minutes)));
                } else {
                    sessionStrings.put(appUsage.getAppPackage(),
                            TimeUnit.MILLISECONDS.toMinutes(appUsage.getDuration())
                                    + context.getString(R.string.minutes));
                }

            }
        }

        String sessionTitle = context.getString(R.string.long_sessions_detected);
        // One entry is made per app in HashMap order, so the order of session suggestions is not
        // fixed. Each suggests a 10 minute session limit with a 30 minute break and uses the
        // durations string as its description.
        for (Map.Entry<String, String> entry : sessionStrings.entrySet()) {
            String appPackage = entry.getKey();
            String durations = entry.getValue();

            AppSessionBlock bd = new AppSessionBlock();
            bd.setSessionDurationLimit(10);
            bd.setBreakDurationMinutes(30);
            bd.setInstalledAppData(appSettings.getAppData(appPackage));

            BlockEntry sblock = new BlockEntry("block_feature_interval", BlockTypes.TYPE_SUGGESTED,
                    bd, sessionTitle, durations, 0);

            sessionEntries.add(sblock);

        }

    }

    /**
     * Returns null rather than an empty list when no social, video or game packages are found;
     * otherwise it returns what getTopUsedAppsFromList picks from them.
     */
    private List<String> loadTopAppPackages() {
        List<String> installedAppsList = new ArrayList<>();
        List<String> topAppsPackages;

        installedAppsList = AppCategory.getSocialVideoGamePackages(database, context);

        if (installedAppsList.size() > 0) {
            topAppsPackages = new ArrayList<>();
            topAppsPackages = InstalledAppData
                    .getTopUsedAppsFromList(database, installedAppsList);
            return topAppsPackages;
        } else {
            return null;
        }
    }

    // Группирует приложения по их категориям.
    public static Map<String, List<InstalledApp>> groupAppsByCategory(SQLiteDatabase database, Context context,
                                                                       InstalledAppsHelper appsHelper) {
        // Keys are the category names found in the database, and a missing category adds no key.
        // Image and entertainment apps are both looked up with the DEFAULT type.
        Map<String, List<InstalledApp>> appsByCategory = new HashMap<>();

        // Найдена категория для соцсетей.
        AppCategory socialCategory = AppCategory.findByName(database, context.getString(R.string.cat_social));

        // Найдена категория для приложений для просмотра видео.
        AppCategory videoCategory = AppCategory.findByName(database, context.getString(R.string.cat_video));

        // Найдена категория для приложений для игр.
        AppCategory gameCategory = AppCategory.findByName(database, context.getString(R.string.cat_game));

        // Найдена категория для приложений для просмотра изображений.
        AppCategory imageCategory = AppCategory.findByName(database, context.getString(R.string.cat_image));

        // Найдена категория развлечений.
        AppCategory defaultCategory = AppCategory.findByName(database, context.getString(R.string.category_entertainment));

        // Приложения, отнесенные к категории соцсетей.
        putSuggestedApps(appsByCategory, socialCategory, AppCategoryType.SOCIAL.value, database, appsHelper, context);

        // Приложения, отнесенные к категории для просмотра видео.
        putSuggestedApps(appsByCategory, videoCategory, AppCategoryType.VIDEO.value, database, appsHelper, context);

        // Приложения, отнесенные к категории игр.
        putSuggestedApps(appsByCategory, gameCategory, AppCategoryType.GAMES.value, database, appsHelper, context);

        // Приложения, отнесенные к категории для просмотра изображений.
        putSuggestedApps(appsByCategory, imageCategory, AppCategoryType.DEFAULT.value, database, appsHelper, context);

        // Приложения, отнесенные к категории развлечений.
        putSuggestedApps(appsByCategory, defaultCategory, AppCategoryType.DEFAULT.value, database, appsHelper, context);

        return appsByCategory;
    }

    /**
     * Adds the suggested apps of a default category under its name; a category not found, e.g.
     * after the phone's language changed, is left out.
     */
    private static void putSuggestedApps(Map<String, List<InstalledApp>> appsByCategory, AppCategory category, int type,
                                         SQLiteDatabase database, InstalledAppsHelper appsHelper, Context context) {
        if (category != null) {
            appsByCategory.put(category.getName(), AppCategory.getSuggestedAppsForCategory(
                    type, database, category.getId(), appsHelper, context));
        }
    }

    public void load(List<AppSessionBlock> sessionBlocks, List<AppLimitBlock> limitBlocks) {
        this.sessionBlocks = sessionBlocks;
        this.limitBlocks = limitBlocks;
        // Both result lists are reset before anything else, so an early return leaves them empty
        // rather than holding the previous load.
        limitEntries = new ArrayList<>();
        sessionEntries = new ArrayList<>();

        packageNames = loadTopAppPackages();
        // Защита от NPE: если packageNames null или пустой, пропускаем все подсказки.
        if (packageNames == null || packageNames.size() <= 0) {
            return;
        }

        // Limit suggestions are built before session suggestions; both read packageNames and the
        // stored blocks.
        buildLimitEntries();
        buildSessionEntries();
    }

    /**
     * Only "block_feature_interval" and "block_feature_timelimit" are checked. Any other feature
     * returns false.
     */
    boolean isBlocked(String blockFeature, String appPackage) {
        // True when any stored block of the matching kind has exactly this package, which keeps
        // the loader from suggesting a block the app already has.
        boolean isBlocked = false;

        if (blockFeature.equals("block_feature_interval")) {
            isBlocked = sessionBlocks.stream().anyMatch(block -> {
                return matchesSession(appPackage, block);
            });
        } else if (blockFeature.equals("block_feature_timelimit")) {
            isBlocked = limitBlocks.stream().anyMatch(block -> {
                return matchesLimit(appPackage, block);
            });
        }

        return isBlocked;
    }

    private static boolean matchesSession(String appPackage, AppSessionBlock block) {
        return block.getAppPackage().equals(appPackage);
    }

    private static boolean matchesLimit(String appPackage, AppLimitBlock block) {
        return block.getAppPackage().equals(appPackage);
    }

    /**
     * Null before the first load; afterwards it holds a list owned by this loader that is replaced
     * on the next load.
     */
    public List<BlockEntry> getSessionEntries() {
        return sessionEntries;
    }

    public List<BlockEntry> getLimitEntries() {
        return limitEntries;
    }

}
