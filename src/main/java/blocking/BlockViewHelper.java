/*
 * Shows a full-width window over other apps that blocks a package and offers choices: a shorter
 * extension, an unlock purchase, usage stats, or going to the home screen. A subclass supplies the
 * layout, the session block and the wins text. bindViews loads the ad, inflates the layout and
 * wires the buttons; it also assigns remainingViewsLayout, which the delayed show step uses, so it
 * has to run before show. show attaches the view through the WindowManager, waits for layout, then
 * after a pause may send the user home and fades in the remaining-views section. Grace timing
 * lives in public fields: graceStartTime with graceMinutes decides whether a grace prompt may
 * appear again, and homeStartTime with homeHours decides whether the grace path also goes home.
 */
package blocking;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.blocking.BlockViewBinder;
import app.blocking.NotificationHelper;
import app.blocking.PermissionHelper;
import app.binding.ChallengeRingsBinding;
import app.cards.TimeSavingCard;
import app.db.AppTimerDbHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;
import app.util.ViewUtils;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdLoader;

import app.ads.AdManager;

public abstract class BlockViewHelper {

    private WindowManager windowManager;
    public boolean prompted;
    String packageName;
    /**
     * Chooses which buttons bindViews wires (unlock, ten minutes and later versus ok) and whether
     * the delayed show step checks goHomeOnGrace2 before going home.
     */
    public boolean gracePeriodActive;
    /**
     * When true the delayed show step runs at once instead of after 3000 ms.
     */
    public boolean skipDelay;
    /**
     * Set to the current time by resetGracePeriod; together with graceMinutes it gives the grace
     * end tested in canShowGracePrompt2.
     */
    public long graceStartTime;
    public UsageStatsUpdateForNotification usageStats;
    Context context;
    LinearLayout adContainer;

    public NestedScrollView overlayView;
    public boolean overlayShown;

    /**
     * Grace window length in minutes; the ten-minute button lowers it to suggestionStepMinutes and
     * resetGracePeriod restores this default.
     */
    public int graceMinutes = AppConstants.
            minutesPerHour;
    public int homeHours = AppConstants.homeHours;
    TextView winsTextView;
    /**
     * Written by goHome each time the user is sent home; goHomeOnGrace2 measures homeHours from
     * it, so 0 means the first check already passes.
     */
    public long homeStartTime;

    /**
     * Decides through shouldShowAds whether an ad is loaded, and is handed to AdLoader when one
     * is.
     */
    AdManager adLoader;
    LinearLayout remainingViewsLayout;
    String logPrefix = "BlockViewHelper, ";
    /**
     * Intent extra set to true on the purchase screen intent.
     */
    public static String unlockFeatureExtraKey =
            "unlock_feature_pending_intent";

    public BlockViewHelper(
            Context context,
            String packageName) {
        this.context = context;
        this.packageName = packageName;
        prompted = false;
        adLoader = new AdManager(context);
    }

    /**
     * Only graceMinutes changes; graceStartTime stays put, so the shorter window is measured from
     * the last reset rather than from this click.
     */
    private void onTenMinutesClicked(View v) {
        removeOverlay();
        graceMinutes = AppConstants
                .suggestionStepMinutes;
    }

    private void onCheckStatsClicked(View v) {
        removeOverlay();
        openReadingsList();
    }

    private void onAdPurchaseClicked(View v) {
        removeOverlay();
        openPurchaseScreen();
    }

    private void onOkClicked(View v) {
        removeOverlay();
        goHome();
    }

    /**
     * The subclass hook runs before the overlay is removed and the purchase screen opens.
     */
    private void onUnlockClicked(View v) {

        onUnlockRequested();
        removeOverlay();
        openPurchaseScreen();
    }

    private void onLaterClicked(View v) {
        removeOverlay();
    }

