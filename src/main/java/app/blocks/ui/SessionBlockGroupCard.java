/*
 * Gathers the interval (session and break) blocks on one BlockGroupCard with the interval icon and
 * title; the base card asks this subclass for each block's paused state and wins and for one
 * SessionBlockCard per block.
 */
package app.blocks.ui;

import android.content.Context;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import java.util.List;

/**
 * The user's interval (session and break) blocks, one SessionBlockCard each.
 */
public class SessionBlockGroupCard extends BlockGroupCard<AppSessionBlock> {

    public SessionBlockGroupCard(Context context, List<AppSessionBlock> blocks, BlockTypes.BlockCallback callback) {
        // Without a disabled flag the card is enabled, so its blocks are not dimmed.
        this(context, blocks, false, callback);
    }

    public SessionBlockGroupCard(Context context, List<AppSessionBlock> blocks, boolean disabled, BlockTypes.BlockCallback callback) {
        super(context, blocks, disabled, callback, R.drawable.interval_blocking_icon_png, R.string.interval_blocking);
    }

    @Override
    boolean isPaused(AppSessionBlock block) {
        return block.isPaused();
    }

    @Override
    int getWins(AppSessionBlock block) {
        return block.getWins();
    }

    @Override
    BlockCard newCard(AppSessionBlock block) {
        // The BlockCallback serves as the card's selection listener, so edits and pause toggles
        // reach the listing screen.
        return new SessionBlockCard(context, callback, block);
    }
}
