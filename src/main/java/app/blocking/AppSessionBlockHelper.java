/*
 * Decides on each usage update whether to cover an app with a session-length block, and keeps that
 * block's cooldown and win count in the database. dataUpdated2 filters the update and works out
 * whether blocking is on, pinned to one block id by the controller's record, or in a grace prompt.
 * It then calls showBlockIfShould2, which picks the matching block and shows it when its cooldown
 * is running or the latest session reaches the limit. Showing starts a cooldown through
 * applyCooldown2, which writes the timestamp and reloads activeBlocks and activeBlockPackages.
 * Those lists, currentBlock and currentBlockIndex are the state the other methods read.
 */
package app.blocking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import androidx.core.widget.NestedScrollView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsEvents;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.Logger;
import blocking.BlockViewHelper;

public class AppSessionBlockHelper extends BlockViewHelper {

    /**
     * Set by the last scan in showBlockIfShould2. showBlockView, the cooldown checks,
     * inflateLayout and the getters all dereference it, so a scan must have set it first.
     */
    AppSessionBlock currentBlock;

    List<AppSessionBlock> activeBlocks;
    /**
     * Position of currentBlock in activeBlocks at scan time. inflateLayout uses it to update the
     * list's copy.
     */
    int currentBlockIndex;
    /**
     * Package of each active block, used by isActivePackage as a quick filter. A package with
     * several blocks appears several times.
     */
    List<String> activeBlockPackages;

    /**
     * Both handles are opened lazily by getReadableDb and getWritableDb and then cached.
     */
    SQLiteDatabase readableDb;
    SQLiteDatabase writableDb;
    Context context2;
    String packageName2;
    String logTag = "AppSessionBlockHelper, ";
    AppSession lastSession;

    /**
     * Set on each update by dataUpdated2 when the controller's record names this feature for the
     * current package. The scan then considers only the block whose id is pinnedBlockId.
     */
    boolean blockIdPinned = false;
    int pinnedBlockId = 0;

    public AppSessionBlockHelper(Context context, String packageName) {
        // The feature key passed up here is the same string that isFeatureStateFor compares
        // against the controller's record.
        super(context, "block_feature_interval");
        this.context2 = context;
        this.packageName2 = packageName;

        // getReadableDb works at this point because context2 is assigned on the line above.
        this.activeBlocks = AppSessionBlock.getAllActiveBlocks(context, getReadableDb(), true);
        loadActiveBlocks();
    }


    private void loadActiveBlocks() {
        // Rebuilt from scratch each time so packages of blocks that are no longer active drop out.
        activeBlockPackages = new ArrayList<>();

        if (hasAnyActiveBlocks2()) {
            for (AppSessionBlock block : activeBlocks) {
                activeBlockPackages.add(block.getAppPackage());
            }
        }
    }

    /**
     * Starts a new cooldown only if none was recorded (timestamp 0) or the last one has run out. A
     * running cooldown is left alone, so repeated shows do not extend it. For example, with a
     * stored 10:00 and a 30-minute break, a call at 10:20 returns early and a call at 10:31 stores
     * the new time.
     */
    private void applyCooldown2() {
        long lastShowThisBlockTimestamp = currentBlock.getCooldownTimestamp();

        Logger.info(logTag + "applyCooldown(), lastShowThisBlockTimestamp: " + DateFormats.timeFormat.format(lastShowThisBlockTimestamp));

        if (lastShowThisBlockTimestamp == 0) {
            //not shown yet
        } else {
            if (lastShowThisBlockTimestamp + TimeUnit.MINUTES.toMillis(currentBlock.getBreakDurationMinutes()) < System.currentTimeMillis()) {
                //cooldown has expired
            } else {
                return;
            }
        }

        Logger.info(logTag + "applyCooldown(), update cooldown: " + DateFormats.timeFormat.format(System.currentTimeMillis()));

        // The timestamp is stored by package, then copied onto currentBlock, and the lists are
        // reloaded so later checks see it.
        AppSessionBlock.updateShownTimestampCooldown(getWritableDb(),
                currentBlock.getAppPackage(), System.currentTimeMillis());

        currentBlock.setCooldownTimestamp(System.currentTimeMillis());
        reloadActiveBlocks();
    }

