/*
 * Fills a block view with the current app's icon, its long sessions and its total time, all taken
 * from a usage update.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.List;

import app.util.TimeFormatter;

public class BlockViewBinder {
    Context context;


    public BlockViewBinder(Context context){
        this.context = context;
    }

    public void bind(View view, UsageStatsUpdateForNotification stats, AppSessionBlock block) {
        stats.getLatestSessionForApp();

        ImageView appIcon = view.findViewById(R.id.currentBlockAppIcon);
        appIcon.setImageDrawable(stats.getCurrentAppIcon());

        TextView longSessionsTv = view.findViewById(R.id.longSessionsTv);

        List<AppSession> badSessionsList = stats.getBadSessionsForCurrentApp();

        // The block's limit is passed in seconds (minutes × 60, so 20 becomes 1200), or as 0 when
        // there is no block. With no bad sessions the text view is hidden instead.
        if (badSessionsList != null && badSessionsList.size() > 0) {
            longSessionsTv.setText(TimeFormatter.formatSessionList(context, badSessionsList,
                    block != null ? block.getSessionDurationLimit() * 60 : 0));
        } else {
            longSessionsTv.setVisibility(View.GONE);
        }

        TextView totalTimeTv = view.findViewById(R.id.totalTimeTv);

        totalTimeTv.setText(TimeFormatter.formatSecondsMinutes(stats.getCurrentAppSeconds()));
    }

}
