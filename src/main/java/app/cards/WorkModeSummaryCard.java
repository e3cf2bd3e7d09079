/*
 * Adds a card for a single work mode session: the one stored for dateKey or, on today's card only,
 * the most recent session when none is stored for today. addSummaryCard fills in the duration,
 * reason, date and time and the award bulbs, and its button opens the session history. It returns
 * 1 when a card was added and 0 otherwise, so the caller can count the cards.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WorkModeHistoryActivity;
import com.app.floatingapptimer.com.model.WorkMode;

import java.util.Date;

import app.blocking.BulbAwardView;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

/**
 * The card that shows a work mode session with its duration, reason and awards.
 */
public class WorkModeSummaryCard {
    Context context;
    BulbAwardView awardsView;
    String dateKey;
    Button moreButton;

    TextView timeText, dateText, reasonText;

    public WorkModeSummaryCard(Context context, String dateKey) {
        this.context = context;
        this.dateKey = dateKey;

        awardsView = new BulbAwardView(context, false);
    }


    public int addSummaryCard(LinearLayout parent) {
        WorkMode workMode = WorkMode.getWorkModeForDate(AppTimerDbHelper.getInstance(context)
                .getReadableDatabase(), dateKey);
        if (workMode == null) {
            // Past dates without a session get no card; only today's card falls back to the last
            // session.
            if (dateKey.equals(DateFormats.dateKeyFormat.format(new Date()))) {
                // on today's card fall back to the most recent session
                workMode = WorkMode.getLastWorkMode(AppTimerDbHelper.getInstance(context)
                        .getReadableDatabase());
            }
            if (workMode == null) {
                return 0;
            }
        }

        @SuppressLint("InflateParams") View summaryLayout = LayoutInflater.from(context)
                .inflate(R.layout.work_mode_summary_layout, null);
        timeText = summaryLayout.findViewById(R.id.workTimeTv);
        dateText = summaryLayout.findViewById(R.id.workDateTime);
        reasonText = summaryLayout.findViewById(R.id.workReasonTv);

        timeText.setText(TimeFormatter.formatSecondsFull(workMode.getWorkDurationSeconds()));
        reasonText.setText(workMode.getWorkReason());
        dateText.setText(DateFormats.formatDateTime(workMode.getDateTime()));

        LinearLayout awardsLayout = summaryLayout.findViewById(R.id.insertFocusAwardsLayout);
        moreButton = summaryLayout.findViewById(R.id.moreButton);

        // Draws every award for the full duration at once, where the bubble adds them second by
        // second.
        awardsView.forceUpdate(awardsLayout, workMode.getWorkDurationSeconds());

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, WorkModeHistoryActivity.class));
            }
        });

        parent.addView(summaryLayout);

        return 1;
    }

}
