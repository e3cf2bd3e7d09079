package app.blocks.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import app.blocking.SessionBlockCardBinder;

/**
 * Card for one interval block: the app's icon, the session and break lengths and the pause switch.
 * A tap opens the block for editing.
 */
public class SessionBlockCard {
    protected Context context;
    protected AppSessionBlock sessionBlock;
    protected View rootView;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView appIcon;
    BlockTypes.BlockSelectionListener selectionListener;

    public SessionBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, AppSessionBlock sessionBlock) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.sessionBlock = sessionBlock;
    }

    void bindActiveBlock() {
        new SessionBlockCardBinder(context, sessionBlock).bindIntervalView(rootView);
        appIcon.setImageDrawable(sessionBlock.getAppIcon());
        BlockGroupCard.bindPauseSwitch(rootView, selectionListener, sessionBlock.getId(), "block_feature_interval",
                sessionBlock.isPaused(), sessionBlock.isCanPause());
        rootView.setOnClickListener(v -> selectionListener.onEditSessionBlock(sessionBlock,
                selectionListener.isBlockAllowed(sessionBlock.getId(), "block_feature_interval")));
    }

    public void refresh() {
        redraw();
    }

    public void redraw() {
        bindActiveBlock();
    }

    /**
     * Builds the card's views, binds them and adds them to parent.
     */
    public void attachTo(LinearLayout parent) {
        rootView = BlockGroupCard.buildBlockView(context);
        rootView.findViewById(R.id.blockIconIv).setVisibility(View.GONE);
        rootView.findViewById(R.id.phoneAppTagTv).setVisibility(View.GONE);
        rootView.findViewById(R.id.currentBlockedAppsRecyclerView).setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.firstLineTv);
        subtitleText = rootView.findViewById(R.id.secondLineTv);
        appIcon = rootView.findViewById(R.id.currentBlockAppIconB);
        redraw();
        parent.addView(rootView);
    }
}
