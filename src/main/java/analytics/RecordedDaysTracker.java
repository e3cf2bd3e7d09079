/*
 * Counts the dates that have recordings in the app database, sends the count as a
 * days_with_recordings event with key days_recorded, and stores it as the string user property
 * user_days_recorded. Example: 7 dates give the property the value "7", and the count is also
 * written to the log.
 */
package analytics;

import android.content.Context;

import app.db.AppTimerDbHelper;
import app.util.Logger;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RecordedDaysTracker {

    public static void logRecordedDaysCount(Context context){
        int daysWithRecordings = InstalledAppData.getAllDatesWithRecordings(AppTimerDbHelper.getInstance(context).getReadableDatabase());
        AnalyticsEvents.logIntEvent(AnalyticsEvents.daysWithRecordings, "days_recorded", daysWithRecordings, context);
        FirebaseAnalytics.getInstance(context).setUserProperty("user_days_recorded", String.valueOf(daysWithRecordings));
        Logger.info("tagNumberOfRecordedDays, days: " + daysWithRecordings);
    }
}
