package app.blocks.ui;

import android.content.Context;
import android.view.View;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import app.blocking.SessionBlockCardBinder;

/**
 * Card for one interval block: the app's icon, the session and break lengths and the pause switch.
 * An interval block always has one app, so the card has no phone tag. A tap opens the block for
 * editing.
 */
public class SessionBlockCard extends BlockCard {
    protected AppSessionBlock sessionBlock;

    public SessionBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, AppSessionBlock sessionBlock) {
        super(context, selectionListener);
        this.sessionBlock = sessionBlock;
    }

    void bindActiveBlock() {
        rootView.findViewById(R.id.phoneAppTagTv).setVisibility(View.GONE);
        new SessionBlockCardBinder(context, sessionBlock).bindIntervalView(rootView);
        appIcon.setImageDrawable(sessionBlock.getAppIcon());
        bindPauseSwitch(rootView, selectionListener, sessionBlock.getId(), "block_feature_interval",
                sessionBlock.isPaused(), sessionBlock.isCanPause());
        rootView.setOnClickListener(v -> selectionListener.onEditSessionBlock(sessionBlock,
                selectionListener.isBlockAllowed(sessionBlock.getId(), "block_feature_interval")));
    }

    @Override
    public void redraw() {
        bindActiveBlock();
    }
}
