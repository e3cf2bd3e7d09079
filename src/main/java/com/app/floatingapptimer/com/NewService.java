/*
 * Runs as a sticky foreground service that times how long the screen stays unlocked and which app
 * is in front, and drives the floating indicator, usage notifications and stats overlays from
 * that. A one-second Timer counts session and per-app seconds, while an AppChecker poll spots
 * foreground changes. Both paths ask AppUsageHelper for fresh usage, and UsageUpdateCallback
 * stores the result in usageUpdate and fans it out to notifications and, on the main looper, to
 * the overlays. A screen receiver ends the session on lock and starts a new one on unlock, with
 * trackingActive keeping startSession from starting the timer and checker twice.
 */
package com.app.floatingapptimer.com;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import app.blocking.AppDataCache;
import app.blocking.AppSessionBlockHelper;
import app.blocking.AppUsageHelper;
import app.blocking.NotificationController;
import app.blocking.NotificationHelper;
import app.blocking.TrackingTrial;
import app.blocking.UsageNotifier;
import app.cards.FocusModeBubble;
import app.cards.LiveTrackingFeatureCard;
import app.charts.IndicatorBubble;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.Logger;

import blocking.SessionStatsStore;

import daily.DailyStatsStore;

import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.txusballesteros.bubbles.FocusModeBubbleLayout;
import com.txusballesteros.bubbles.BubblesService;

import com.rvalerio.fgchecker.AppChecker;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;

import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;

public class NewService extends BubblesService {

    public static String logPrefix = "NewService, ";
    /**
     * Static, so one Timer is shared across service instances; it is replaced on each session
     * start because a cancelled Timer cannot take new tasks, and set to null when a session stops.
     */
    private static Timer sessionTimer = new Timer();
    private UsageNotifier reminderNotifier;
    /**
     * Action of the broadcast that makes the reset receiver reload weeklyStats' active blocks and
     * refresh dailyStats.
     */
    public static String resetBlocksAction = "reset_blocks_action_intent";
    private WindowManager windowManager;
    FocusModeBubbleLayout bubbleLayout;
    BroadcastReceiver resetReceiver;
    BroadcastReceiver screenReceiver;

    /**
     * Lets clients bound in the same process reach this service instance directly through onBind.
     */
    public class LocalBinder extends Binder {
        public NewService getService() {
            return NewService.this;
        }
    }
    private LocalBinder binder = new LocalBinder();

    /**
     * True from startSession until stopChecking2; it keeps startSession from starting a second
     * timer and checker, and is handed to the indicator on every reload.
     */
    private boolean trackingActive;
    /**
     * Seconds since the session started, written by the timer thread and read by the handlers;
     * both counters are zeroed only by the screen receiver, so a session stopped and restarted
     * elsewhere keeps counting on.
     */
    volatile int sessionSeconds = 0;
    volatile int sessionMinutes = 0;
    /**
     * Seconds since the foreground app last changed; reset in the app checker listener and used to
     * time the challenge checks.
     */
    int secondsSinceAppChange = 0;

