/*
 * Holds process-wide static state for blocking: the time a notification was last pressed (also
 * written to AppPreferences), the good-app list read from the app timer database, and the latest
 * notification usage stats. Each field stays null or zero until its setter runs.
 */
package app.blocking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.List;

public class AppDataCache {

    static UsageStatsUpdateForNotification notificationUsageStats = null;
    static long lastUpdateTime;
    public static List<String> goodApps = null;

    public static void saveLastUpdateTime (Context context) {

        lastUpdateTime = System.currentTimeMillis();

        AppPreferences.setNotificationPressedSessionBadHabit(context, lastUpdateTime);

    }

    public static void loadGoodApps (Context context) {

        SQLiteDatabase database = AppTimerDbHelper.getInstance(context).getReadableDatabase();

        goodApps = InstalledAppData.getGoodApps(database);

    }

    public static void setNotificationUsageStats(UsageStatsUpdateForNotification updatedUsageStats) {
        notificationUsageStats = updatedUsageStats;
    }

}
