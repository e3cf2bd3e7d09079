/*
 * Turns one day of the system's foreground and background events into per-app foreground time,
 * launch counts, screen-time totals and two session lists: one continuous and one split at hour
 * boundaries. queryUsageEvents fetches and filters the events. computeUsageStats walks them in
 * consecutive pairs and passes qualifying pairs to recordContinuousSession and
 * recordHourlySession. Those two merge a new use into a package's latest session when it starts
 * less than two minutes after that session ends, and each keeps its own map of latest session
 * starts. The public getters are thin wrappers over computeUsageStats. loadInitialUsage may start
 * a background backfill that saves one summary per past day.
 */
package app.blocking;

import static android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND;
import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.AppUsageInfo;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.model.UsageStatsSavedLocallyDates;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppUsageHelper {

    /**
     * Receives the summary from deliverNotificationUsage on the same thread that called it.
     */
    public interface UsageCallback {
        void onUsageReady(UsageStatsUpdateForNotification usageStats);
    }

    /**
     * In the backfill path, onDateLoaded fires after each day is loaded and saved. onLoadFinished
     * fires once per loadInitialUsage call, either after a skip or when refreshUsageData ends.
     */
    public interface UsageDateListener {
        void onDateLoaded(String date);

        void onLoadFinished(); //when loading has finished or was skipped
    }

    /**
     * Set only by refreshUsageData, to the per-day summaries returned by loadPastUsage.
     */
    List<UsageStatsUpdateForNotification> pendingUsageUpdates;
    /**
     * Used only to log the query range in queryUsageEvents.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("M-d-yyyy HH:mm:ss");
    /**
     * Created lazily by getInstance, so only the context passed on the first call reaches the
     * constructor.
     */
    private static AppUsageHelper instance = null;

    private AppUsageHelper(Context context) {
        InstalledAppsHelper.initIgnoredPackages(context);
    }


    /**
     * Either extends the package's latest session or starts a new one keyed by the event
     * timestamp. For example, with a session from 10:00:00 to 10:05:00, a use from 10:06:30 to
     * 10:10:00 starts before 10:07:00, so the session becomes 10:00:00 to 10:10:00 and lasts 10
     * min, gap included. A use starting at 10:07:00 is not earlier than the limit and becomes a
     * new session.
     */
    private void recordContinuousSession(UsageEvents.Event event, long eventEnd, Map<String, Long> currentSessionStartMap, LinkedHashMap<Long, AppSession> sessionStartMap) {
        // Zero means this package has no session yet in this pass.
        Long currentSessionStart = 0L;
        if (currentSessionStartMap.get(event.getPackageName()) != null) {
            currentSessionStart = currentSessionStartMap.get(event.getPackageName());
        }

        boolean isEventApartLessThan2Mins = false;
        boolean isFound = false;

        if (currentSessionStart > 0) {
            AppSession appSession = sessionStartMap.get(currentSessionStart);
            if (appSession != null) {
                //if there is a previous event & if that event was within the past 2 minutes
                //check if event is within 2 mins
                long currentSessionEnd = appSession.getSessionEnd();
                long twoMins = TimeUnit.MINUTES.toMillis(2);
                long twoMinsAfterSessionEnd = currentSessionEnd + twoMins;

                // Strictly less than: a use starting exactly two minutes after the end does not
                // merge.
                isEventApartLessThan2Mins = event.getTimeStamp() < twoMinsAfterSessionEnd;


                Logger.info("getScreenTimeUsage(), last start time: " + DateFormats.dateTimeFormat.format(currentSessionStart) + ", currentSessionEnd: " + DateFormats.dateTimeFormat.format(currentSessionEnd) +
                        ", timestamp range: " + DateFormats.dateTimeFormat.format(twoMinsAfterSessionEnd) + ", isEventWithinRange: " + isEventApartLessThan2Mins);

                if (isEventApartLessThan2Mins) {
                    //edit end time of current session end of previous foreground app
                    long editedDuration = eventEnd - appSession.getSessionStart();
                    appSession.setDuration(editedDuration);
                    appSession.setSessionEnd(eventEnd);
                    Logger.info("getScreenTimeUsage(), (EDIT) session: start: " + DateFormats.dateTimeFormat.format(appSession.getSessionStart()) + ", new end: " + DateFormats.dateTimeFormat.format(event.getTimeStamp()) +
                            ", new dur : " + TimeUnit.MILLISECONDS.toSeconds(editedDuration) + "s");

                    // The key already exists, so the session keeps its place in the
                    // LinkedHashMap's insertion order.
                    sessionStartMap.put(appSession.getSessionStart(), appSession);
                    isFound = true;


                }
            }
        }
        if (!isFound) {
            //add new session with session start time
            long duration = eventEnd - event.getTimeStamp();
            AppSession appSession = new AppSession();
            appSession.setAppPackage(event.getPackageName());
            appSession.setSessionStart(event.getTimeStamp());
            appSession.setSessionEnd(eventEnd);
            appSession.setDuration(duration);

            Logger.info("getScreenTimeUsage(), (ADD) session: start: " + DateFormats.dateTimeFormat.format(event.getTimeStamp()) + ", end: " + DateFormats.dateTimeFormat.format(eventEnd) + " duration: " + TimeUnit.MILLISECONDS.toSeconds(duration) + "s");

            sessionStartMap.put(event.getTimeStamp(), appSession);
            // Makes this the package's latest session, so the next use within two minutes extends
            // it.
            currentSessionStartMap.put(event.getPackageName(), event.getTimeStamp());
        }
    }

    /**
     * Same 2-minute merge rule as recordContinuousSession, but when start and end fall in
     * different hours the session is split at the start of each hour it reaches. Hours are compared by
     * HOUR_OF_DAY alone.
     */
    private void recordHourlySession(UsageEvents.Event event, long eventEnd, Map<String, Long> currentSessionStartMap, LinkedHashMap<Long, AppSession> sessionStartMap) {
        // Zero means no hourly session yet for this package in this pass.
        Long currentSessionStart = 0L;
        if (currentSessionStartMap.get(event.getPackageName()) != null) {
            currentSessionStart = currentSessionStartMap.get(event.getPackageName());
        }

        boolean isEventApartLessThan2Mins = false;
        boolean isFoundWithin2Mins = false;

        if (currentSessionStart > 0) {
            AppSession appSession = sessionStartMap.get(currentSessionStart);
            if (appSession != null) {
                //if there is a previous event & if that event was within the past 2 minutes
                //check if event is within 2 mins
                long currentSessionEnd = appSession.getSessionEnd();
                long twoMins = TimeUnit.MINUTES.toMillis(2);
                long twoMinsAfterSessionEnd = currentSessionEnd + twoMins;

                // The merge test matches recordContinuousSession, but it is read from the hourly
                // maps, which can hold a different latest start.
                isEventApartLessThan2Mins = event.getTimeStamp() < twoMinsAfterSessionEnd;


                Logger.info("getScreenTimeUsage(), (HOUR) last start time: " + DateFormats.dateTimeFormat.format(currentSessionStart) + ", currentSessionEnd: " + DateFormats.dateTimeFormat.format(currentSessionEnd) +
                        ", timestamp range: " + DateFormats.dateTimeFormat.format(twoMinsAfterSessionEnd) + ", isEventWithinRange: " + isEventApartLessThan2Mins);

                if (isEventApartLessThan2Mins) {



                    // The hour of the merged session's original start is compared with the hour of
                    // the new end to decide between extending and splitting.
                    Calendar sessionStart = Calendar.getInstance();
                    sessionStart.setTime(new Date(appSession.getSessionStart()));
                    int sessionStartHour = sessionStart.get(Calendar.HOUR_OF_DAY);

                    Calendar sessionEnd = Calendar.getInstance();
                    sessionEnd.setTime(new Date(eventEnd));
                    int sessionEndHour = sessionEnd.get(Calendar.HOUR_OF_DAY);

                    Logger.info("getScreenTimeUsage(), (HOUR EDIT) sessionStartHour: " + sessionStartHour + ", sessionEndHour: " + sessionEndHour);


                    // Same hour: extend in place, as the continuous recorder does, and record
                    // which hour the session belongs to.
                    if (sessionStartHour == sessionEndHour) {
                        //session start and end are within THE SAME HOUR
                        //edit end time of current session end of previous foreground app
                        long editedDuration = eventEnd - appSession.getSessionStart();
                        appSession.setDuration(editedDuration);
                        appSession.setSessionEnd(eventEnd);
                        appSession.setHourStart(sessionStartHour);
                        Logger.info("getScreenTimeUsage(), (HOUR EDIT) session: start: " +
                                DateFormats.dateTimeFormat.format(appSession.getSessionStart()) + ", new end: " + DateFormats.dateTimeFormat.format(eventEnd) +
                                ", new dur : " + TimeUnit.MILLISECONDS.toSeconds(editedDuration) + "s");

                        sessionStartMap.put(appSession.getSessionStart(), appSession);
                        isFoundWithin2Mins = true;

                    } else {
                        //session start and end are within DIFFERENT HOURS
                        //split session into two
                        //edit previous session (A) end time
                        long sessionAEndTime = startOfHourOf(appSession.getSessionStart()) + TimeUnit.HOURS.toMillis(1);
                        long sessionADuration = sessionAEndTime - appSession.getSessionStart();
                        int secondsUsedForFirstHour = (int) TimeUnit.MILLISECONDS.toSeconds(sessionADuration);
                        appSession.setDuration(sessionADuration);
                        appSession.setSessionEnd(sessionAEndTime);
                        appSession.setHourStart(sessionStartHour);

                        Logger.info("getScreenTimeUsage(), (HOUR EDIT SPLIT) sessionA : start: " + DateFormats.dateTimeFormat.format(appSession.getSessionStart())
                                + ", new end: " + DateFormats.dateTimeFormat.format(sessionAEndTime) + ", new dur : " + secondsUsedForFirstHour + "s");

                        sessionStartMap.put(appSession.getSessionStart(), appSession);
                        // When the end lies in the hour right after A's hour, from equals to and
                        // no whole-hour sessions are added.
                        addWholeHours(appSession.getAppPackage(), sessionAEndTime, startOfHourOf(eventEnd), sessionStartMap);

                        //Make new session for new hour start (B)
                        int secondsUsedForSecondHour = secondsOfHour(eventEnd);
                        AppSession appSession2 = new AppSession();
                        appSession2.setAppPackage(appSession.getAppPackage());
                        appSession2.setSessionStart(startOfHourOf(eventEnd));
                        appSession2.setSessionEnd(eventEnd);
                        // The int product is at most 3599000, so it cannot overflow.
                        appSession2.setDuration(secondsUsedForSecondHour * 1000);
                        appSession2.setHourStart(sessionEndHour);

                        Logger.info("getScreenTimeUsage(), (HOUR EDIT SPLIT) sessionB: start: " + DateFormats.dateTimeFormat.format(appSession2.getSessionStart())
                                + ", new end: " + DateFormats.dateTimeFormat.format(appSession2.getSessionEnd()) + ", new dur : " + secondsUsedForSecondHour + "s");

                        // B becomes the package's latest hourly session, so a following use within
                        // two minutes extends B rather than A.
                        currentSessionStartMap.put(event.getPackageName(), appSession2.getSessionStart());
                        sessionStartMap.put(appSession2.getSessionStart(), appSession2);
                        isFoundWithin2Mins = true;
                    }


                }
            }
        }
        // No merge took place, so the new use is stored on its own, split at hour boundaries when
        // needed.
        if (!isFoundWithin2Mins) {
            Calendar sessionStart = Calendar.getInstance();
            sessionStart.setTime(new Date(event.getTimeStamp()));
            int sessionStartHour = sessionStart.get(Calendar.HOUR_OF_DAY);

            Calendar sessionEnd = Calendar.getInstance();
            sessionEnd.setTime(new Date(eventEnd));
            int sessionEndHour = sessionEnd.get(Calendar.HOUR_OF_DAY);

            boolean isStartAndEndOfSessionInSameHour = sessionStartHour == sessionEndHour;

            Logger.info("getScreenTimeUsage(), (HOUR ADD) sessionStartHour: " + sessionStartHour + ", sessionEndHour: " + sessionEndHour);
            if (!isStartAndEndOfSessionInSameHour) {
                //session start and end are within DIFFERENT HOURS
                //first part runs from the session start to the end of its hour
                long hour1EndTime = startOfHourOf(event.getTimeStamp()) + TimeUnit.HOURS.toMillis(1);
                long durationHour1 = hour1EndTime - event.getTimeStamp();
                AppSession appSession = new AppSession();
                appSession.setSessionStart(event.getTimeStamp());
                appSession.setAppPackage(event.getPackageName());
                appSession.setDuration(durationHour1);
                appSession.setSessionEnd(hour1EndTime);
                appSession.setHourStart(sessionStartHour);

                Logger.info("getScreenTimeUsage(), (HOUR ADD SPLIT) session: start: " + DateFormats.dateTimeFormat.format(appSession.getSessionStart()) + ", end: " + DateFormats.dateTimeFormat.format(appSession.getSessionEnd()) +
                        " duration: " + TimeUnit.MILLISECONDS.toSeconds(appSession.getDuration()) + "s");

                sessionStartMap.put(appSession.getSessionStart(), appSession);
                addWholeHours(event.getPackageName(), hour1EndTime, startOfHourOf(eventEnd), sessionStartMap);
                // The latest start points at the last part, which appSession2 is put under just
                // below, so a later merge extends the last hour.
                currentSessionStartMap.put(event.getPackageName(), startOfHourOf(eventEnd));

                //seconds into the end hour for second hour of session
                int durationHour2Seconds = secondsOfHour(eventEnd);
                long durationHour2Millis = durationHour2Seconds * 1000;
                long startofHour2Millis = startOfHourOf(eventEnd);
                AppSession appSession2 = new AppSession();
                appSession2.setAppPackage(event.getPackageName());
                appSession2.setSessionStart(startofHour2Millis);
                appSession2.setSessionEnd(eventEnd);
                appSession2.setDuration(durationHour2Millis);
                appSession2.setHourStart(sessionEndHour);

                Logger.info("getScreenTimeUsage(), (HOUR ADD SPLIT) sessionB: start: " + DateFormats.dateTimeFormat.format(appSession2.getSessionStart())
                        + ", new end: " + DateFormats.dateTimeFormat.format(appSession2.getSessionEnd()) + ", new dur : " + durationHour2Seconds + "s");

                sessionStartMap.put(appSession2.getSessionStart(), appSession2);
            } else {
                //add new session with session start time
                long duration = eventEnd - event.getTimeStamp();

                AppSession appSession = new AppSession();
                appSession.setAppPackage(event.getPackageName());
                appSession.setSessionStart(event.getTimeStamp());
                appSession.setSessionEnd(eventEnd);
                appSession.setDuration(duration);
                appSession.setHourStart(sessionStartHour);

                Logger.info("getScreenTimeUsage(), (HOUR ADD) session: start: " + DateFormats.dateTimeFormat.format(event.getTimeStamp()) + ", end: " + DateFormats.dateTimeFormat.format(eventEnd) + " duration: " + TimeUnit.MILLISECONDS.toSeconds(duration) + "s");

                sessionStartMap.put(event.getTimeStamp(), appSession);
                currentSessionStartMap.put(event.getPackageName(), event.getTimeStamp());
            }
        }
    }




    /**
     * Builds the instance on the first call. Later calls return it and ignore their context.
     */
    public static AppUsageHelper getInstance(Context context)  {
        if (instance == null) {
            instance = new AppUsageHelper(context);
        }
        return instance;
    }


    /**
     * Keeps only foreground and background events of packages not ignored, in the order the system
     * yields them. When isPastDay is true and date is non-empty the range is that date from midnight
     * to 23:59:59; otherwise date is not used and the range is the current day from midnight up to
     * now. A non-empty currentPackageForGraph keeps only that package, and it must not be null.
     * Every kept package gets a usageMap entry, which computeUsageStats relies on when it reads
     * usageMap without null checks.
     */
    private List<UsageEvents.Event> queryUsageEvents(Context appContext,
                                                     String date, String currentPackageForGraph,
                                                     HashMap<String, AppUsageInfo> usageMap, boolean isPastDay) {
        // Filled in the order the system yields events, which the pairwise walk in
        // computeUsageStats depends on.
        List<UsageEvents.Event> allEvents = new ArrayList<>();

        // Defaults to now, so today's range ends at the current moment.
        Calendar calendarNow = Calendar.getInstance();
        if (isPastDay && date != null && (!date.equals(""))) {
            String time_s = date;
            calendarNow.setTime(DateFormats.parseDayKeyOrNow(time_s));
            calendarNow.set(Calendar.HOUR_OF_DAY, 23);
            calendarNow.set(Calendar.MINUTE, 59);
            calendarNow.set(Calendar.SECOND, 59);
        }

        // The start is midnight of the same day as the end.
        long endTimes = calendarNow.getTimeInMillis();
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        long startTime = calendarNow.getTimeInMillis();

        Logger.info("USAGE_EVENTS, Range start:" + timestampFormat.format(startTime));
        Logger.info("USAGE_EVENTS, Range end:" + timestampFormat.format(endTimes));

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) appContext
                .getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents usageEvents = mUsageStatsManager.queryEvents(startTime, endTimes);

        while (usageEvents.hasNextEvent()) {
            // A fresh Event is needed on each pass because the list keeps references; reusing one
            // object would leave every entry holding the last event.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);

            String currentPackage = event.getPackageName();
            if (!InstalledAppsHelper.isIgnoredApp2(event.getPackageName())) {
                if ((event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                        || event.getEventType() == MOVE_TO_BACKGROUND) {

                    //if click notification then set filter to current package only
                    if (!currentPackageForGraph.equals("")) {
                        //notification click
                        if (currentPackageForGraph.equals(event.getPackageName())) {
                            allEvents.add(event);

                            //add app to usage map
                            if (usageMap != null && usageMap.get(currentPackage) == null) {
                                usageMap.put(currentPackage, new AppUsageInfo(currentPackage));
                            }
                        }
                    } else {
                        //no clicking on notification
                        allEvents.add(event);

                        //add app to usage map
                        if (usageMap != null && usageMap.get(currentPackage) == null) {
                            usageMap.put(currentPackage, new AppUsageInfo(currentPackage));
                        }
                    }
                }
            }
        }
        return allEvents;
    }


    /**
     * Runs on the background thread started by loadInitialUsage, so the listener callbacks arrive
     * there too. loadPastUsage must run first, since it stores the first day that
     * Stars.overwriteInitialData reads through getFirstDay. onLoadFinished comes last, after stars
     * are collected.
     */
    private void refreshUsageData(Context context, AppUsageHelper.UsageDateListener usageDateListener) {
        pendingUsageUpdates = loadPastUsage(context, usageDateListener); //load usage for all past dates
        AppPreferences.setLoadedPreInstallApps(context);
        Stars.overwriteInitialData(AppTimerDbHelper.getInstance(context).getWritableDatabase(), AppTimerDbHelper.getInstance(context).getFirstDay());
        Stars stars = new Stars(context);
        stars.collectStarsToDate();
        usageDateListener.onLoadFinished();
    }

    /**
     * All apps, nothing saved. Any date other than today is treated as a past day, and the
     * continuous session list is returned.
     */
    public List<AppSession> getAppSessions(Context context, String date) {
        UsageStatsUpdateForNotification usageStats = getUsageStats(context, "", false, date, !DateFormats.isToday(date));
        return usageStats.getAppSessionContinuousList();
    }

    /**
     * Minutes times 60 plus seconds, milliseconds ignored. For example, 14:25:07.900 gives 25*60+7
     * = 1507.
     */
    public int secondsOfHour(long startTimeMillis){

        Calendar sessionStart = Calendar.getInstance();
        sessionStart.setTime(new Date(startTimeMillis));
        int minutesIntoHr = sessionStart.get(Calendar.MINUTE);
        int secondsIntoMin = sessionStart.get(Calendar.SECOND);
        int secondsIntoHr = minutesIntoHr * 60;
        return secondsIntoHr + secondsIntoMin;
    }

    /**
     * Truncates to the start of the hour in the default time zone, so 14:25:07.900 becomes
     * 14:00:00.000.
     */
    private long startOfHourOf(long timeMillis) {
        Calendar hourStart = Calendar.getInstance();
        hourStart.setTimeInMillis(timeMillis);
        hourStart.set(Calendar.MINUTE, 0);
        hourStart.set(Calendar.SECOND, 0);
        hourStart.set(Calendar.MILLISECOND, 0);
        return hourStart.getTimeInMillis();
    }

    /**
     * One session a whole hour, for each hour from the first part's end to the last part's start.
     */
    private void addWholeHours(String packageName, long from, long to, LinkedHashMap<Long, AppSession> sessionStartMap) {
        // from and to are both hour starts, and the loop adds nothing when from is not before to.
        // For example, from 11:00 to 13:00 adds sessions keyed 11:00 and 12:00.
        for (long hourStart = from; hourStart < to; hourStart += TimeUnit.HOURS.toMillis(1)) {
            Calendar hour = Calendar.getInstance();
            hour.setTimeInMillis(hourStart);
            AppSession appSession = new AppSession();
            appSession.setAppPackage(packageName);
            appSession.setSessionStart(hourStart);
            appSession.setSessionEnd(hourStart + TimeUnit.HOURS.toMillis(1));
            appSession.setDuration(TimeUnit.HOURS.toMillis(1));
            // The label is the hour of day of this slot's start.
            appSession.setHourStart(hour.get(Calendar.HOUR_OF_DAY));
            sessionStartMap.put(hourStart, appSession);
        }
    }

    /**
     * Sessions of a single package for one day. This path never saves to the database.
     */
    public List<AppSession> getAppSessionsForApp(Context context, String date, String packageName) {
        UsageStatsUpdateForNotification usageStats = getUsageStatsForApp(context, date, packageName, !DateFormats.isToday(date));
        return usageStats.getAppSessionContinuousList();
    }

    /**
     * The event list is read in consecutive pairs, and each pair is checked three separate ways:
     * for a session, for a launch, and for foreground time. The last pair may also extend a
     * still-running app up to now. With fewer than two events the loop does not run, so totals are
     * zero and both session lists are empty.
     */
    public UsageStatsUpdateForNotification computeUsageStats(Context appContext,
                                                             String currentPackageForGraph, boolean saveData,
                                                             String dateStr, boolean isPastDay, boolean checkingSessionsOfSingleApp) {
        long t1 = System.nanoTime();
        UsageStatsUpdateForNotification serviceUpdate = new UsageStatsUpdateForNotification();
        Context context = appContext;
        // Packages whose foreground time is also added to the good-apps total.
        List<String> goodApps = InstalledAppData.getGoodApps(AppTimerDbHelper.getInstance(context).getReadableDatabase());
        List<UsageEvents.Event> allEvents;
        HashMap<String, AppUsageInfo> usageMap = new HashMap<>();
        // Kept apart from the hourly map because recordHourlySession moves a package's latest
        // start to its last split part, which would break continuous merging if the two shared a
        // map.
        Map<String, Long> currentSessionStartMap = new HashMap<>();
        Map<String, Long> currentHourSessionStartMap = new HashMap<>();

        // Insertion order lets the returned lists follow the order in which sessions were first
        // created.
        LinkedHashMap<Long, AppSession> sessionStartMap = new LinkedHashMap<>(); //keeps insertion order
        LinkedHashMap<Long, AppSession> sessionMapHour = new LinkedHashMap<>(); //keeps insertion order
        //query for usage events

        String selectedPackageUsageOnly = "";
        // In single-app mode the query keeps only that package, so every pair belongs to it.
        if (checkingSessionsOfSingleApp) {
            //get sessions for that app for that day
            selectedPackageUsageOnly = currentPackageForGraph;
        } else {
            //get sessions for all apps for that day
            selectedPackageUsageOnly = "";
        }

        allEvents = queryUsageEvents(appContext, dateStr, selectedPackageUsageOnly, usageMap, isPastDay);

        long totalUsageTimeAllApps = 0L;
        long totalGoodAppsTimeForDay = 0L;
        int currentAppOpenCount = 0;

        // The bound stops one short of the end, so the last event is seen only as nextEvent.
        for (int i = 0; i < allEvents.size() - 1; i++) {
            UsageEvents.Event event = allEvents.get(i);
            UsageEvents.Event nextEvent = allEvents.get(i + 1);

            Logger.info("getScreenTimeUsage(), EVENT1:  " + event.getPackageName() + ", " + DateFormats.dateTimeFormat.format(event.getTimeStamp())
                    + (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND ? ", FOREGROUND" : ", BACKGROUND"));
            Logger.info("getScreenTimeUsage(), EVENT2:  " + nextEvent.getPackageName() + ", " + DateFormats.dateTimeFormat.format(nextEvent.getTimeStamp())
                    + (nextEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND ? ", FOREGROUND" : ", BACKGROUND"));

            // Despite its name, this only tests that the first event is a foreground event.
            boolean appForegroundThenQuit = event.getEventType() == MOVE_TO_FOREGROUND;
            boolean appForegroundReplacedWithOther = appForegroundThenQuit && nextEvent.getEventType() == MOVE_TO_BACKGROUND;
            boolean differentPackageToForegrounded = !event.getPackageName().equals(nextEvent.getPackageName());

            long eventDuration = nextEvent.getTimeStamp() - event.getTimeStamp();
            // Whole seconds are compared, so a 30.9 s pair counts as 30 and records no session.
            boolean eventLarge = TimeUnit.MILLISECONDS.toSeconds(eventDuration) > 30;

            if (event.getEventType() == MOVE_TO_BACKGROUND) {
                Logger.info("getScreenTimeUsage() \n");
            }

            // A session needs a foreground followed by a background of the same package more than
            // 30 s later. Each recorder keeps its own map of the latest session start per package.
            if (appForegroundReplacedWithOther && !differentPackageToForegrounded && eventLarge) {
                    // Both recorders get the same pair, end time included.
                    recordContinuousSession(event, nextEvent.getTimeStamp(), currentSessionStartMap, sessionStartMap);
                    recordHourlySession(event, nextEvent.getTimeStamp(), currentHourSessionStartMap, sessionMapHour);

            }

            // A launch is a switch into a different package. For example, A to background then B
            // to foreground counts one launch of B, and usageMap always has B because
            // queryUsageEvents added every kept package.
            if (!event.getPackageName().equals(nextEvent.getPackageName()) && nextEvent.getEventType() == MOVE_TO_FOREGROUND) {

                usageMap.get(nextEvent.getPackageName()).launchCount++;

                //count switches away from the current app to another app
                if (currentPackageForGraph != null) {
                    if (event.getPackageName().equals(currentPackageForGraph)) {
                        currentAppOpenCount++;
                    }
                }
            }

            // Time counts when both events share a class name, and no 30-second floor applies. A
            // 20-second use therefore adds to the totals but creates no session.
            if (event.getEventType() == MOVE_TO_FOREGROUND
                    && nextEvent.getEventType() == MOVE_TO_BACKGROUND && event.getClassName().equals(nextEvent.getClassName())) {

                long usageTimeInForeground = nextEvent.getTimeStamp() - event.getTimeStamp();
                totalUsageTimeAllApps += usageTimeInForeground;
                if (goodApps.contains(event.getPackageName())) {
                    totalGoodAppsTimeForDay += usageTimeInForeground;
                }

                usageMap.get(event.getPackageName()).timeInForegroundMilli += usageTimeInForeground;
                // Seconds are recomputed from the running millisecond total, so truncation applies
                // once to the sum rather than to each pair.
                usageMap.get(event.getPackageName()).timeInForegroundSeconds = usageMap.get(event.getPackageName()).timeInForegroundMilli / 1000;
            }

            // size minus 2 is the index of the last pair.
            if (allEvents.size() - 2 == i) {
                //if last event in list and if it is today - add time from the last event till current time to that app
                if (!isPastDay) {
                    // Applies only when the final event is a foreground that follows a background.
                    if (event.getEventType() == MOVE_TO_BACKGROUND && nextEvent.getEventType() == MOVE_TO_FOREGROUND) {
                        // When isPastDay is false and the last event is a foreground, that app counts as
                        // still in use: its time up to now is added and its sessions end now.
                        long btnInForeLong = System.currentTimeMillis() - nextEvent.getTimeStamp();
                        Logger.info("getScreenTimeUsage(), app still running EVENT1: " + event.getPackageName() + ", " + DateFormats.dateTimeFormat.format(event.getTimeStamp())
                                + (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND ? ", FOREGROUND" : ", BACKGROUND"));
                        Logger.info("getScreenTimeUsage(), app still running EVENT2: " + nextEvent.getPackageName() + ", " + DateFormats.dateTimeFormat.format(nextEvent.getTimeStamp())
                                + (nextEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND ? ", FOREGROUND" : ", BACKGROUND"));
                        Logger.info("getScreenTimeUsage(), app still running, diff: " + btnInForeLong / 1000);
                        // Sessions are recorded for the running app whatever the elapsed time;
                        // only the totals below are guarded by btnInForeLong being positive.
                        recordContinuousSession(nextEvent, System.currentTimeMillis(), currentSessionStartMap, sessionStartMap);
                        recordHourlySession(nextEvent, System.currentTimeMillis(), currentHourSessionStartMap, sessionMapHour);

                        if (btnInForeLong > 0) {
                            totalUsageTimeAllApps += btnInForeLong;
                            usageMap.get(nextEvent.getPackageName()).timeInForegroundMilli += btnInForeLong;
                            usageMap.get(nextEvent.getPackageName()).timeInForegroundSeconds = (usageMap.get(nextEvent.getPackageName()).timeInForegroundMilli / 1000);
                        }
                    }
                }
            }

        }
        // A snapshot of every package that had at least one kept event.
        List<AppUsageInfo> appUsageInfoList = new ArrayList<AppUsageInfo>(usageMap.values());

        //save events in db
        if (saveData) {
            // Stored under dateStr, which may be empty when called for today.
            InstalledAppData.writeUsageEventsToDb(appUsageInfoList, context, dateStr);
        }

        // Any non-empty dateStr not equal to today's formatted date is marked as stored, even when
        // saveData is false.
        if (!dateStr.equals("") && !dateStr.equals(DateFormats.dayKeyFormat.format(new Date()))) {
            //if the date is not today, remember that this past date has had usage data stored for it
            UsageStatsSavedLocallyDates.addSavedUsageDate(dateStr, context);
        }


        long t4 = System.nanoTime();

        // Per-app fields are filled only when the package had at least one kept event, so an
        // unused app leaves them unset.
        if (currentPackageForGraph != null && (!currentPackageForGraph.equals("")) && usageMap.get(currentPackageForGraph) != null) {
            long currAppSeconds = usageMap.get(currentPackageForGraph).timeInForegroundSeconds;
            serviceUpdate.setCurrentAppSeconds(currAppSeconds);

            //get installed app data
            InstalledAppData installedAppData = InstalledAppsHelper.createAppData(currentPackageForGraph, context);
            serviceUpdate.setCurrentAppIcon(installedAppData.getAppIcon());
            serviceUpdate.setInstalledAppData(installedAppData);
            installedAppData.setSecondsToday(currAppSeconds);
        }
        //fill other data
        long totalScreenTimeInSeconds = totalUsageTimeAllApps / (1000);
        long totalGoodAppsInSeconds = totalGoodAppsTimeForDay / (1000);

        serviceUpdate.setDayTotalSeconds(totalScreenTimeInSeconds);
        serviceUpdate.setGoodAppsTotal(totalGoodAppsInSeconds);
        serviceUpdate.setCurrentAppOpens(currentAppOpenCount);
        // New lists built from the maps' values, in insertion order.
        serviceUpdate.setAppSessionContinuousList(new ArrayList<AppSession>(sessionStartMap.values()));
        serviceUpdate.setAppSessionHourlyList(new ArrayList<AppSession>(sessionMapHour.values()));

        return serviceUpdate;

    }

    /**
     * Starts at 00:00 of today moved by AppConstants.monitorStartDayOffset days and stores that as the
     * first day, then loads and saves one summary per day through today inclusive, reporting each
     * date as it finishes. If the start lies after now the loop does not run.
     */
    List<UsageStatsUpdateForNotification> loadPastUsage(Context context, AppUsageHelper.UsageDateListener usageDateListener) {

        List<UsageStatsUpdateForNotification> usageStartingDates = new ArrayList<>();
        //go back oldest day of monitor
        Calendar calDateToMonitor = Calendar.getInstance();
        // A negative offset moves the start back that many days.
        calDateToMonitor.add(Calendar.DAY_OF_YEAR, AppConstants.monitorStartDayOffset);
        calDateToMonitor.set(Calendar.HOUR_OF_DAY, 0);
        calDateToMonitor.set(Calendar.MINUTE, 0);
        // Stored before the loop, so refreshUsageData can read it afterwards through getFirstDay.
        AppTimerDbHelper.saveFirstDayWithDate(AppTimerDbHelper.getInstance(context).getWritableDatabase(), DateFormats.dayKeyFormat.format(calDateToMonitor.getTime()));


        Calendar calDateToday = Calendar.getInstance();
        // The start keeps the current seconds but is set to 00:00 of its day, so today's run
        // starts before now and is included.
        while (!calDateToMonitor.after(calDateToday)) {

            String dateToMonitorStr = DateFormats.dayKeyFormat.format((calDateToMonitor.getTime()));
            Logger.info("readAppsUsageBackDates(), date: " + dateToMonitorStr);
            // Every day, today included, is queried as a past day and saved. Today's range
            // therefore runs to 23:59:59, and the still-running extension is not applied.
            usageStartingDates.add(getUsageStats(context, "", true, dateToMonitorStr, true));
            usageDateListener.onDateLoaded(dateToMonitorStr);


            //loop to next day
            calDateToMonitor.add(Calendar.DATE, 1);
        }


        return usageStartingDates;
    }

    /**
     * Each of the four early exits calls onLoadFinished, so the listener hears exactly once. The
     * backfill runs only when usage permission is granted, the pre-install flag is unset, the
     * initial date is today and the database is empty.
     */
    public void loadInitialUsage(Context context, AppUsageHelper.UsageDateListener usageDateListener) {
        if (!PermissionHelper.hasUsageStatsPermission(context)) {
            usageDateListener.onLoadFinished();
            Logger.info("AppUsageHelper, PermissionsCheckerHelper.hasUsagePermissions(context)");
            return;
        }

        if (AppPreferences.isLoadedPreInstallApps(context)) {
            usageDateListener.onLoadFinished();
            Logger.info("AppUsageHelper, SharedPreferencesHelper.getRequestedPreInstallApps(context)");
            return;
        }

        if (!AppTimerDbHelper.getInstance(context).isInitialDateToday()) {
            usageDateListener.onLoadFinished();
            Logger.info("AppUsageHelper, AppTimerDbHelper.getInstance(context).isTodayInitialDate()");
            return;
        }

        if (!InstalledAppData.isDbEmpty(context)) {
            usageDateListener.onLoadFinished();
            Logger.info("AppUsageHelper, InstalledAppData.isDbEmpty(context)");
            return;
        }

        // AsyncTask.execute runs the work off the caller's thread, and this method returns at
        // once.
        AsyncTask.execute(() -> {
            refreshUsageData(context, usageDateListener);
        });
    }

    /**
     * Runs synchronously on the caller's thread. Empty date with isPastDay false covers all apps today
     * from midnight to now; packageName only selects the per-app fields.
     */
    public void deliverNotificationUsage(AppUsageHelper.UsageCallback callback, String packageName, Context context) {
        Log.d("AppUsageHelper, ", "readUsageForServiceEventsForNotification()");

        UsageStatsUpdateForNotification stats = getUsageStats(context, packageName, false, "", false);
        callback.onUsageReady(stats);
    }

    /**
     * All apps. currentPackageForGraph only selects the per-app seconds, icon and open count.
     */
    public UsageStatsUpdateForNotification getUsageStats(Context context, String currentPackageForGraph, boolean saveData, String dateStr, boolean isPastDay) {
        return computeUsageStats(context, currentPackageForGraph, saveData, dateStr, isPastDay, false);
    }


    //for the sessions of a single app on one day
    public UsageStatsUpdateForNotification getUsageStatsForApp(Context context, String dateStr, String currentPackageForGraph, boolean isPastDay) {
        // Never saves, and only the given package's events are read.
        return computeUsageStats(context, currentPackageForGraph, false, dateStr, isPastDay, true);
    }

}