    /**
     * Opens the database once per helper and reuses the handle on later calls.
     */
    private SQLiteDatabase getReadableDb() {

        if (readableDb == null) {
            readableDb = AppTimerDbHelper.getInstance(context2).getReadableDatabase();
        }

        return readableDb;
    }

    private SQLiteDatabase getWritableDb() {

        if (writableDb == null) {
            writableDb = AppTimerDbHelper.getInstance(context2).getWritableDatabase();
        }

        return writableDb;
    }

    private boolean hasAnyActiveBlocks2() {
        if (activeBlocks.size() > 0) {
            Logger.info(logTag + "hasAnyActiveBlocks(): true");
            return true;
        } else {
            Logger.info(logTag + "hasAnyActiveBlocks(): false");
            return false;
        }
    }

    /**
     * Returns true only when every link of the controller's stats chain is present, the record's
     * feature is this helper's key, and the session block belongs to packageName. A null
     * controller gives false.
     */
    private boolean isFeatureStateFor(NotificationController controller, String packageName) {
        return controller != null &&
                controller.getSessionStats() != null &&
                controller.getSessionStats().getRecord() != null &&
                controller.getSessionStats().getRecord().getFeature().equals("block_feature_interval") &&
                controller.getSessionStats().getSessionBlock().getAppPackage().equals(packageName);
    }

