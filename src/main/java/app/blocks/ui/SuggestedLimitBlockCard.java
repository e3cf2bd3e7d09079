/*
 * Renders a suggested daily limit as a card. After the parent's suggested binding, the shared row
 * binder makes it a clickable suggestion. The icon is hidden for global cards or otherwise taken
 * from the limit block's app, and the background follows the entry's average.
 */
package app.blocks.ui;

import android.content.Context;
import android.view.View;

import com.app.floatingapptimer.com.R;

public class SuggestedLimitBlockCard extends LimitBlockCard {
    BlockEntry blockEntry;
    BlockTypes.BlockActionListener actionListener;

    public SuggestedLimitBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, BlockTypes.BlockActionListener actionListener, BlockEntry blockEntry) {
        super(context, selectionListener, blockEntry.getLimitBlock());
        this.blockEntry = blockEntry;
        this.actionListener = actionListener;
    }

    @Override
    void bindSuggestedBlock() {
        super.bindSuggestedBlock();
        BlockRowBinder blockRowBinder = new BlockRowBinder();
        blockRowBinder.bindRow(context, rootView, titleText, subtitleText, blockEntry, actionListener);

        if (cardType.equals(BlockTypes.TYPE_GLOBAL)) {
            appIcon.setVisibility(View.GONE);
        } else {
            appIcon.setImageDrawable(this.limitBlock.getInstalledAppData().getAppIcon());
        }

        // The 40 minute cut matches BlockListLoader's high-average branch, so the 85 percent
        // suggestions get the purple background and the rest get blue.
        if (blockEntry.getAverageMinutes() >= 40) {
            rootView.setBackgroundResource(R.drawable.round_gradient_dark_purple);
        } else  {

            rootView.setBackgroundResource(R.drawable.round_gradient_dark_blue);
        }

    }

    @Override
    public void refresh() {
        redraw();
    }
}
