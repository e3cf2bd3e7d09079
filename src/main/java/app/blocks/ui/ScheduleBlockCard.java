package app.blocks.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;

import app.blocking.ScheduleCardBinder;

/**
 * Card for one schedule: its name or sleep-schedule title with the time ranges, the blocked apps
 * (or the phone tag) and the pause switch. A tap opens the schedule editor.
 */
public class ScheduleBlockCard {
    Context context;
    AppBlockingProfile schedule;
    BlockTypes.BlockCallback callback;

    public ScheduleBlockCard(Context context, AppBlockingProfile schedule, BlockTypes.BlockCallback callback) {
        this.context = context;
        this.schedule = schedule;
        this.callback = callback;
    }

    /**
     * Whether the user may use this schedule, paused or not: every schedule with premium, else only
     * the allowed one.
     */
    public boolean isActive() {
        return callback.isBlockAllowed(schedule.getProfileId(), "block_feature_schedule");
    }

    /**
     * An inactive schedule is dimmed.
     */
    public void attachTo(LinearLayout parent) {
        View rootView = BlockCard.buildBlockView(context);
        rootView.findViewById(R.id.currentBlockAppIconB).setVisibility(View.GONE);
        rootView.findViewById(R.id.secondLineTv).setVisibility(View.GONE);
        new ScheduleCardBinder(context, schedule).bindScheduleCard(rootView);
        BlockCard.bindPauseSwitch(rootView, callback, schedule.getProfileId(), "block_feature_schedule",
                schedule.getPaused(), schedule.getCanPause());
        boolean active = isActive();
        if (!active) {
            rootView.setAlpha(0.5f);
        }
        rootView.setOnClickListener(v -> callback.onEditSchedule(schedule, active));
        parent.addView(rootView);
    }
}
