/*
 * Builds a tappable create card from block_type for one block feature: attachTo picks the icon and
 * title by feature type, labels the card as create, hides the app list and adds the card to
 * parent. A tap hands blockType and featureType to the callback's onCreateBlock.
 */
package app.blocks.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

import app.binding.BlockTypeBinding;

/**
 * A "create" card for one block feature: its icon and name. A tap asks the listing screen to
 * create a block of that feature for the given block type (apps or the whole phone).
 */
public class NewBlockCard {
    Context context;
    String blockType;
    String featureType;
    BlockTypes.BlockCallback callback;

    public NewBlockCard(Context context, String blockType, String featureType, BlockTypes.BlockCallback callback) {
        this.context = context;
        this.blockType = blockType;
        this.featureType = featureType;
        this.callback = callback;
    }

    public void attachTo(LinearLayout parent) {
        View view = View.inflate(context, R.layout.block_type, null);
        BlockTypeBinding binding = BlockTypeBinding.bind(view);
        // The feature strings are the ones the block cards pass to bindPauseSwitch; for example,
        // block_feature_timelimit gets the same icon and daily-limit title that
        // LimitBlockGroupCard shows.
        switch (featureType) {
            case "block_feature_interval":
                binding.blockTypeIcon.setImageResource(R.drawable.interval_blocking_icon_png);
                binding.title.setText(R.string.interval_blocking);
                break;
            case "block_feature_timelimit":
                binding.blockTypeIcon.setImageResource(R.drawable.time_limit_blocking_icon_png);
                binding.title.setText(R.string.daily_time_limit);
                break;
            case "block_feature_sleep_schedule":
                binding.blockTypeIcon.setImageResource(R.drawable.sleeping_shedule_icon);
                binding.title.setText(R.string.my_sleep_schedule);
                break;
            // Any other feature, such as block_feature_schedule, gets the generic block icon and
            // the schedule title.
            default:
                binding.blockTypeIcon.setImageResource(R.drawable.ic_block_blue_30dp);
                binding.title.setText(R.string.schedule);
        }
        binding.subtitle.setText(R.string.create);
        // A card for a block not yet created has no apps to list.
        binding.selectedAppsRecycler.setVisibility(View.GONE);
        // blockType, apps or the whole phone, is passed as the first argument.
        view.setOnClickListener(v -> callback.onCreateBlock(blockType, featureType));
        parent.addView(view);
    }
}
