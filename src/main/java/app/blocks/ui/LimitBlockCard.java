package app.blocks.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;

import app.blocking.AppLimitBlockViewBinder;

/**
 * Card for one daily time-limit block: the app's icon (none for a whole-phone limit, which gets
 * the phone tag), the limit and the pause switch. A tap opens the block for editing.
 */
public class LimitBlockCard {
    protected Context context;
    protected AppLimitBlock limitBlock;
    /**
     * TYPE_GLOBAL for a whole-phone limit, APP otherwise.
     */
    protected String cardType;
    protected View rootView;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView appIcon;
    BlockTypes.BlockSelectionListener selectionListener;

    public LimitBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, AppLimitBlock limitBlock) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.limitBlock = limitBlock;
        this.cardType = limitBlock.isWholePhone() ? BlockTypes.TYPE_GLOBAL : BlockTypes.APP;
    }

    void bindSuggestedBlock() {
        AppLimitBlockViewBinder binder = new AppLimitBlockViewBinder(context, limitBlock);
        binder.bindBlockView(rootView);
        binder.bindTwoLines(rootView);
        BlockGroupCard.bindPauseSwitch(rootView, selectionListener, limitBlock.getId(), "block_feature_timelimit",
                limitBlock.isPaused(), limitBlock.isCanPause());
        rootView.setOnClickListener(v -> selectionListener.onEditLimitBlock(limitBlock,
                selectionListener.isBlockAllowed(limitBlock.getId(), "block_feature_timelimit")));
    }

    public void refresh() {
        redraw();
    }

    public void redraw() {
        bindSuggestedBlock();
    }

    /**
     * Builds the card's views, binds them and adds them to parent.
     */
    public void attachTo(LinearLayout parent) {
        rootView = BlockGroupCard.buildBlockView(context);
        rootView.findViewById(R.id.blockIconIv).setVisibility(View.GONE);
        rootView.findViewById(R.id.currentBlockedAppsRecyclerView).setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.firstLineTv);
        subtitleText = rootView.findViewById(R.id.secondLineTv);
        appIcon = rootView.findViewById(R.id.currentBlockAppIconB);
        redraw();
        parent.addView(rootView);
    }
}
