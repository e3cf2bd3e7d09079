package app.blocks.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

import java.util.List;

import app.binding.BlocksCollectionBinding;

/**
 * A card that lists the blocks of one feature side by side: the feature's icon and title, how many
 * blocks there are and the stars (wins) they earned. A disabled card holds the blocks a free user
 * can't use; they are dimmed, and tapping one opens it with the upgrade offer.
 */
public abstract class BlockGroupCard<T> {
    Context context;
    List<T> blocks;
    boolean disabled;
    BlockTypes.BlockCallback callback;
    int iconResource;
    int titleResource;

    BlockGroupCard(Context context, List<T> blocks, boolean disabled, BlockTypes.BlockCallback callback,
                   int iconResource, int titleResource) {
        this.context = context;
        this.blocks = blocks;
        this.disabled = disabled;
        this.callback = callback;
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }

    abstract boolean isPaused(T block);

    abstract int getWins(T block);

    /**
     * The card of one block, not yet attached.
     */
    abstract BlockCard newCard(T block);

    /**
     * The number of blocks on the card that run (are not paused): BlockingFragment sets it against
     * the number that should run to tell whether any block is paused.
     */
    public int getCount() {
        return (int) blocks.stream().filter(block -> !isPaused(block)).count();
    }

    /**
     * A card without blocks adds nothing to parent.
     */
    public void attachTo(LinearLayout parent) {
        if (blocks.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_collection, parent, false);
        BlocksCollectionBinding binding = BlocksCollectionBinding.bind(view);
        binding.blockFeatureIcon.setImageResource(iconResource);
        binding.blocksCollectionTitle.setText(titleResource);
        binding.blocksCount.setText(String.valueOf(blocks.size()));
        int wins = 0;
        for (T block : blocks) {
            BlockCard card = newCard(block);
            card.attachTo(binding.blocksCollectionParent);
            if (disabled) {
                card.rootView.setAlpha(0.5f);
            }
            wins += getWins(block);
        }
        binding.starsCount.setText(String.valueOf(wins));
        parent.addView(view);
    }
}
