package suggestions;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;

import java.util.ArrayList;
import java.util.List;

import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

/**
 * Time challenges: which apps to suggest one for, and starting one for an app.
 */
public class SuggestionProvider {

    /**
     * The recently used social, video and game apps that are not on a challenge yet, most recent
     * first.
     */
    public static List<InstalledApp> getSuggestions(Context context, List<TimeSaving> current) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        List<String> distracting = AppCategory.getSocialVideoGamePackages(db, context);
        List<String> onChallenge = new ArrayList<>();
        for (TimeSaving timeSaving : current) {
            onChallenge.add(timeSaving.getTimeSavingAppPackage());
        }
        List<InstalledApp> suggestions = new ArrayList<>();
        for (InstalledApp app : InstalledAppData.getLastRecordedApps(db, 80, InstalledAppsHelper.getInstance(context))) {
            if (distracting.contains(app.getAppPackage()) && !onChallenge.contains(app.getAppPackage())) {
                suggestions.add(app);
            }
        }
        return suggestions;
    }

    /**
     * Puts the app on a time challenge with the daily limit as the time to beat, reactivating one
     * the user ended. Nothing is stored unless start is set.
     */
    public static void showSuggestion(InstalledAppData app, long secondsLimit, Activity activity, boolean start,
                                      boolean notificationTurnedOff) {
        if (!start) {
            return;
        }
        TimeSaving timeSaving = new TimeSaving(app.getAppPackage(), secondsLimit);
        timeSaving.setNotificationOnAppOpenTurnedOff(notificationTurnedOff);
        TimeSaving.updateTimeSaving(AppTimerDbHelper.getInstance(activity).getWritableDatabase(), timeSaving);
    }
}
