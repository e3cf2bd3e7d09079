/*
 * Builds and posts the app's notifications: short usage, limit, session and block alerts,
 * custom-layout daily or weekly reports, promotion and permission cards, and the persistent
 * current-app notification. Text alerts go through showNotification. It creates the needed channel
 * on API 26+, builds a tap intent that opens ReadingsListActivity in a cleared task, and posts
 * under id 543 when ongoing or 544 otherwise. The report, promotion and permission methods repeat
 * that setup with their own layout and request code, and also post under 544. So each non-ongoing
 * notification replaces whichever one was shown last.
 */
package app.blocking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import analytics.AnalyticsEvents;

import androidx.core.app.NotificationCompat;

import app.util.TimeFormatter;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.ReportNotificationAppsData;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

public class NotificationHelper {
    /**
     * Display names for the two channels: productivity uses id "4565" and daily usage uses id
     * "4566".
     */
    private static String productivityChannelName = "Productivity";
    private static String dailyUsageChannelName = "Daily usage";
    /**
     * Boolean extra keys put on the ReadingsListActivity intent so the opened screen can tell
     * which notification was tapped.
     */
    public static String dayReportIntentExtra = "day_report_intent";
    public static String weekReportIntentExtra = "week_report_intent";
    public static String promotionNotificationExtra = "promotion_notification";
    public static String permissionNotificationExtra = "permission_notification";
    public static String badSessionsNotificationExtra = "intent_bad_sessions_notification";

    public static void showPausedBlockagesNotification(Context context) {
        // A drawable decoded from resources is passed as the large icon, so showNotification's
        // round-icon fallback is skipped here.
        showNotification(context, context.getString(R.string.paused_blockages),
                context.getString(R.string.are_you_ready_to_be_productive_again), BitmapFactory.decodeResource(context.getResources(), R.drawable.feedback_reaction_sad), false, null);
    }

