package app.blocks.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.app.floatingapptimer.com.R;

import app.binding.BlocksCollectionBinding;

/**
 * A card that lists the blocks of one feature side by side: the feature's icon and title, how many
 * blocks there are and the stars (wins) they earned. A disabled card holds the blocks a free user
 * can't use; they are dimmed, and tapping one opens it with the upgrade offer.
 */
public abstract class BlockGroupCard {
    Context context;
    boolean disabled;
    BlockTypes.BlockCallback callback;
    int iconResource;
    int titleResource;

    BlockGroupCard(Context context, boolean disabled, BlockTypes.BlockCallback callback, int iconResource, int titleResource) {
        this.context = context;
        this.disabled = disabled;
        this.callback = callback;
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }

    /**
     * The number of blocks on the card that run (are not paused): BlockingFragment sets it against
     * the number that should run to tell whether any block is paused.
     */
    public abstract int getCount();

    /**
     * The number of blocks on the card, paused or not.
     */
    abstract int size();

    /**
     * Attaches one card per block to row and returns the sum of their wins.
     */
    abstract int attachBlockCards(LinearLayout row);

    /**
     * A card without blocks adds nothing to parent.
     */
    public void attachTo(LinearLayout parent) {
        if (size() == 0) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_collection, parent, false);
        BlocksCollectionBinding binding = BlocksCollectionBinding.bind(view);
        binding.blockFeatureIcon.setImageResource(iconResource);
        binding.blocksCollectionTitle.setText(titleResource);
        binding.blocksCount.setText(String.valueOf(size()));
        binding.starsCount.setText(String.valueOf(attachBlockCards(binding.blocksCollectionParent)));
        parent.addView(view);
    }

    /**
     * Inflates the view of one block card. It has the ids its binders look up:
     * AppLimitBlockViewBinder, SessionBlockCardBinder and ScheduleCardBinder fill the icons, the
     * phone tag, the two lines and the app list; BlockRowBinder hides active_block_controls and
     * the divider of a suggestion and shows suggestionTv. The controls hold the pause switch.
     */
    static View buildBlockView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.block_card, null);
    }

    /**
     * The switch is on while the block runs. A block that can't be paused can only be resumed.
     * Toggling asks the listing screen to pause or resume the block, then to reload the blocks.
     */
    static void bindPauseSwitch(View rootView, BlockTypes.BlockSelectionListener listener, int blockId,
                                String featureType, boolean paused, boolean canPause) {
        SwitchCompat pauseSwitch = rootView.findViewById(R.id.switchA);
        pauseSwitch.setOnCheckedChangeListener(null);
        pauseSwitch.setChecked(!paused);
        pauseSwitch.setEnabled(paused || canPause);
        pauseSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            listener.onPauseChanged(blockId, !isChecked, featureType);
            listener.onBlocksChanged();
        });
    }
}