    private void openReadingsList() {
        Intent alarmIntent = new Intent(
                context, ReadingsListActivity.class);
        // NEW_TASK lets the activity start from a non-activity Context, and CLEAR_TASK replaces
        // any task it already had.
        alarmIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        // FLAG_IMMUTABLE exists only from API 23, so older devices pass no flags; a cancelled
        // intent is only printed.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0,
                        alarmIntent, Build
                                .VERSION.SDK_INT >=
                                Build.VERSION_CODES
                                        .M ?
                                PendingIntent
                                        .FLAG_IMMUTABLE : 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default Handler uses the calling thread's looper; this is reached from overlayView.post,
     * so the runnable runs on the view's thread. Outside grace the user is always sent home; in
     * grace only once homeHours have passed since homeStartTime. For example with homeHours 2 and
     * a last trip home at 10:00, an overlay at 11:00 stays, while one at 12:05 goes home and moves
     * homeStartTime to 12:05.
     */
    private void showOverlayDelayed() {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (gracePeriodActive) {
                            if (goHomeOnGrace2())
                                goHome();
                        } else {
                            goHome();
                        }
                        remainingViewsLayout.setVisibility(
                                View.VISIBLE);
                        // Alpha is set to 0 first so the fade starts from fully transparent.
                        remainingViewsLayout.setAlpha(0);
                        ViewUtils.fadeIn(
                                remainingViewsLayout);
                    }
                }, skipDelay ? 0 :
                        3000);
    }

    private void openPurchaseScreen() {
        Intent alarmIntent = new Intent(
                context, PurchaseActivity.class);
        alarmIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        // The purchase screen receives this flag as true whichever button opened it.
        alarmIntent
                .putExtra(
                        unlockFeatureExtraKey,
                        true);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0,
                        alarmIntent, Build
                                .VERSION.SDK_INT >=
                                Build.VERSION_CODES
                                        .M ?
                                PendingIntent
                                        .FLAG_IMMUTABLE : 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without overlay permission only a notification is shown and overlayShown keeps its old
     * value. The view is added as GONE and the show step is posted, so it waits until the view is
     * attached and laid out.
     */
    private void addOverlay() {
        if (PermissionHelper
                .canDrawOverlays(context)) {
            WindowManager.LayoutParams params =
                    createLayoutParams();
            overlayView.setLayoutParams(params);
            overlayView.setVisibility(View.GONE);
            getWindowManager().addView(
                    overlayView,
                    overlayView.getLayoutParams());

            overlayView.post(() ->
                    showOverlayWhenLaidOut());
            overlayShown = true;

        } else {
            NotificationHelper
                    .showPermissionNotification(
                            context);
        }
    }

    private void goHome() {
        // Recorded before launching so the next goHomeOnGrace2 check counts homeHours from this
        // trip.
        homeStartTime =
                System.currentTimeMillis();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void removeOverlay() {
        // Cleared even when nothing is attached; removeView is called only while the view still
        // has a parent, so a second call or a call before show skips it.
        overlayShown = false;
        if (getWindowManager() != null &&
                overlayView != null &&
                overlayView.
                        getParent() != null) {
            getWindowManager().removeView(overlayView);
        }
    }

    public void loadAd() {
        // The container is only looked up and shown when the user gets ads. The local AdLoader
        // hides the AdManager field of the same name, so that field is passed as this.adLoader.
        if (adLoader.shouldShowAds()) {
            adContainer = overlayView.findViewById(R.
                    id.adParentLl);
            adContainer.setVisibility(View.VISIBLE);
            AdLoader adLoader = new AdLoader(context);
            adLoader.load(
                    adDetails -> bindAdClick(adLoader,
                            adDetails),
                    this.adLoader,
                    adContainer);
        }
    }

    public abstract void onUnlockRequested();

    public void dismissOverlay() {
        removeOverlay();
    }

    public void show() {
        addOverlay();
    }

    public WindowManager.LayoutParams createLayoutParams() {

        int LAYOUT_FLAG;
        // Android O and later reject TYPE_PHONE for app overlays, so TYPE_APPLICATION_OVERLAY is
        // chosen there.
        if (Build.VERSION.SDK_INT <
                Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager
                    .LayoutParams
                    .TYPE_PHONE;
        } else {
            LAYOUT_FLAG = WindowManager
                    .LayoutParams
                    .TYPE_APPLICATION_OVERLAY;
        }

        // Full width, height of its content, pinned to the top centre; FLAG_NOT_FOCUSABLE keeps
        // key input going to the window beneath.
        WindowManager.LayoutParams params =
                new WindowManager
                        .LayoutParams(
                        WindowManager
                                .LayoutParams
                                .MATCH_PARENT,
                        WindowManager
                                .LayoutParams
                                .WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager
                                .LayoutParams
                                .FLAG_NOT_FOCUSABLE,
                        PixelFormat
                                .TRANSPARENT
                );

        params.gravity = Gravity.CENTER_HORIZONTAL |
                Gravity.TOP;
        return params;
    }

    /**
     * Clicking the ad view closes the overlay and opens the purchase screen.
     */
    private void bindAdClick(AdLoader adLoader, com.google.android.gms.ads.nativead.NativeAd nativeAdContainer) {
        adLoader.getAdContainer()
                .getAdView().
                setOnClickListener(
                v -> onAdPurchaseClicked(v));
    }

    private void runWhenLaidOut(Runnable r) {
        ViewUtils.runWhenLaidOut(overlayView, r);
    }

    private void showOverlayWhenLaidOut() {
        runWhenLaidOut(() ->
                showOverlayDelayed());
    }

    /**
     * True once graceStartTime plus graceMinutes is at or before now. With a start of 10:00 and 60
     * minutes it stays false until 11:00; with a start of 0 it is true at once.
     */
    public boolean canShowGracePrompt2() {
        Logger.info(logPrefix +
                "canShowGracePrompt(), " +
                packageName + ", grace end: " +
                DateFormats.format(this.graceStartTime +
                        TimeUnit.MINUTES.
                                toMillis(graceMinutes)));
        if (this.graceStartTime +
                TimeUnit.MINUTES.
                        toMillis(graceMinutes) <= System.currentTimeMillis()) {
            Logger.info(logPrefix +
                    "canShowGracePrompt()" +
                    ", YES");
            return true;
        }
        Logger.info(logPrefix +
                "canShowGracePrompt()" +
                ", NO");
        return false;
    }

    public WindowManager getWindowManager() {
        // Fetched on first use and cached for later add and remove calls.
        if (windowManager == null) {
            windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public boolean goHomeOnGrace2() {
        Logger.info(logPrefix +
                "goHomeOnGrace(), " +
                packageName + ", grace home end: " +
                DateFormats.format(
                        this.homeStartTime +
                                TimeUnit.HOURS.
                                        toMillis(homeHours)));
        // Same test as canShowGracePrompt2 but in hours from homeStartTime; with homeHours 2 and a
        // start of 10:00 it turns true at 12:00.
        return
                this.homeStartTime +
                        TimeUnit.HOURS.
                                toMillis(homeHours)
                        <=
                        System.currentTimeMillis();
    }

    public void resetGracePeriod() {
        // Restores the default window length and starts it now.
        graceMinutes = AppConstants.minutesPerHour;
        graceStartTime = System.currentTimeMillis();
    }

    public abstract void inflateLayout();

    public abstract AppSessionBlock getSessionBlock();

    /**
     * Ads are requested before inflateLayout runs. In grace mode the grace window restarts
     * whenever the views are bound.
     */
    public void bindViews() {
        loadAd();
        inflateLayout();
        if (gracePeriodActive) {
            resetGracePeriod();
            overlayView.
                    findViewById(
                            R.id.unlockBtn)
                    .setOnClickListener(
                            BlockViewHelper.this::onUnlockClicked);

            overlayView.findViewById(
                    R.id.tenMinBtn).setOnClickListener(
                    BlockViewHelper.this::onTenMinutesClicked);

            overlayView.findViewById(
                    R.id.laterBtn).setOnClickListener(
                    BlockViewHelper.this::onLaterClicked);

        } else {
            overlayView.
                    findViewById(
                            R.id.okBtn)
                    .setOnClickListener(
                            BlockViewHelper.this::onOkClicked);
        }

        BlockViewBinder blockViewBinder =
                new BlockViewBinder(context);
        blockViewBinder.bind(overlayView,
                usageStats,
                getSessionBlock());

        winsTextView = overlayView
                .findViewById(R.id.winsTv);
        winsTextView.setText(getWinsText());

        remainingViewsLayout = overlayView
                .findViewById(R.id
                        .remainingViewsLl);
        // Kept hidden until the delayed show step fades it in.
        remainingViewsLayout.setVisibility(View.GONE);

        overlayView.findViewById(
                R.id.checkStatsBtn).setOnClickListener(
                BlockViewHelper.this::onCheckStatsClicked);
    }

    public abstract String getWinsText();

    /**
     * Logs are refreshed before they are read for the app's package, and the challenge card is
     * bound only when at least one log exists.
     */
    public void onTimeSavingUpdated(
            TimeSaving timeSaving) {
        TimeSavingLog.updateTimeSavingLogs(context);

        SQLiteDatabase db =
                AppTimerDbHelper.getInstance(context)
                        .getReadableDatabase();

        List<TimeSavingLog> timeSavingLogList =
                TimeSavingLog
                        .getTimeSavingLogsForApp(
                                timeSaving.
                                        getTimeSavingAppPackage(), db);
        if (timeSavingLogList.size() > 0) {
            ChallengeRingsBinding includeView =
                    ChallengeRingsBinding.bind(overlayView.findViewById(
                            R.id.appChallengeInclude));
            TimeSavingCard.bindToBeatCard(context,
                    includeView,
                    timeSavingLogList,
                    timeSaving);
        }
    }
}
