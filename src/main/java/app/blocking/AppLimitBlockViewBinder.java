/*
 * Fills one block-list row from a single app-limit block: an app icon or no icon, an all-apps tag
 * for whole-phone blocks, and the formatted duration limit. The caller builds the binder with a
 * context and a block. It then calls bindBlockView for the one-line layout or bindTwoLines for a
 * label-plus-duration layout. Both text paths set the text first and append the strict-block
 * marker after it.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;

import app.blocks.ui.BlockTypes;
import app.util.TimeFormatter;

public class AppLimitBlockViewBinder {

    AppLimitBlock block;

    Context context;

    /**
     * Decided once in the constructor from isWholePhone. bindBlockView branches on this value,
     * while bindPhoneTag asks the block directly.
     */
    String labelText;

    public AppLimitBlockViewBinder(Context context, AppLimitBlock block){
        this.context = context;
        this.block = block;
        this.labelText = block.isWholePhone() ? BlockTypes.phone : BlockTypes.app;
    }

    public void bindBlockView(View convertView){
        ImageView appIconImageView = convertView.findViewById(R.id.currentBlockAppIconB);

        if(labelText.equals(BlockTypes.phone)){
            // no app icon for a whole-phone block
            appIconImageView.setVisibility(View.GONE);
        }else{
            // A block that is not whole-phone must carry installed app data, since its icon is
            // read here without a null check.
            appIconImageView.setImageDrawable(block.getInstalledAppData().getAppIcon());
        }

        bindPhoneTag(convertView);

        bindFirstLine(convertView);
    }

    public void bindPhoneTag(View convertView){
        TextView tagTextView = convertView.findViewById(R.id.phoneAppTagTv);
        if(block.isWholePhone()){
            tagTextView.setText(context.getString(R.string.all_apps));
            tagTextView.setBackground(context.getResources().getDrawable(R.drawable.phone_block_tag_bc));
            tagTextView.setTextColor(context.getResources().getColor(R.color.md_cyan_700));
        }else{
            tagTextView.setVisibility(View.GONE);
        }
    }

    public void bindFirstLine(View blockView){
        String durationLimitStr = formatDuration();
        TextView limitTime = blockView.findViewById(R.id.firstLineTv);
        limitTime.setText(durationLimitStr);
        appendPauseFlame(limitTime);
    }

    public void bindTwoLines(View blockView){
        String timeLimitLabel = context.getString(R.string.daily_time_limit);
        TextView firstLineTV = blockView.findViewById(R.id.firstLineTv);
        TextView secondLineTV = blockView.findViewById(R.id.secondLineTv);
        firstLineTV.setText(timeLimitLabel);
        appendPauseFlame(firstLineTV);
        String timeStr = formatDuration();
        secondLineTV.setText(timeStr);
    }

    // display 🔥 if the block can't be paused
    private void appendPauseFlame(TextView textView) {
        String flameIfStrictText = block.isCanPause() ? "" : "\uD83D\uDD25";
        // Reads the text already in the view, so this must run after setText. Calling it twice on
        // a strict block appends the marker twice. For a pausable block an empty string is
        // appended and the text stays the same.
        String textWithNewFlame = textView.getText() + flameIfStrictText;
        textView.setText(textWithNewFlame);
    }

    private String formatDuration() {
        int durationLimit = block.getDurationLimit();
        String durationLimitStr = TimeFormatter.formatHoursMinutesShort(durationLimit);
        return durationLimitStr;
    }

}
