package app.blocks.ui;

import android.content.Context;

import com.app.floatingapptimer.com.model.AppLimitBlock;

import app.blocking.AppLimitBlockViewBinder;

/**
 * Card for one daily time-limit block: the app's icon (none for a whole-phone limit, which gets
 * the phone tag), the limit and the pause switch. A tap opens the block for editing.
 */
public class LimitBlockCard extends BlockCard {
    protected AppLimitBlock limitBlock;
    /**
     * TYPE_GLOBAL for a whole-phone limit, APP otherwise.
     */
    protected String cardType;

    public LimitBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, AppLimitBlock limitBlock) {
        super(context, selectionListener);
        this.limitBlock = limitBlock;
        this.cardType = limitBlock.isWholePhone() ? BlockTypes.TYPE_GLOBAL : BlockTypes.APP;
    }

    void bindSuggestedBlock() {
        AppLimitBlockViewBinder binder = new AppLimitBlockViewBinder(context, limitBlock);
        binder.bindBlockView(rootView);
        binder.bindTwoLines(rootView);
        bindPauseSwitch(rootView, selectionListener, limitBlock.getId(), "block_feature_timelimit",
                limitBlock.isPaused(), limitBlock.isCanPause());
        rootView.setOnClickListener(v -> selectionListener.onEditLimitBlock(limitBlock,
                selectionListener.isBlockAllowed(limitBlock.getId(), "block_feature_timelimit")));
    }

    @Override
    public void redraw() {
        bindSuggestedBlock();
    }
}
