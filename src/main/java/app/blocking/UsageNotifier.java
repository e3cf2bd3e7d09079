/*
 * Decides whether an app session or a continuous-use session has reached a notification mark, and
 * if so shows a notification and logs it to the database. Both methods split a minute count into
 * whole hours and leftover minutes. They fire on a leftover of 10, 20, 30, 40 or 50 minutes, or on
 * a full hour, and each mark only when FeatureSettings enables it. notifyAppUsage also remembers
 * the last package seen to skip repeats.
 */
package app.blocking;

import android.content.Context;

import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.db.AppTimerDbHelper;
import app.util.TimeFormatter;

public class UsageNotifier {
    Context context;
    String lastPackage;


    public UsageNotifier(Context context) {

        this.context = context;
    }


    public void notifyAppUsage(long currentSessionLength, InstalledAppData app, NotificationController notificationController) {


        if (app == null) return;

        if (app.getAppPackage() == null) return;

        // Returns early when the package equals the one kept from an earlier call that passed the
        // null checks. For a run of calls with one package, only the first is checked against the
        // marks; a different package in between lets that package be checked again.
        if (app.getAppPackage().equals(lastPackage)) {
            return;
        }
        lastPackage = app.getAppPackage();

        // For example, 70 minutes gives hours 1 and remaining 10, which matches the 10-minute
        // mark. 60 gives 1 and 0, which matches the one-hour mark. 0 gives 0 and 0, which fires
        // nothing because hours > 0 is required.
        long hours = TimeUnit.MINUTES.toHours(currentSessionLength);
        long remaining = currentSessionLength - TimeUnit.HOURS.toMinutes(hours);


        // && binds tighter than ||, so each unbracketed remaining-and-setting pair is its own
        // alternative, the same as the two bracketed pairs.
        if ((remaining == 10 && featureSettings().isAppUsageNotification10Min()) ||
                (remaining == 20 && featureSettings().isAppUsageNotification20Min()) ||

                remaining == 30 && featureSettings().isAppUsageNotification30Min() ||
                remaining == 40 && featureSettings().isAppUsageNotification40Min() ||
                remaining == 50 && featureSettings().isAppUsageNotification50Min() ||
                remaining == 0 && hours > 0 && featureSettings().isAppUsageNotification1Hour()
        ) {

            NotificationHelper.showAppLimitNotification(app, context, hours, remaining, false);
            NotificationLogSignificantApps.addNotificationLog(AppTimerDbHelper.getInstance(context).getWritableDatabase(),
                    new NotificationLogSignificantApps(app.getAppPackage(), new Date(), TimeFormatter.formatHoursMinutes(hours, remaining)));
        }
    }


    /**
     * Keeps no last-seen state, so repeated calls with the same minute value each notify and log.
     * For example, 130 minutes gives hours 2 and remaining 10.
     */
    public void notifySessionDuration(long minutes, NotificationController notificationController) {
        long hours = TimeUnit.MINUTES.toHours(minutes);
        long remaining = minutes - TimeUnit.HOURS.toMinutes(hours);


        if (
                (remaining == 10 && featureSettings().isSessionNotification10Min()) ||
                        (remaining == 20 && featureSettings().isSessionNotification20Min()) ||
                        remaining == 30 && featureSettings().isSessionNotification30Min() ||
                        remaining == 40 && featureSettings().isSessionNotification40Min() ||
                        remaining == 50 && featureSettings().isSessionNotification50Min() ||
                        remaining == 0 && hours > 0 && featureSettings().isSessionNotification1hour()


        ) {

            NotificationHelper.showLongSessionNotification(context, minutes, false);
            NotificationLogContinousUse.addNotificationLog(AppTimerDbHelper.getInstance(context).getWritableDatabase(),
                    new NotificationLogContinousUse(new Date(), minutes, TimeFormatter.formatHoursMinutesShort(minutes)));
        }
    }

    /**
     * Called again for each condition checked instead of being cached in a field.
     */
    private FeatureSettings featureSettings() {
        return FeatureSettings.getFeatureSettings(context);
    }

}
