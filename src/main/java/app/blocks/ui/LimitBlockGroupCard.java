package app.blocks.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;

import java.util.List;

/**
 * The user's daily time-limit blocks, one LimitBlockCard each.
 */
public class LimitBlockGroupCard extends BlockGroupCard {
    List<AppLimitBlock> blocks;

    public LimitBlockGroupCard(Context context, List<AppLimitBlock> blocks, BlockTypes.BlockCallback callback) {
        this(context, blocks, false, callback);
    }

    public LimitBlockGroupCard(Context context, List<AppLimitBlock> blocks, boolean disabled, BlockTypes.BlockCallback callback) {
        super(context, disabled, callback, R.drawable.time_limit_blocking_icon_png, R.string.daily_time_limit);
        this.blocks = blocks;
    }

    @Override
    public int getCount() {
        return (int) blocks.stream().filter(block -> !block.isPaused()).count();
    }

    @Override
    int size() {
        return blocks.size();
    }

    @Override
    int attachBlockCards(LinearLayout row) {
        int wins = 0;
        for (AppLimitBlock block : blocks) {
            LimitBlockCard card = new LimitBlockCard(context, callback, block);
            card.attachTo(row);
            if (disabled) {
                card.rootView.setAlpha(0.5f);
            }
            wins += block.getWins();
        }
        return wins;
    }
}
