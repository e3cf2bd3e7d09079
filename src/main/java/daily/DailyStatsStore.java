package daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsEvents;
import app.blocking.AllowedBlockStore;
import app.blocking.AppLimitBlockViewBinder;
import app.blocking.NotificationController;
import app.db.AppTimerDbHelper;
import blocking.BlockViewHelper;

/**
 * Shows the time-limit block overlay ("block_feature_timelimit") when today's time in the
 * foreground app has reached the daily limit of its block, or today's total has reached a
 * whole-phone limit. Paused blocks are not loaded. Without the blocking feature only the allowed
 * block is enforced, and any other due block gets the grace prompt, as in AppSessionBlockHelper.
 */
public class DailyStatsStore extends BlockViewHelper {

    Context context2;
    List<AppLimitBlock> activeBlocks;
    AppLimitBlock currentBlock;

    public DailyStatsStore(Context context, String dayKey) {
        super(context, "block_feature_timelimit");
        this.context2 = context;
        refresh();
    }

    /**
     * Reloads the blocks that are not paused.
     */
    public void refresh() {
        activeBlocks = AppLimitBlock.getAllActiveBlocks(context2, AppTimerDbHelper.getInstance(context2).getReadableDatabase(), true);
    }

    /**
     * A whole-phone block covers every tracked app but this one, whose screens the overlay opens.
     */
    private boolean coversApp(AppLimitBlock block, String packageName) {
        return block.isWholePhone() ? !packageName.equals(context2.getPackageName()) : packageName.equals(block.getAppPackage());
    }

    /**
     * The limit is in minutes: a 30-minute limit is reached at 1800 seconds.
     */
    private boolean isOverLimit(AppLimitBlock block, UsageStatsUpdateForNotification usage) {
        long seconds = block.isWholePhone() ? usage.getDayTotalSeconds() : usage.getCurrentAppSeconds();
        return seconds >= TimeUnit.MINUTES.toSeconds(block.getDurationLimit());
    }

    /**
     * Entry point for each usage update. Ignored apps, such as the launcher, come without app data
     * and are never blocked.
     */
    public void onUsageUpdate(boolean skipDelay, UsageStatsUpdateForNotification usage, NotificationController controller) {
        this.skipDelay = skipDelay;

        // Nothing is re-evaluated while an overlay is already on screen.
        if (overlayShown) return;

        if (usage == null || usage.getInstalledAppData() == null || activeBlocks.size() == 0) return;

        String packageName = usage.getInstalledAppData().getAppPackage();
        this.usageStats = usage;
        gracePeriodActive = false;
        AppLimitBlock pinnedBlock = null;

        if (!controller.isBlockingOn()) {
            // Without blocking, only the allowed block shows when it covers this app. Otherwise
            // the grace prompt shows if allowed, or any overlay is removed.
            AllowedBlockStore allowed = controller.getSessionStats();
            if (allowed.getRecord().getFeature().equals("block_feature_timelimit") && allowed.getLimitBlock() != null
                    && coversApp(allowed.getLimitBlock(), packageName)) {
                pinnedBlock = allowed.getLimitBlock();
            } else if (canShowGracePrompt2()) {
                gracePeriodActive = true;
            } else {
                removeOverlay();
                return;
            }
        }

        for (AppLimitBlock block : activeBlocks) {
            if (pinnedBlock != null && block.getId() != pinnedBlock.getId()) continue;
            if (coversApp(block, packageName) && isOverLimit(block, usage)) {
                currentBlock = block;
                showBlockView();
                return;
            }
        }
    }

    public void showBlockView() {
        if (gracePeriodActive) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.graceTimeLimitShowed, context2);
            overlayView = (NestedScrollView) LayoutInflater.from(context2).inflate(R.layout.block_view_app_session_grace_c, null);
        } else {
            overlayView = (NestedScrollView) LayoutInflater.from(context2).inflate(R.layout.block_view_app_session_new, null);
            // A limit has no break to count down.
            overlayView.findViewById(R.id.cooldownTv).setVisibility(View.GONE);
        }

        bindViews();
        new AppLimitBlockViewBinder(context2, currentBlock).bindFirstLine(overlayView);

        show();
    }

    @Override
    public void inflateLayout() {
        // Every showing counts as a win, as for session blocks.
        currentBlock.setWins(currentBlock.getWins() + 1);
        AppLimitBlock.saveBlockWins(currentBlock.getWins(), currentBlock.getId(), AppTimerDbHelper.getInstance(context2).getWritableDatabase());
    }

    @Override
    public void onUnlockRequested() {
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newGraceTimeLimitUnlockClick, context2);
    }

    /**
     * A limit block has no session block, so the overlay lists no session limit.
     */
    @Override
    public AppSessionBlock getSessionBlock() {
        return null;
    }

    @Override
    public String getWinsText() {
        return "" + currentBlock.getWins();
    }
}
