/*
 * Gathers the daily time-limit blocks on one BlockGroupCard with the time-limit icon and title;
 * the base card asks this subclass for each block's paused state and wins and for one
 * LimitBlockCard per block.
 */
package app.blocks.ui;

import android.content.Context;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;

import java.util.List;

/**
 * The user's daily time-limit blocks, one LimitBlockCard each.
 */
public class LimitBlockGroupCard extends BlockGroupCard<AppLimitBlock> {

    public LimitBlockGroupCard(Context context, List<AppLimitBlock> blocks, BlockTypes.BlockCallback callback) {
        // Without a disabled flag the card is enabled, so its blocks are not dimmed.
        this(context, blocks, false, callback);
    }

    public LimitBlockGroupCard(Context context, List<AppLimitBlock> blocks, boolean disabled, BlockTypes.BlockCallback callback) {
        super(context, blocks, disabled, callback, R.drawable.time_limit_blocking_icon_png, R.string.daily_time_limit);
    }

    @Override
    boolean isPaused(AppLimitBlock block) {
        return block.isPaused();
    }

    @Override
    int getWins(AppLimitBlock block) {
        return block.getWins();
    }

    @Override
    BlockCard newCard(AppLimitBlock block) {
        // The BlockCallback serves as the card's selection listener.
        return new LimitBlockCard(context, callback, block);
    }
}
