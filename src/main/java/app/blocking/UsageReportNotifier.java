/*
 * Builds and shows a usage report notification for either the current day or the current
 * Monday-to-Sunday week, chosen by the period string given to the constructor. Each report fills
 * up to three app slots, A to C, with an icon and a formatted time taken from the first entries of
 * a list. It then sets a title and a day flag and passes the data to
 * NotificationHelper.showDailyReport.
 */
package app.blocking;

import android.content.Context;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.model.ReportNotificationAppsData;
import com.app.floatingapptimer.com.model.WeekMonthTotal;

import java.util.Calendar;
import java.util.Date;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

public class UsageReportNotifier {

    Context context;

    /**
     * Compared by equals against dayPeriod and weekPeriod. Any other value makes notifyForPeriod
     * do nothing, and a null value throws there.
     */
    private String period;
    /**
     * Compared with equals, so an equal string built elsewhere also matches.
     */
    public static String dayPeriod="day";
    public static String weekPeriod="week";

    public UsageReportNotifier(Context context, String period) {
        this.context = context;
        this.period = period;
    }

    private void notifyDailyUsage(Context context) {
        // Called for today's date before the readings are loaded; its return value is not used.
        AppUsageHelper.getInstance(context).getUsageStats(context,"",true, DateFormats.dateFormat.format(new Date()), false);
        // The last argument is 3, the number of slots filled below.
        ReadingsListAndDaySummary readingsListAndDaySummary = InstalledAppData.getReadingsForDateLimit(context, AppTimerDbHelper.getInstance(context).getReadableDatabase(), DateFormats.dateFormat.format(new Date()), InstalledAppsHelper.getInstance(context),3);
        ReportNotificationAppsData reportNotificationAppsData = new ReportNotificationAppsData(context);
        reportNotificationAppsData.setTitleMessage(context.getString(R.string.mostly_used_apps_today));
        // Slots are filled in list order, so the first reading goes to A. With fewer than three
        // readings the remaining slots stay unset, and with none the notification is still shown
        // with only its title.
        if(readingsListAndDaySummary.getTodaysReadings().size()>0) {
            InstalledAppData appInfo = readingsListAndDaySummary.getTodaysReadings().get(0);
            reportNotificationAppsData.setIconA(appInfo.getAppIcon());
            reportNotificationAppsData.setTimeA(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
        }
        if(readingsListAndDaySummary.getTodaysReadings().size()>1) {
            InstalledAppData appInfo = readingsListAndDaySummary.getTodaysReadings().get(1);
            reportNotificationAppsData.setIconB(appInfo.getAppIcon());
            reportNotificationAppsData.setTimeB(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
        }
        if(readingsListAndDaySummary.getTodaysReadings().size()>2) {
            InstalledAppData appInfo = readingsListAndDaySummary.getTodaysReadings().get(2);
            reportNotificationAppsData.setIconC(appInfo.getAppIcon());
            reportNotificationAppsData.setTimeC(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
        }
        // true marks this as the daily report; the weekly report passes false to the same
        // showDailyReport call.
        reportNotificationAppsData.setDay(true);
        NotificationHelper.showDailyReport(context, reportNotificationAppsData);
    }

    private void notifyWeeklyUsage(Context context) {
        InstalledAppsHelper appsHelper = InstalledAppsHelper.getInstance(context);
        ReportNotificationAppsData reportNotificationAppsData = new ReportNotificationAppsData(context);
        Calendar myCalendar = Calendar.getInstance();
        // Both bounds are set on one Calendar in the default time zone, in a week that starts on
        // Monday, so they span Monday to Sunday whatever the locale's first day of the week.
        myCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Example: on a Wednesday this moves to the Monday two days earlier and then to the Sunday
        // four days later. On a Sunday, Monday is six days earlier and Sunday is today.
        myCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String firstDayOfWeek = DateFormats.rangeDateFormat.format(myCalendar.getTime());
        myCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String lastDayOfWeek = DateFormats.rangeDateFormat.format(myCalendar.getTime());
        WeekMonthTotal weekApps = InstalledAppData.getAppsInTimeRange(context, firstDayOfWeek, lastDayOfWeek, appsHelper);
        // The week total is formatted with formatSecondsFull and appended to the title after a
        // space string resource.
        String weekTime = TimeFormatter.formatSecondsFull(weekApps.getTotal());
        reportNotificationAppsData.setTitleMessage(context.getString(R.string.your_week_usage)+context.getString(R.string.space)+weekTime);
        // Unlike the daily report, the weekly report is shown only when the week has at least one
        // app.
        if(weekApps.getAppsList().size()>0) {
            if(weekApps.getAppsList().size()>0) {
                InstalledAppData appInfo = weekApps.getAppsList().get(0);
                reportNotificationAppsData.setIconA(appInfo.getAppIcon());
                // The slot time comes from each entry's getSecondsToday value, the same getter the
                // daily report uses.
                reportNotificationAppsData.setTimeA(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
            }
            if(weekApps.getAppsList().size()>1) {
                InstalledAppData appInfo = weekApps.getAppsList().get(1);
                reportNotificationAppsData.setIconB(appInfo.getAppIcon());
                reportNotificationAppsData.setTimeB(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
            }
            if(weekApps.getAppsList().size()>2) {
                InstalledAppData appInfo = weekApps.getAppsList().get(2);
                reportNotificationAppsData.setIconC(appInfo.getAppIcon());
                reportNotificationAppsData.setTimeC(TimeFormatter.formatSecondsMinutes(appInfo.getSecondsToday()));
            }

            reportNotificationAppsData.setDay(false);

            NotificationHelper.showDailyReport(context, reportNotificationAppsData);
        }
    }

    public void notifyForPeriod(){
        if(period.equals(dayPeriod)){
           notifyDailyUsage(context);
        }
        else if(period.equals(weekPeriod)){
            notifyWeeklyUsage(context);
        }
    }
}