    /**
     * Bound to the main looper, since Android constructs services on the main thread, so the timer
     * thread hands each tick over for the indicator update.
     */
    private final Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (indicatorController != null)
                indicatorController.updateSessionTimeForUsage(sessionSeconds, timeTracker);
            return true;
        }
    });

    /**
     * Takes the ten-minute session reminders off the timer thread in the same way.
     */
    private final Handler minuteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Logger.info(logPrefix + "nonStopSession, handleMessage()");
            reminderNotifier.notifySessionDuration(sessionMinutes, timeTracker);
            return true;
        }
    });

    /**
     * Edge flags for the screen receiver: SCREEN_ON and USER_PRESENT can both arrive for one
     * unlock and SCREEN_OFF can repeat, so each branch acts only on the first event after the
     * opposite one. Both start true, so whichever event comes first is acted on.
     */
    boolean shouldRegisterStart = true;
    boolean shouldRegisterStop = true;

    /**
     * Seconds left in the live tracking trial, or -1 while no trial is counting down.
     */
    long liveSeconds = -1;

    AppUsageHelper usageLoader;

    InstalledAppData currentAppInfo;
    String currentPackage;
    UsageStatsUpdateForNotification usageUpdate;

    private void startBubbleTimer() {
        sessionTimer = new Timer();
        // Zero delay, so the first tick runs at once and sessionSeconds reaches 1 right after the
        // start.
        sessionTimer.scheduleAtFixedRate(new MainTimerTask(), 0, TimeUnit.SECONDS.toMillis(1));
    }

    private class MainTimerTask extends TimerTask {
        @Override
        public void run() {
            String tag = logPrefix + "mainTask run(), ";
            // Counted in ticks, so time while the timer is cancelled after a lock is not counted.
            sessionSeconds++;
            secondsSinceAppChange++;
            mainHandler.obtainMessage(1).sendToTarget();
            Logger.info(tag + "sessionSeconds: " + sessionSeconds + ", secondsSinceAppChange: " + secondsSinceAppChange);

            // check the time challenge 2, 5 and 10 minutes after the foreground app changed
            if(secondsSinceAppChange == 120 || secondsSinceAppChange == 300 || secondsSinceAppChange == 600) {
                checkTimeChallenge();
            }

            // Once per minute of session time: refresh usage and, from ten minutes on, remind at
            // each multiple of ten; e.g. 600 s gives 10 min and a reminder, 660 s gives 11 and
            // none.
            if(sessionSeconds % 60 == 0) {
                refreshForegroundCheck();
                sessionMinutes = (int) TimeUnit.SECONDS.toMinutes(sessionSeconds);
                if (sessionMinutes >= 10) {
                    if (sessionMinutes % 10 == 0) {
                        minuteHandler.obtainMessage().sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Shows the current app notification from the stored usage update; UsageUpdateCallback calls
     * it right after setting usageUpdate.
     */
    final void updateTotalTimeNotification2() {

        Logger.info(logPrefix + "updateTotalTimeNotification(), updateNotification()");
        NotificationHelper.showCurrentAppNotification(usageUpdate, getApplicationContext());

    }

    /**
     * Looked up once and cached for creating the bubble.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Reads the challenge for the current package and, unless its app-open notification is off or
     * it has no time to beat, shows today's usage against that time. Relies on usageUpdate and
     * currentAppInfo from earlier usage updates.
     */
    private void checkTimeChallenge() {
        if(TimeSaving.isAppOnTimeChallenge(AppTimerDbHelper.getInstance(getApplicationContext()).getReadableDatabase(), currentPackage)) {
            TimeSaving saving = TimeSaving.getTimeSavingForApp(AppTimerDbHelper.getInstance(getApplicationContext()).getReadableDatabase(), currentPackage);
            if(saving != null && !saving.isNotificationOnAppOpenTurnedOff() && saving.getToBeatTime() > 0) {
                long screenTime = usageUpdate.getCurrentAppSeconds();
                NotificationHelper.showTodayUsageNotification(getApplicationContext(), currentAppInfo.getAppLabel(), screenTime, saving.getToBeatTime());
            }
        }
    }

    AppChecker appChecker;
    IndicatorBubble indicatorController;

    FocusModeBubble bubbleFactory;
    /**
     * Starts the readings screen from the service through a PendingIntent that is sent at once.
     */
    private void openReadingsList() {
        Intent openReadings = new Intent(getApplicationContext(), ReadingsListActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK clears
        // any task already holding that activity before it starts.
        openReadings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists only from API 23, so older releases pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),	0 , openReadings, PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),	0 , openReadings, 0);
        }

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    SessionStatsStore sessionStats;
    DailyStatsStore dailyStats;
    AppSessionBlockHelper weeklyStats;

    AdManager usageStatsRepository;
    NotificationController timeTracker;

    /**
     * Called on every usage update; notifies when the current app's whole minutes are a multiple
     * of 30 or 40, e.g. 30, 40, 60, 80, 90 and 120, and also at 0, since 0 passes both tests.
     */
    final void notifyTimeMilestone() {

        long secsSpentOnApp = usageUpdate.getCurrentAppSeconds();
        long mins = TimeUnit.SECONDS.toMinutes(secsSpentOnApp);
        if(mins % 30 == 0 || mins % 40 == 0) {
            reminderNotifier.notifyAppUsage(TimeUnit.SECONDS.toMinutes(secsSpentOnApp), currentAppInfo, timeTracker);
        }

    }

    private void registerResetReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(resetBlocksAction);

        resetReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (filter.matchAction(action)) {
                    // Reloads weeklyStats' active blocks, then refreshes dailyStats; sessionStats
                    // is left as is.
                    refreshDailyStats();
                    refreshSessionStats();
                }
            }
        };

        registerReceiver(resetReceiver, filter);
    }

    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                KeyguardManager myKM = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
                if (filter.matchAction(action)) {
                    // Counts as unlocked only when the keyguard does not restrict input and the
                    // event is not SCREEN_OFF; e.g. SCREEN_ON under a showing keyguard goes to the
                    // lock branch, where the flags make it a no-op, and the later USER_PRESENT
                    // starts the session.
                    if (!myKM.inKeyguardRestrictedInputMode() && !action.equals(Intent.ACTION_SCREEN_OFF)) {
                        Logger.info(logPrefix + "Screen UNLOCKED, shouldRegisterStopBroadcast: " + shouldRegisterStop);
                        if(shouldRegisterStop) {
                            // Zeroed again, as a timer run under way at the lock may have counted
                            // after the lock zeroed them.
                            sessionSeconds = 0;
                            sessionMinutes = 0;
                            startSession();
                        }
                        shouldRegisterStart = true;
                        shouldRegisterStop = false;

                    } else {
                        Logger.info(logPrefix + "Screen LOCKED, shouldRegisterStartBroadcast: " + shouldRegisterStart);
                        // Once per lock, zeroes the counters, closes the three overlays and stops
                        // the timer and checker.
                        if(shouldRegisterStart) {
                            sessionSeconds = 0;
                            sessionMinutes = 0;
                            sessionStats.dismissOverlay();
                            dailyStats.dismissOverlay();
                            weeklyStats.dismissOverlay();
                            stopChecking2();
                        }
                        shouldRegisterStart = false;
                        shouldRegisterStop = true;
                    }
                }
            }
        };

        registerReceiver(screenReceiver, filter);
        Logger.info(logPrefix + "registerScreenLockBroadcastReceiver(), LockScreen broadcast registered");
    }

    /**
     * Cancels the shared timer and nulls it; a second call finds null and does nothing.
     */
    private void resetTimer() {
        String tag = logPrefix + "resetTimer, ";
        Logger.logLimitLeaking("resetTimer");
        Logger.logCantStop(tag + "timer is null: " + (sessionTimer == null));
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
            Logger.info(tag + "startBubbleTimer, timer.cancel()");
        }
    }

    /**
     * Polls the foreground app through AppChecker with a 1000 ms timeout and reacts only when the
     * package differs from currentPackage, ignoring null.
     */
    private void startAppChecker2() {

        final String tag = logPrefix + "startAppChecker(), ";

        appChecker
                .whenOther(
                        new AppChecker.Listener() {
                            @Override
                            public void onForeground(String process) {

                                if (process != null && !process.equals(currentPackage)) {

                                    currentPackage = process;
                                    // The per-app seconds are reset on the same line, so the
                                    // challenge checks count from this change.
                                    currentAppInfo = InstalledAppsHelper.createAppData(currentPackage, getApplicationContext());                                    secondsSinceAppChange = 0;
                                    Logger.info(tag + "onForeground, process: " + process);
                                    // true marks a foreground change for the overlays fed by the
                                    // usage callback.
                                    checkForegroundApp(true);
                                }
                            }
                        })
                        .timeout(1000)
                        .start(this);
    }


    /**
     * Marks the focus bubble as limited before adding its layout to the window.
     */
    public void showIndicator(){
        bubbleFactory.setLimited(true);
		createIndicator();
	}


    /**
     * Stops polling and swaps in a fresh AppChecker so the next startAppChecker2 registers its
     * listener on a new instance, then clears trackingActive, cancels the timer and reloads the
     * indicator.
     */
    public void stopChecking2() {
        Logger.info(logPrefix + "stopChecking()");
        appChecker.stop();
        appChecker = new AppChecker();
        trackingActive = false;
        resetTimer();
        syncTrackingState();
    }
    LiveTrackingFeatureCard.RewardListener liveTrackingListener;
    TrackingTrial liveTracker;

    /**
     * Toggles the trial: while a countdown runs (liveSeconds not -1 and a tracker exists) it
     * finishes and cancels it; otherwise it starts a new trial, resets the bubble and saves the
     * indicator as disabled.
     */
    public void startLiveTracking(LiveTrackingFeatureCard.RewardListener listener) {

        liveTrackingListener = listener;

        if(liveSeconds !=-1 && liveTracker != null){
            liveTracker.finishTrying2();
            liveTracker.cancelCountdown();
        } else {
            // Ticks reach the listener passed in this call, while the finish path reaches
            // liveTrackingListener, which later calls may replace.
            liveTracker = new TrackingTrial(new TrackingTrial.TrialListener() {
                @Override
                public void onSecondsLeft(long getSecondsRemaining) {
                    Logger.info("tryingLiveTracking, getSecondsRemaining: " + getSecondsRemaining);
                    liveSeconds = getSecondsRemaining;
                    if(listener != null) listener.onTick(getSecondsRemaining);
                }

                @Override
                public void onTrialFinished() {
                    onCountDownFinished();
                }
            }, getApplicationContext());
            liveTracker.startTrying2();
            indicatorController.resetBubble();
            IndicatorSettings.saveIndicatorEnabled(AppTimerDbHelper.getInstance(getApplicationContext()).getReadableDatabase(), false);
        }
    }

    @Override
    public void onBubbleDroppedInTrash() {
        super.onBubbleDroppedInTrash();
        indicatorController.hideBubble();
    }

    /**
     * Setting -1 marks no trial running, so the next startLiveTracking starts a new one; then the
     * indicator reloads and the latest listener is told to dismiss.
     */
    public void onCountDownFinished() {
        Logger.info("tryingLiveTracking, countDownFinished");
        liveSeconds = -1;
        indicatorController.reload(trackingActive);
        if(liveTrackingListener != null)   liveTrackingListener.onDismiss();
    }

    @Override
    public void onCreate(){
        super.onCreate();

        Logger.info(logPrefix + "onCreate, ");

        // Opens the database for writing up front, before the helpers below use it.
        AppTimerDbHelper.getInstance(getApplicationContext()).getWritableDatabase();
        usageLoader = AppUsageHelper.getInstance(getApplicationContext());
        reminderNotifier = new UsageNotifier(getApplicationContext());
        appChecker = new AppChecker();

        usageStatsRepository = new AdManager(getApplicationContext());
        timeTracker = new NotificationController(getApplicationContext(), usageStatsRepository);
        // The three stats overlays are keyed by today's date as formatted when the service is
        // created.
        sessionStats = new SessionStatsStore(getApplicationContext(), DateFormats.dayFormat.format(new Date()));
        dailyStats = new DailyStatsStore(getApplicationContext(), DateFormats.dayFormat.format(new Date()));
        weeklyStats = new AppSessionBlockHelper(getApplicationContext(), DateFormats.dayFormat.format(new Date()));
        // binder.getService() returns this service.
        indicatorController = new IndicatorBubble(getApplicationContext(), binder.getService());

        bubbleFactory = new FocusModeBubble(getApplicationContext(), new FocusModeBubble.OnFinishListener() {
            @Override
            public void onFinish() {
                openReadingsList();
            }
        });

        // Registered here and unregistered in onDestroy.
        registerScreenReceiver();
        registerResetReceiver();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Stops polling and the timer so neither outlives the service.
        if (appChecker != null) appChecker.stop();
        resetTimer();
        if(screenReceiver != null) unregisterReceiver(screenReceiver);
        if(resetReceiver != null)
            unregisterReceiver(resetReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        Logger.info(logPrefix + "onCreate, ");

        // Goes foreground with the ongoing notification built from the stored usage update before
        // starting the session.
        startForegroundNotification();
        // Does nothing if tracking already runs, so repeated start commands add no timers.
        startSession();
        // Each start command replaces timeTracker with a new controller over the current
        // usageStatsRepository.
        resetTimeSource();
        refreshForegroundCheck();
        AppDataCache.loadGoodApps(getApplicationContext());

        if(FeatureSettings.isDailyReport(getApplicationContext())) {
            AppTimerDailyReportJob.scheduleDailyReportJob2();
        }

        if(FeatureSettings.isWeeklyReport(getApplicationContext())) {
            AppTimerWeekReportJob.scheduleWeeklyJob2();
        }

        // START_STICKY has the system recreate the service after it is killed; the intent is never
        // read, so a null one on restart changes nothing here.
        return Service.START_STICKY;
    }

    /**
     * Asks AppUsageHelper for usage of the app AppChecker reports in front; the result returns
     * through UsageUpdateCallback, which keeps the flag for the overlays.
     */
    public void checkForegroundApp(boolean foregrounChanged) {
        usageLoader.deliverNotificationUsage(new UsageUpdateCallback(this, foregrounChanged), appChecker.getForegroundApp(getApplicationContext()), getApplicationContext());
    }

    public void startSession(){

        // trackingActive is set before the indicator reload so the indicator shows the active
        // state.
        if(!trackingActive) {
            trackingActive = true;
            syncTrackingState();

            startBubbleTimer();
            startAppChecker2();
            refreshForegroundCheck();
            indicatorController.showSessionTimeIfEnabled();

        }
    }

    private void startForegroundNotification() {
        startForeground(543, NotificationHelper.buildOngoingNotification(usageUpdate, getApplicationContext()));
    }

    public void createIndicator(){
        addBubbleLayout();
    }

    /**
     * Refreshes dailyStats.
     */
    public void refreshSessionStats(){
        dailyStats.refresh();
    }

    /**
     * Reloads weeklyStats' active blocks.
     */
    public void refreshDailyStats(){
        weeklyStats.reloadActiveBlocks();
    }
    /**
     * Refreshes sessionStats.
     */
    public void refreshWeeklyStats(){
        sessionStats.refresh();
    }

    public void refreshForegroundCheck(){
        checkForegroundApp(false);
    }

    public void addBubbleLayout() {
        bubbleLayout = bubbleFactory.createBubble(getApplicationContext(), getWindowManager());
    }

    public long getLiveSeconds() {
        return liveSeconds;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void syncTrackingState() {
        indicatorController.reload(trackingActive);
    }

    /**
     * Only reloads indicator settings; the timer and checker keep running.
     */
    public void pauseTracking(){
        indicatorController.loadSettings();
    }

    /**
     * Uses usageStatsRepository as it stands, so resetUsageRepository must run first when both are
     * needed; resetUsageRepository alone leaves timeTracker on the old repository.
     */
    public void resetTimeSource() {
        timeTracker = new NotificationController(getApplicationContext(), usageStatsRepository);
    }

    public void resetUsageRepository() {
        usageStatsRepository = new AdManager(getApplicationContext());
    }

}
