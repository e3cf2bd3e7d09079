package blocking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.List;

import analytics.AnalyticsEvents;
import app.blocking.AllowedBlockStore;
import app.blocking.NotificationController;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

/**
 * Shows the schedule block overlay ("block_feature_schedule") while the foreground app is inside a
 * schedule: on one of its days and in one of its time ranges (BlockingSchedule), for the apps it
 * lists or, for a phone block, for every tracked app. Paused schedules are not loaded. Without
 * the blocking feature only the allowed schedule is enforced, and any other due schedule gets the
 * grace prompt, as in AppSessionBlockHelper.
 */
public class SessionStatsStore extends BlockViewHelper {

    List<AppBlockingProfile> activeSchedules;
    AppBlockingProfile currentSchedule;
    String lastPackage;

    public SessionStatsStore(Context context, String dayKey) {
        super(context, "block_feature_schedule");
        refresh();
    }

    /**
     * Reloads the schedules that are not paused.
     */
    public void refresh() {
        activeSchedules = AppBlockingProfile.getSchedules(context, true);
    }

    /**
     * A phone block covers every tracked app but this one, whose screens the overlay opens.
     */
    private boolean coversApp(AppBlockingProfile schedule, String packageName) {
        if (schedule.getPhoneBlock()) {
            return !packageName.equals(context.getPackageName());
        }
        for (InstalledApp app : schedule.getApps()) {
            if (packageName.equals(app.getAppPackage())) return true;
        }
        return false;
    }

    /**
     * The first range runs from the evening start to the morning end, the second from the B
     * fields; an all-day schedule blocks its whole days.
     */
    private boolean isBlockingNow(AppBlockingProfile schedule) {
        return BlockingSchedule.isBlockedToday(schedule) && BlockingSchedule.isBlockedNow(schedule.getAllDay(),
                schedule.getEveningStartHour(), schedule.getEveningStartMinute(),
                schedule.getMorningEndHour(), schedule.getMorningEndMinute(),
                schedule.getEveningStartHourB(), schedule.getEveningStartMinuteB(),
                schedule.getMorningEndHourB(), schedule.getMorningEndMinuteB());
    }

    /**
     * Entry point for each usage update. Ignored apps, such as the launcher, are never blocked.
     */
    public void onUsageUpdate(InstalledAppData currentApp, NotificationController controller, UsageStatsUpdateForNotification usage) {
        // Nothing is re-evaluated while an overlay is already on screen.
        if (overlayShown) return;

        if (currentApp == null || currentApp.getAppPackage() == null || usage == null
                || InstalledAppsHelper.isIgnoredApp2(currentApp.getAppPackage())) return;

        String packageName = currentApp.getAppPackage();
        // Re-read on each app change, since a schedule paused from its block card refreshes only
        // the other stores.
        if (!packageName.equals(lastPackage)) {
            lastPackage = packageName;
            refresh();
        }
        if (activeSchedules.size() == 0) return;

        this.usageStats = usage;
        gracePeriodActive = false;
        AppBlockingProfile pinnedSchedule = null;

        if (!controller.isBlockingOn()) {
            // Without blocking, only the allowed schedule shows when it covers this app. Otherwise
            // the grace prompt shows if allowed, or any overlay is removed.
            AllowedBlockStore allowed = controller.getSessionStats();
            if (allowed.getRecord().getFeature().equals("block_feature_schedule") && allowed.getScheduleBlock() != null
                    && coversApp(allowed.getScheduleBlock(), packageName)) {
                pinnedSchedule = allowed.getScheduleBlock();
            } else if (canShowGracePrompt2()) {
                gracePeriodActive = true;
            } else {
                removeOverlay();
                return;
            }
        }

        for (AppBlockingProfile schedule : activeSchedules) {
            if (pinnedSchedule != null && schedule.getProfileId() != pinnedSchedule.getProfileId()) continue;
            if (coversApp(schedule, packageName) && isBlockingNow(schedule)) {
                currentSchedule = schedule;
                showBlockView();
                return;
            }
        }
    }

    public void showBlockView() {
        if (gracePeriodActive) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.graceSchedShowed, context);
            overlayView = (NestedScrollView) LayoutInflater.from(context).inflate(R.layout.block_view_app_session_grace_c, null);
        } else {
            overlayView = (NestedScrollView) LayoutInflater.from(context).inflate(R.layout.block_view_app_session_new, null);
            // A schedule has no break to count down.
            overlayView.findViewById(R.id.cooldownTv).setVisibility(View.GONE);
        }

        bindViews();
        ((TextView) overlayView.findViewById(R.id.firstLineTv)).setText(currentSchedule.getProfileName());

        show();
    }

    @Override
    public void inflateLayout() {
        // Every showing counts as a win, as for session blocks.
        currentSchedule.setWins(currentSchedule.getWins() + 1);
        AppBlockingProfile.updateWins(currentSchedule.getWins(), currentSchedule.getProfileId(), AppTimerDbHelper.getInstance(context).getWritableDatabase());
    }

    @Override
    public void onUnlockRequested() {
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newGraceSchedUnlockClick, context);
    }

    /**
     * A schedule has no session block, so the overlay lists no session limit.
     */
    @Override
    public AppSessionBlock getSessionBlock() {
        return null;
    }

    @Override
    public String getWinsText() {
        return "" + currentSchedule.getWins();
    }
}
