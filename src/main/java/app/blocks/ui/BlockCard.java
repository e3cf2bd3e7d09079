package app.blocks.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.floatingapptimer.com.R;

/**
 * Card for one limit or interval block, built from block_card without the feature icon and the
 * app list. The subclass binds the lines, the app icon and the pause switch in redraw().
 */
public abstract class BlockCard {
    protected Context context;
    protected View rootView;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView appIcon;
    BlockTypes.BlockSelectionListener selectionListener;

    BlockCard(Context context, BlockTypes.BlockSelectionListener selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;
    }

    public void refresh() {
        redraw();
    }

    public abstract void redraw();

    /**
     * Builds the card's views, binds them and adds them to parent.
     */
    public void attachTo(LinearLayout parent) {
        rootView = buildBlockView(context);
        rootView.findViewById(R.id.blockIconIv).setVisibility(View.GONE);
        rootView.findViewById(R.id.currentBlockedAppsRecyclerView).setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.firstLineTv);
        subtitleText = rootView.findViewById(R.id.secondLineTv);
        appIcon = rootView.findViewById(R.id.currentBlockAppIconB);
        redraw();
        parent.addView(rootView);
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