    /**
     * Scans active blocks in list order for packageName and shows the first one that qualifies,
     * either because it is still in cooldown or because the latest session's whole minutes reach
     * the limit. The duration is truncated to minutes, so with a limit of 15 a session of 14 min
     * 59 s does not qualify and one of 15 min 0 s does.
     */
    private void showBlockIfShould2(String packageName, UsageStatsUpdateForNotification sessionStats) {
        Logger.info(logTag + "showBlockIfShould()");

        lastSession = sessionStats.getLatestSessionForApp();

        if (hasAnyActiveBlocks2() && lastSession != null) {
            for (int i = 0; i < activeBlocks.size(); i++) {
                AppSessionBlock block = activeBlocks.get(i);

                if (block != null && block.getAppPackage() != null && block.getAppPackage().equals(packageName)) {

                    // only the pinned block may be shown while its feature state is still active
                    if (blockIdPinned) {
                        // This skips rather than returning, so the scan goes on past
                        // same-package blocks with another id.
                        if (block.getId() != pinnedBlockId) {
                            continue;
                        }
                    }

                    currentBlock = block;
                    currentBlockIndex = i;

                    Logger.info(logTag + "showBlockIfShould(), currentAppBlock limit: " + currentBlock.getSessionDurationLimit());
                    Logger.info(logTag + "showBlockIfShould(), currentApp: " + packageName);
                    Logger.info(logTag + "showBlockIfShould(), lastSession start: " + DateFormats.timeFormat.format(lastSession.getSessionStart()));
                    Logger.info(logTag + "showBlockIfShould(), lastSession duration minutes: " + TimeUnit.MILLISECONDS.toMinutes(lastSession.getDuration()));

                    if (isWithinCooldown2() || currentBlock.getSessionDurationLimit() <= TimeUnit.MILLISECONDS.toMinutes(lastSession.getDuration())) {
                        // No cooldown starts during a grace prompt. Outside grace the cooldown
                        // starts before the view is shown.
                        if (!gracePeriodActive) applyCooldown2();
                        if (!overlayShown) {
                            // Returning ends the scan, so at most one block is shown per update.
                            showBlockView();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for each usage update. skipDelay is stored before any early return. The method
     * stops while an overlay is already up, when the update carries no continuous sessions, or
     * when the package has no active block.
     */
    public void dataUpdated2(boolean skipDelay, String packageName, UsageStatsUpdateForNotification reminder, NotificationController controller) {
        this.skipDelay = skipDelay;

        if (overlayShown) return;

        if (packageName == null ||
                packageName.equals("") ||
                reminder == null ||
                reminder.getAppSessionContinuousList() == null ||
                reminder.getAppSessionContinuousList().size() == 0) {
            return;
        }

        if (!hasAnyActiveBlocks2()) return;

        if (!isActivePackage(packageName)) return;

        boolean showBlock = true;

        this.usageStats = reminder;

        // Pinning and grace are reset on every call so state from an earlier package or update
        // does not carry over.
        blockIdPinned = false;
        pinnedBlockId = 0;
        gracePeriodActive = false;

        // When controller.isBlockingOn() is true, every active block of the package is eligible.
        // Otherwise only a pinned block is eligible, or a grace prompt if canShowGracePrompt2
        // allows one, and if neither applies the overlay is removed.
        if (controller.isBlockingOn()) {
            Logger.info(logTag + "dataUpdated(), HAS Feature");
        } else {
            Logger.info(logTag + "dataUpdated(), NOT HAS Feature");

            if (isFeatureStateFor(controller, packageName)) {
                blockIdPinned = true;
                pinnedBlockId = controller.getSessionStats().getRecord().getBlockId();
            } else {
                showBlock = false;

                if (canShowGracePrompt2()) {
                    gracePeriodActive = true;
                    showBlock = true;
                } else {
                    removeOverlay();
                }
            }
        }

        if (showBlock) showBlockIfShould2(packageName, reminder);
    }

    /**
     * Needs currentBlock set by a scan. Grace mode only changes the inflated layout and adds an
     * analytics event, and the same binder is then used with the grace flag before show().
     */
    public void showBlockView() {
        if (gracePeriodActive) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.graceSessionShowed, context2);
            overlayView = (NestedScrollView) LayoutInflater.from(context2).inflate(R.layout.block_view_app_session_grace_c, null);
        } else {
            overlayView = (NestedScrollView) LayoutInflater.from(context2).inflate(R.layout.block_view_app_session_new, null);
        }

        TimeSaving st = TimeSaving.getTimeSavingForApp(AppTimerDbHelper
                .getInstance(context2).getReadableDatabase(), currentBlock.getAppPackage());

        // If the app has no time-saving record, this update is simply skipped.
        if (st != null) {
            this.onTimeSavingUpdated(st);
        }

        bindViews();

        SessionBlockCardBinder binder = new SessionBlockCardBinder(context2, currentBlock);
        binder.bindBlockView(overlayView, gracePeriodActive);

        show();
    }

    /**
     * Returns true only while a stored timestamp is positive and now is earlier than the timestamp
     * plus the break. With a 30-minute break set at 10:00, 10:29 is within the cooldown and 10:30
     * is not.
     */
    public boolean isWithinCooldown2() {
        long lastShowThisBlockTimestamp = currentBlock.getCooldownTimestamp();

        Logger.info(logTag + "isWithinCooldown(), lastShowThisBlockTimestamp str: " + DateFormats.timeFormat.format(lastShowThisBlockTimestamp));

        if (lastShowThisBlockTimestamp > 0) {
            if (System.currentTimeMillis() < (lastShowThisBlockTimestamp + TimeUnit.MINUTES.toMillis
                    (currentBlock.getBreakDurationMinutes()))) {
                Logger.info(logTag + "isWithinCooldown(), WITHIN COOLDOWN");
                return true;
            }
        }

        return false;
    }

    /**
     * Re-queries the active blocks and rebuilds activeBlockPackages. currentBlock keeps pointing
     * at the object from before the reload.
     */
    public void reloadActiveBlocks() {
        this.activeBlocks = AppSessionBlock.getAllActiveBlocks(context2, AppTimerDbHelper
                .getInstance(context2).getReadableDatabase(), true);
        loadActiveBlocks();
    }

    @Override
    public void inflateLayout() {
        // Counts a win each time the layout is inflated. The list entry at currentBlockIndex is
        // updated too so both copies agree, then the count is saved by block id.
        currentBlock.setWins(currentBlock.getWins() + 1);
        activeBlocks.get(currentBlockIndex).setWins(currentBlock.getWins());

        AppSessionBlock.saveBlockWins(
                currentBlock.getWins(), currentBlock.getId(), AppTimerDbHelper.getInstance(context2).getWritableDatabase());
    }

    private boolean isActivePackage(String packageName) {
        return activeBlockPackages.contains(packageName);
    }

    @Override
    public void onUnlockRequested() {
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newGraceSessionUnlockClick, context2);
    }

    @Override
    public AppSessionBlock getSessionBlock() {
        return currentBlock;
    }

    @Override
    public String getWinsText() {
        // Concatenating with an empty string turns the int count into its decimal text, so 3
        // becomes "3".
        return "" + currentBlock.getWins();
    }

}