    /**
     * Times are in seconds. The title shows the app name and its limit; the text shows today's
     * usage and a mark for whether the limit was reached.
     */
    public static void showTodayUsageNotification(Context context, String appName, long usageSeconds, long limitSeconds) {
        String colonText = context.getString(R.string.colon_space);
        String todayLimit = TimeFormatter.formatSecondsMinutes(limitSeconds);
        String todayUsage = TimeFormatter.formatSecondsMinutes(usageSeconds);
        String todaySuffix = " ✅";
        // Reaching the limit exactly counts as over: limit 3600 with usage 3600 picks ❌, while
        // usage 3599 keeps ✅.
        if (limitSeconds <= usageSeconds) {
            todaySuffix = " ❌";
        }
        // Title reads app name, the colon_space string, the formatted limit and a star.
        String titleMessage = appName + colonText + todayLimit + " ⭐";
        String message = context.getString(R.string.today_cap) + colonText + todayUsage + todaySuffix;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_png);
        showNotification(context, titleMessage, message, icon, false, null);
    }

    /**
     * Passes a null large icon, so showNotification substitutes the round app icon. The title is
     * the app's label and the text is wrapped in warning signs.
     */
    public static void showAppLimitNotification(InstalledAppData installedAppData, Context context, long usageSeconds, long limitSeconds, boolean isSuggestion) {
        String todayUsage = TimeFormatter.formatHoursMinutes(usageSeconds, limitSeconds);
        String message = "\u26a0\ufe0f " + todayUsage + context.getResources().getString(R.string.space) + context.getString(R.string.on_this_app_today) + " \u26a0\ufe0f";
        Bitmap icon = null;
        showNotification(context, installedAppData.getAppLabel(), message, icon, false, null);
    }

    /**
     * usageMillis is in milliseconds, unlike the seconds taken by the other show methods, and is
     * formatted by formatHoursMinutesShort.
     */
    public static void showLongSessionNotification(Context context, long usageMillis, boolean isSuggestion) {
        String todayUsage = TimeFormatter.formatHoursMinutesShort(usageMillis);
        String message = todayUsage + " 📈 " + context.getString(R.string.non_stop_session_notification_text);
        Bitmap icon = null;
        showNotification(context, context.getString(R.string.long_sessions_detected), message, icon, false, null);
    }

    /**
     * The app name is the whole body text under a fixed title.
     */
    public static void showUnpausedBlockNotification(Context context, String appName) {
        String titleMessage = context.getString(R.string.block_unpaused);
        String message = appName;
        Bitmap icon = null;
        showNotification(context, titleMessage, message, icon, false, null);
    }

    /**
     * Channel "4566" is used only for ongoing posts. It has default importance, no badge and no
     * sound, so the persistent notification stays quiet. Creating a channel whose id already
     * exists is allowed, so this runs before every post.
     */
    private static void createDailyUsageChannel(Context context) {
        NotificationChannel channel = new NotificationChannel("4566",
                dailyUsageChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setShowBadge(false);
        channel.setSound(null, null);
        channel.setName(dailyUsageChannelName);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Channel "4565" is used by every non-ongoing notification in this class. It has high
     * importance so alerts can appear as heads-up.
     */
    private static void createProductivityChannel(Context context) {
        NotificationChannel channel = new NotificationChannel("4565",
                productivityChannelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setName(productivityChannelName);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Shared build-and-post path, returning the posted Notification so buildCurrentAppNotification
     * can hand it back. A non-null pendingIntent replaces the default tap intent built here.
     */
    private static Notification showNotification(Context context, String titleMessage, String contentText, Bitmap largeIcon, boolean ongoing, PendingIntent pendingIntent) {
        // Notification channels exist only from API 26; below that, the channel id on the builder
        // has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            if (ongoing) {
                createDailyUsageChannel(context);
            } else {
                createProductivityChannel(context);
            }
        }
        final int uniqueId;
        Intent appIntent = new Intent(context, ReadingsListActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK makes
        // the tap open ReadingsListActivity on an emptied task.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 and newer platforms require a mutability flag on every
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 is shared with buildCurrentAppNotification. Extras do
        // not make PendingIntents distinct, so FLAG_UPDATE_CURRENT gives all of them the extras of
        // the latest one.
        PendingIntent clickedPendingIntent = PendingIntent.getActivity(context, 0, appIntent, flags);

        // Ongoing posts go to the quieter daily-usage channel at default priority; all others go
        // to productivity at high priority. Priority governs before API 26, the channel after.
        int priority = ongoing ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH;
        String channel = ongoing ? "4566" : "4565";
        // A caller-supplied intent wins; otherwise the code-0 default built above is used.
        PendingIntent clickedPendingIntentFinal = pendingIntent != null ? pendingIntent : clickedPendingIntent;

        // The channel passed to the constructor is overridden by setChannelId, so the
        // ongoing/non-ongoing choice still takes effect.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4565")
                .setSmallIcon(R.drawable.notification_app_icon)
                .setContentTitle(titleMessage)
                .setAutoCancel(true)
                .setContentText(contentText)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setChannelId(channel)
                .setContentIntent(clickedPendingIntentFinal).setSound(null);

        // With no icon given, the round app icon is drawn into a bitmap, since setLargeIcon here
        // takes a Bitmap.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        } else {
            largeIcon = NotificationHelper.drawableToBitmap(context.getDrawable(R.drawable.app_icon_round), context);
            builder.setLargeIcon(largeIcon);
        }

        final Notification notification = builder.build();
        // Fixed ids make each post replace the previous one in its slot. There is one slot for the
        // ongoing notification (543) and one shared by every other notification in this class
        // (544).
        uniqueId = ongoing ? 543 : 544;

        //showing the Notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueId, notification);

        return notification;
    }

    /**
     * Shows a three-app report in a custom layout. isDay selects both the analytics event and
     * which boolean extra the opened activity receives.
     */
    public static void showDailyReport(Context context, ReportNotificationAppsData reportNotificationAppsData) {

        if (Build.VERSION.SDK_INT >= 26) {
            createProductivityChannel(context);
        }
        Intent appIntent = new Intent(context, ReadingsListActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Weekly reports are simply any report whose isDay is false.
        if (reportNotificationAppsData.isDay()) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.dailyReportFired, context);
            appIntent.putExtra(dayReportIntentExtra, true);
        } else {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.weeklyReportFired, context);
            appIntent.putExtra(weekReportIntentExtra, true);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Its own request code, so the report extra is not replaced by the code-0 intents' extras.
        int currentRequestCode = 3;
        // FLAG_UPDATE_CURRENT rewrites the extras of the earlier code-3 intent, so switching
        // between day and week reports keeps the latest flag.
        PendingIntent clickedPendingIntent = PendingIntent.getActivity(context, currentRequestCode, appIntent, flags);

        // Slots A, B and C hold three apps' icons and times. A null icon becomes the grey fallback
        // inside drawableToBitmap.
        RemoteViews dailyReportViews = new RemoteViews(context.getPackageName(),
                R.layout.daily_report_notification);

        dailyReportViews.setImageViewBitmap(R.id.iconA, NotificationHelper.drawableToBitmap(reportNotificationAppsData.getIconA(), context));
        dailyReportViews.setImageViewBitmap(R.id.iconB, NotificationHelper.drawableToBitmap(reportNotificationAppsData.getIconB(), context));
        dailyReportViews.setImageViewBitmap(R.id.iconC, NotificationHelper.drawableToBitmap(reportNotificationAppsData.getIconC(), context));
        dailyReportViews.setTextViewText(R.id.timeA, reportNotificationAppsData.getTimeA());
        dailyReportViews.setTextViewText(R.id.timeB, reportNotificationAppsData.getTimeB());
        dailyReportViews.setTextViewText(R.id.timeC, reportNotificationAppsData.getTimeC());
        dailyReportViews.setTextViewText(R.id.titleTv, reportNotificationAppsData.getTitleMessage());

        int priority = NotificationCompat.PRIORITY_HIGH;
        String channelId = "4565";
        // The content is the custom RemoteViews, so no title or text is set on the builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4565")
                .setSmallIcon(R.drawable.notification_app_icon)
                .setContent(dailyReportViews)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(clickedPendingIntent)
                .setPriority(priority)
                .setChannelId(channelId).setSound(null);

        final Notification notification = builder.build();

        //showing the Notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id 544 as the other alerts, so a report replaces a shown usage alert and vice
        // versa.
        notificationManager.notify(544, notification);
    }

    /**
     * Building the notification also posts it, through showNotification. FLAG_NO_CLEAR is then
     * added to the returned object for the caller's use.
     */
    public static Notification buildOngoingNotification(UsageStatsUpdateForNotification usageStatsUpdateForNotification, Context context) {
        Notification ongoingNotification = NotificationHelper.buildCurrentAppNotification(usageStatsUpdateForNotification, context);
        ongoingNotification.flags |= Notification.FLAG_NO_CLEAR;
        return ongoingNotification;
    }

    /**
     * Content text is filled only when usage data and its app icon are both present. Otherwise it
     * stays empty and only the title shows.
     */
    private static Notification buildCurrentAppNotification(UsageStatsUpdateForNotification usageStatsUpdateForNotification, Context context) {
        String titleMessage = buildCurrentTitle(usageStatsUpdateForNotification, context);
        String contentText = "";

        RemoteViews currentAppViews = new RemoteViews(context.getPackageName(),
                R.layout.service_notification_current_app);
        boolean ongoing = true;

        if (usageStatsUpdateForNotification != null && usageStatsUpdateForNotification.getCurrentAppIcon() != null) {
            currentAppViews.setViewVisibility(R.id.iconA, View.VISIBLE);
            currentAppViews.setViewVisibility(R.id.timeA, View.VISIBLE);
            currentAppViews.setViewVisibility(R.id.sessionTimeTv, View.VISIBLE);

            String latestSessionPadded = TimeFormatter.formatNowSession(context, usageStatsUpdateForNotification.getLatestSessionForApp());
            long currentAppTotalTime = usageStatsUpdateForNotification.getCurrentAppSeconds();
            // Content is the app label, " - ", the formatted current session, " | ", and today's
            // total for that app.
            contentText = usageStatsUpdateForNotification.getInstalledAppData().getAppLabel() + " - " + latestSessionPadded + " | " + buildTodayTotalText(context, currentAppTotalTime);
        }

        Intent appIntent = new Intent(context, ReadingsListActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Explicit false values tell ReadingsListActivity that this tap is from neither the
        // promotion nor the permission notification.
        appIntent.putExtra(promotionNotificationExtra, false);
        appIntent.putExtra(permissionNotificationExtra, false);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent clickedPendingIntent = PendingIntent.getActivity(context, 0, appIntent, flags);

        Bitmap largeIcon = null;
        // Passing ongoing true routes the post to channel "4566" and id 543, with priority
        // default.
        Notification customNotification = showNotification(context, titleMessage, contentText, largeIcon, ongoing, clickedPendingIntent);
        return customNotification;
    }

    static String buildTodayTotalText(Context context, long currentAppTotalSeconds) {
        // Uses a literal ": " separator rather than the colon_space string used elsewhere in this
        // class.
        return context.getString(R.string.today_cap) + ": " + TimeFormatter.formatSecondsMinutes(currentAppTotalSeconds);
    }

    static String buildCurrentTitle(UsageStatsUpdateForNotification usageStatsUpdateForNotification, Context context) {
        String titleMessage;
        // Null data means no usage has been gathered yet, so a fixed monitoring message is shown
        // instead of a total.
        if (usageStatsUpdateForNotification == null) {
            titleMessage = context.getResources().getString(R.string.we_are_minitoring_your_phone_usage);
        } else {
            long todaySeconds = usageStatsUpdateForNotification.getDayTotalSeconds();
            // Converting to milliseconds and back leaves the seconds unchanged, e.g. 125 → 125000
            // → 125.
            long totalMillis = todaySeconds * 1000;
            String todayString = TimeFormatter.formatSecondsMinutes(totalMillis / 1000);
            titleMessage = "📱" + context.getResources().getString(R.string.space) + todayString;
        }
        return titleMessage;
    }

    /**
     * Returns a bitmap for any drawable. Null input falls back to the grey Android icon, so the
     * drawing steps below always have a drawable.
     */
    public static Bitmap drawableToBitmap(Drawable instance, Context context) {
        Bitmap bitmap;

        if (instance == null) {
            instance = context.getResources().getDrawable(R.drawable.ic_android_grey_24dp);
        }

        // A BitmapDrawable already wraps a bitmap, which is returned without redrawing.
        if (instance instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) instance).getBitmap();
            return bitmap;
        }

        // Drawables with no fixed size, such as a ColorDrawable reporting -1, get a 1x1 bitmap,
        // because createBitmap rejects sizes of zero or less.
        int minWidth = instance.getIntrinsicWidth();
        if (minWidth <= 0) {
            minWidth = 1;
        } else {
            minWidth = instance.getIntrinsicWidth();
        }
        int minHeight = instance.getIntrinsicHeight();
        if (minHeight <= 0) {
            minHeight = 1;
        } else {
            minHeight = instance.getIntrinsicHeight();
        }
        bitmap = Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas before draw, or the drawable paints into whatever bounds it
        // had before.
        instance.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        instance.draw(canvas);
        return bitmap;
    }

    public static void showCurrentAppNotification(UsageStatsUpdateForNotification usageStatsUpdateForNotification, Context context) {
        // Posting happens while building; the returned notification is not needed here.
        buildOngoingNotification(usageStatsUpdateForNotification, context);
    }

    public static void showPromotionNotification(Context context) {
        // Logs the analytics event before anything is posted, so it is recorded even if posting
        // fails.
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.promotionNotificationFired, context);
        if (Build.VERSION.SDK_INT >= 26) {
            createProductivityChannel(context);
        }
        Intent appIntent = new Intent(context, ReadingsListActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appIntent.putExtra(promotionNotificationExtra, true);

        // Request code 1 keeps this intent's promotion extra from being overwritten by the code-0
        // intents' extras.
        int currentRequestCode = 1;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent clickedPendingIntent = PendingIntent.getActivity(context, currentRequestCode, appIntent, flags);

        RemoteViews promotionViews = new RemoteViews(context.getPackageName(),
                R.layout.promotion_notification_layout);

        // The icon goes through drawableToBitmap because the layout's image is set with a bitmap.
        Drawable redIcon = context.getResources().getDrawable(R.drawable.ic_local_offer_red_32dp);
        Bitmap bitmap = NotificationHelper.drawableToBitmap(redIcon, context);
        promotionViews.setImageViewBitmap(R.id.image, bitmap);

        int priority = NotificationCompat.PRIORITY_HIGH;
        String channelId = "4565";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4565")
                .setSmallIcon(R.drawable.notification_app_icon)
                .setContent(promotionViews)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(clickedPendingIntent)
                .setPriority(priority)
                .setChannelId(channelId).setSound(null);

        final Notification notification = builder.build();

        //showing the Notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 544 is shared, so this card replaces any other non-ongoing notification from this
        // class.
        notificationManager.notify(544, notification);
    }

    /**
     * Mirrors showPromotionNotification with the permission layout, a warning icon, its own extra
     * and request code 2.
     */
    public static void showPermissionNotification(Context context) {
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.permissionNotificationFired, context);
        if (Build.VERSION.SDK_INT >= 26) {
            createProductivityChannel(context);
        }
        Intent appIntent = new Intent(context, ReadingsListActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appIntent.putExtra(permissionNotificationExtra, true);

        int currentRequestCode = 2;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent clickedPendingIntent = PendingIntent.getActivity(context, currentRequestCode, appIntent, flags);

        RemoteViews promotionViews = new RemoteViews(context.getPackageName(),
                R.layout.permission_notification_layout);

        Drawable redIcon = context.getResources().getDrawable(R.drawable.ic_warning_red_36dp);
        Bitmap bitmap = NotificationHelper.drawableToBitmap(redIcon, context);
        promotionViews.setImageViewBitmap(R.id.image, bitmap);

        int priority = NotificationCompat.PRIORITY_HIGH;
        String channelId = "4565";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4565")
                .setSmallIcon(R.drawable.notification_app_icon)
                .setContent(promotionViews)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(clickedPendingIntent)
                .setPriority(priority)
                .setChannelId(channelId).setSound(null);

        final Notification notification = builder.build();

        //showing the Notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same shared id 544 as the other non-ongoing notifications.
        notificationManager.notify(544, notification);
    }
}
