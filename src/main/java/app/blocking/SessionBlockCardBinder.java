/*
 * Fills a block card's views from one AppSessionBlock: the app icon, a line pairing the session
 * limit with the break length, a flag character when the block cannot be paused and, when not
 * continuing, the time left in the cooldown.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import java.util.concurrent.TimeUnit;

import app.util.TimeFormatter;

// Binds a running session-block data (interval blocking)
public class SessionBlockCardBinder {
    Context context;
    AppSessionBlock sessionBlock;

    public SessionBlockCardBinder(Context context, AppSessionBlock sessionBlock) {
        this.context = context;
        this.sessionBlock = sessionBlock;
    }

    private String buildDurationText() {
        String line1 = "";
        String space = context.getString(R.string.space);
        // Both durations go through the same hours-and-minutes formatter, joined by a separator
        // character and followed by the localized break word in parentheses.
        line1 += TimeFormatter.formatHoursMinutesShort(sessionBlock.getSessionDurationLimit()) +
                " \u279c (" +
                TimeFormatter.formatHoursMinutesShort(sessionBlock.getBreakDurationMinutes()) +
                space + context.getString(R.string.break_time) + ")";
        return line1;
    }

    public void bindBlockView(View v, boolean toContinueSession) {
        ImageView currentBlockAppIcon = v.findViewById(R.id.currentBlockAppIconB);
        currentBlockAppIcon.setImageDrawable(sessionBlock.getInstalledAppData().getAppIcon());

        bindFirstLine(v);

        // Set cooldownMessageView
        if (!toContinueSession) {
            TextView cooldownMessageView = v.findViewById(R.id.cooldownTv);
            // Cooldown ends one full break after cooldownTimestamp. With a 15-minute break started
            // 5 minutes ago, 900000 ms minus 300000 ms leaves 600000 ms, shown as 600 seconds.
            long cooldownEndsInTimes = sessionBlock.getCooldownTimestamp() +
                    TimeUnit.MINUTES.toMillis(sessionBlock.getBreakDurationMinutes()) -
                    System.currentTimeMillis();
            cooldownMessageView.setText(TimeFormatter.formatSecondsFull(TimeUnit.MILLISECONDS.toSeconds(cooldownEndsInTimes)));
        }
    }

    public void bindFirstLine(View v) {
        String line1 = buildDurationText();
        TextView firstLineView = v.findViewById(R.id.firstLineTv);
        firstLineView.setText(line1);
        appendPauseFlag(firstLineView);
    }

    public void bindIntervalView(View v) {
        String line1 = context.getString(R.string.interval_blocking);
        TextView firstLineView = v.findViewById(R.id.firstLineTv);
        TextView secondLineView = v.findViewById(R.id.secondLineTv);
        firstLineView.setText(line1);
        appendPauseFlag(firstLineView);
        line1 = buildDurationText();
        secondLineView.setText(line1);
    }

    private void appendPauseFlag(TextView firstLineView) {
        // The flag is appended to whatever text the view already holds, so callers set the line
        // first; a pausable block appends an empty string.
        String flag = sessionBlock.isCanPause() ? "" : "\uD83D\uDD25";
        firstLineView.setText(firstLineView.getText() + flag);
    }
}
