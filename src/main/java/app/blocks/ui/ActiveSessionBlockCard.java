/*
 * Renders a suggested session block as a card. The parent card is built from the entry's session
 * block; when the active binding runs, the shared row binder restyles it as a clickable suggestion
 * with the app's icon and a cyan background.
 */
package app.blocks.ui;

import android.content.Context;

import com.app.floatingapptimer.com.R;

public class ActiveSessionBlockCard extends SessionBlockCard {
    BlockEntry blockEntry;
    BlockTypes.BlockActionListener actionListener;

    public ActiveSessionBlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener, BlockTypes.BlockActionListener actionListener, BlockEntry blockEntry) {
        super(context, selectionListener, blockEntry.getSessionBlock());
        this.blockEntry = blockEntry;
        this.actionListener = actionListener;
    }

    @Override
    void bindActiveBlock() {
        // The parent binding runs first, so the row binder and the background set below override
        // what it drew.
        super.bindActiveBlock();
        BlockRowBinder blockRowBinder = new BlockRowBinder();
        blockRowBinder.bindRow(context, rootView, titleText, subtitleText, blockEntry, actionListener);

        appIcon.setImageDrawable(this.sessionBlock.getAppIcon());
        rootView.setBackgroundResource(R.drawable.round_gradient_cyan);
    }

    @Override
    public void refresh() {
        redraw();
    }
}
