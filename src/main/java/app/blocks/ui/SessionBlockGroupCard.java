package app.blocks.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import java.util.List;

/**
 * The user's interval (session and break) blocks, one SessionBlockCard each.
 */
public class SessionBlockGroupCard extends BlockGroupCard {
    List<AppSessionBlock> blocks;

    public SessionBlockGroupCard(Context context, List<AppSessionBlock> blocks, BlockTypes.BlockCallback callback) {
        this(context, blocks, false, callback);
    }

    public SessionBlockGroupCard(Context context, List<AppSessionBlock> blocks, boolean disabled, BlockTypes.BlockCallback callback) {
        super(context, disabled, callback, R.drawable.interval_blocking_icon_png, R.string.interval_blocking);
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
        for (AppSessionBlock block : blocks) {
            SessionBlockCard card = new SessionBlockCard(context, callback, block);
            card.attachTo(row);
            if (disabled) {
                card.rootView.setAlpha(0.5f);
            }
            wins += block.getWins();
        }
        return wins;
    }
}
